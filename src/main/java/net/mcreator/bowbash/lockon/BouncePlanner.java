package net.mcreator.bowbash.lockon;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Finds a wall that bounces an arrow to a target, for targets that are behind cover. */
public class BouncePlanner {
    /**
     * A candidate is dropped when its bounce point is farther than this from the target.
     */
    public static final double MAX_BOUNCE_LEG = 24.0;   // max distance from the bounce point to the target
    public static final double MAX_WALL_DISTANCE = 64.0;

    private static final double MIN_WALL_DISTANCE = 1.0; // closer walls are ignored

    /**
     * The grid spans ±70° yaw and ±40° pitch in 5° steps: 29 × 17 = 493 block raycasts per call.
     */
    private static final int YAW_SPREAD = 70;
    private static final int PITCH_SPREAD = 40;
    private static final int STEP = 5;

    /** Wall shot at a living target's center: the bounce point only. */
    @Nullable
    public static Vec3 planWallShot(
            net.minecraft.world.entity.Entity shooter, Vec3 muzzle, LivingEntity target, double maxWallDistance) {
        return planWallShot(shooter, muzzle, Ballistics.centerOf(target, 1.0f), maxWallDistance);
    }

    /**
     * Finds a wall that bounces a shot to the target point: the wall must be at least
     * {@link #MIN_WALL_DISTANCE} away, and the leftover path to the target must be clear.
     *
     * @return the bounce point, or null.
     */
    @Nullable
    public static Vec3 planWallShot(
            net.minecraft.world.entity.Entity shooter, Vec3 muzzle, Vec3 boxCenter, double maxWallDistance) {
        Vec3 toTarget = boxCenter.m_82546_(muzzle);
        double baseYaw = Math.atan2(-toTarget.f_82479_, toTarget.f_82481_);
        // Pitch here is positive upward (look.y = sin(pitch)), unlike the sign Ballistics.aim
        // returns.
        double basePitch = Math.atan2(toTarget.f_82480_, toTarget.m_165924_());
        // Pick the wall with the shortest total path.
        Vec3 best = null;
        double bestCost = Double.MAX_VALUE;
        for (int yawOffset = -YAW_SPREAD; yawOffset <= YAW_SPREAD; yawOffset += STEP) {
            for (int pitchOffset = -PITCH_SPREAD; pitchOffset <= PITCH_SPREAD; pitchOffset += STEP) {
                double yaw = baseYaw + Math.toRadians(yawOffset);
                double pitch = basePitch + Math.toRadians(pitchOffset);
                Vec3 look = new Vec3(
                        -Math.sin(yaw) * Math.cos(pitch),
                        Math.sin(pitch),
                        Math.cos(yaw) * Math.cos(pitch));
                BlockHitResult hit = shooter.m_9236_().m_45547_(new ClipContext(
                        muzzle,
                        muzzle.m_82549_(look.m_82490_(maxWallDistance)),
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        shooter));
                if (hit.m_6662_() != HitResult.Type.BLOCK) continue;
                // Upward faces are never used as bounce walls.
                if (hit.m_82434_() == Direction.UP) continue; // skip upward-facing faces
                Vec3 wall = hit.m_82450_();
                double wallReach = muzzle.m_82554_(wall);
                if (wallReach < MIN_WALL_DISTANCE) continue;
                // Nudged 0.1 off the hit face so the clear check starts outside the wall block,
                // not inside it.
                Vec3 predictedHit = wall.m_82549_(Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(0.1));
                double leftover = predictedHit.m_82554_(boxCenter);
                if (leftover > MAX_BOUNCE_LEG) continue;
                if (!clear(shooter, predictedHit, boxCenter)) continue;
                // Cost is shooter-to-wall plus wall-to-target. On a tie the first candidate found
                // is kept. The raw wall point is returned, not the nudged one.
                double cost = wallReach + leftover;
                if (cost < bestCost) {
                    bestCost = cost;
                    best = wall;
                }
            }
        }
        return best;
    }

    /** True if nothing solid blocks the straight segment (other than its far end). */
    public static boolean clear(net.minecraft.world.entity.Entity shooter, Vec3 from, Vec3 to) {
        BlockHitResult hit = shooter.m_9236_()
                .m_45547_(new ClipContext(
                        from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        // A block hit close to the far end still counts as clear, so a target pressed against a
        // block isn't rejected.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(to) < 0.25;
    }
}
