package net.mcreator.bowbash.ricochet;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.mcreator.bowbash.lockon.Ballistics;
import net.mcreator.bowbash.lockon.BouncePlanner;
import net.mcreator.bowbash.lockon.LockTarget;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ricochet: an arrow carrying N bounces does not stop when it hits a block but
 * spawns a new arrow aimed at:
 * <ul>
 *   <li>a wall point planned by {@link BouncePlanner} that leads to the target,
 *       when bounces remain after this one;
 *   <li>otherwise the locked or nearest target directly, if the path is clear;
 *   <li>otherwise a mirror bounce off the block that was hit.
 * </ul>
 * Hitting a living entity spawns a bounce away from it toward the nearest wall.
 * Bonus damage scaled by the victim's max health is added here too.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class Ricochet {
    private static final String BOUNCES_KEY = "bowbash_ricochets";
    private static final String HEALTH_DAMAGE_KEY = "bowbash_health_damage";
    private static final String TARGET_KEY = "bowbash_ricochet_target";
    private static final String TARGET_POINT_KEY = "bowbash_ricochet_target_point";

    /** Speed multiplier for bounces off blocks. */
    public static final double WALL_SPEED_BONUS = 1.25;
    /** Maximum distance from the bounce point to a target. */
    private static final double TARGET_SEARCH_RADIUS = 24.0;
    /** Length of the rays used to find a wall around a hit entity. */
    private static final double WALL_SEARCH_RADIUS = 10.0;
    /** Rays thrown over the sphere to find nearby walls. */
    private static final int WALL_SEARCH_RAYS = 64;

    /** Stores the number of ricochets and the bonus health-damage fraction on the arrow. */
    public static void tag(AbstractArrow arrow, int ricochets, float healthDamage) {
        CompoundTag tag = arrow.getPersistentData();
        // Zero or negative values are not written; a missing key reads back as 0, with the same
        // effect.
        if (ricochets > 0)
            tag.m_128405_(BOUNCES_KEY, ricochets);
        if (healthDamage > 0)
            tag.m_128350_(HEALTH_DAMAGE_KEY, healthDamage);
    }

    /**
     * Stores the lock on the arrow: the entity id for a mob, or a fixed aim
     * point for a block target.
     */
    public static void setTarget(AbstractArrow arrow, LockTarget target, Level level) {
        CompoundTag tag = arrow.getPersistentData();
        if (!target.isBlock()) {
            tag.m_128405_(TARGET_KEY, target.entityId());
            return;
        }
        // If no aim point is found, nothing is stored and the impact falls back to the nearest
        // target.
        Vec3 point = target.aimPoint(level, 1);
        if (point != null) {
            CompoundTag pointTag = new CompoundTag();
            pointTag.m_128347_("x", point.f_82479_);
            pointTag.m_128347_("y", point.f_82480_);
            pointTag.m_128347_("z", point.f_82481_);
            tag.m_128365_(TARGET_POINT_KEY, pointTag);
        }
    }

    /** The locked point, if present and still near enough to matter. */
    @Nullable
    private static Vec3 lockedPoint(AbstractArrow arrow, Vec3 from) {
        CompoundTag tag = arrow.getPersistentData();
        if (!tag.m_128441_(TARGET_POINT_KEY))
            return null;
        CompoundTag pointTag = tag.m_128469_(TARGET_POINT_KEY);
        Vec3 point = new Vec3(pointTag.m_128459_("x"), pointTag.m_128459_("y"), pointTag.m_128459_("z"));
        // Squared distances avoid a square root: 24 * 24 = 576.
        return point.m_82557_(from) <= TARGET_SEARCH_RADIUS * TARGET_SEARCH_RADIUS ? point : null;
    }

    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        // Bounces are spawned only on the server.
        if (!(event.getProjectile() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_())
            return;
        // Arrows never tagged read 0 and pass through untouched.
        int bouncesLeft = arrow.getPersistentData().m_128451_(BOUNCES_KEY);
        if (bouncesLeft <= 0)
            return;
        HitResult hit = event.getRayTraceResult();
        // Misses and entity hits are left alone; entity hits are handled in onHurt.
        if (!(hit instanceof BlockHitResult blockHit) || blockHit.m_6662_() != HitResult.Type.BLOCK)
            return;

        // The arrow stops here without dealing damage; a new arrow carries the bounce.
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE);

        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        // 0.1 along the face normal keeps the spawn point out of the block that was hit.
        Vec3 at = blockHit.m_82450_().m_82549_(normal.m_82490_(0.1)); // off the wall, in the open
        // Block bounces speed up each time, e.g. 2.0 becomes 2.5, then 3.125 on the next wall.
        double bouncedSpeed = arrow.m_20184_().m_82553_() * WALL_SPEED_BONUS;
        int ricochets = bouncesLeft - 1;

        // 1) The entity the lock committed to.
        LivingEntity target = lockedTarget(arrow, at);
        // A committed entity wins over a frozen point, which wins over a search.
        Vec3 targetPoint = target != null ? Ballistics.centerOf(target, 1) : null;
        // 2) A point the lock froze.
        if (targetPoint == null) {
            targetPoint = lockedPoint(arrow, at);
        }
        // 3) No lock (or it is out of range): take the best living target present.
        if (targetPoint == null) {
            target = nearestTarget(arrow, at);
            targetPoint = target != null ? Ballistics.centerOf(target, 1) : null;
        }

        Vec3 dir = null;
        // With bounces to spare, aim at a wall point the planner finds toward the target.
        if (targetPoint != null && ricochets > 0) {
            // Only with a bounce to spare, since hitting the planned wall uses one more; with 0
            // left the arrow would stop there.
            Vec3 wallPoint = BouncePlanner.planWallShot(arrow, at, targetPoint, TARGET_SEARCH_RADIUS);
            if (wallPoint != null)
                dir = aimAtPoint(at, wallPoint, bouncedSpeed);
        }
        // Otherwise shoot straight at the target if nothing is in the way.
        if (dir == null && targetPoint != null && clearPath(arrow, at, targetPoint)) {
            // A live entity gets a leading shot; a frozen point has no movement to lead.
            dir = target != null ? aimAt(at, target, bouncedSpeed) : aimAtPoint(at, targetPoint, bouncedSpeed);
        }
        // The mirror fallback uses the unit direction, so the bonus speed is applied once.
        if (dir == null)
            dir = reflect(arrow.m_20184_().m_82541_(), normal);

        // aimAt, aimAtPoint and reflect of a unit vector all return unit length, so the bounce
        // speed comes only from bouncedSpeed.
        spawnBounce(arrow, at, dir.m_82490_(bouncedSpeed), ricochets);
        arrow.m_146870_(); // replaced by the bounce
    }

    /** The locked living entity, if it is still alive and within range. */
    @Nullable
    private static LivingEntity lockedTarget(AbstractArrow arrow, Vec3 at) {
        CompoundTag tag = arrow.getPersistentData();
        if (!tag.m_128441_(TARGET_KEY))
            return null;
        // The stored id is looked up again at impact, so a despawned or dead target yields null.
        Entity entity = arrow.m_9236_().m_6815_(tag.m_128451_(TARGET_KEY));
        if (entity instanceof LivingEntity living && living.m_6084_()
                && living.m_20238_(at) <= TARGET_SEARCH_RADIUS * TARGET_SEARCH_RADIUS)
            return living;
        return null;
    }

    @Nullable
    private static LivingEntity nearestTarget(AbstractArrow arrow, Vec3 at) {
        Entity owner = arrow.m_19749_();
        double range = TARGET_SEARCH_RADIUS;
        // The box is 48 blocks on each side around the point; the squared-distance test below
        // trims it to a 24-block sphere.
        return arrow.m_9236_()
                .m_6443_(LivingEntity.class, AABB.m_165882_(at, range * 2, range * 2, range * 2),
                        living -> living.m_6084_() && living != owner && !living.m_5833_()
                                && !(living instanceof ArmorStand)
                                && !(owner instanceof LivingEntity shooter
                                        && living instanceof TamableAnimal tame && tame.m_21830_(shooter))
                                && living.m_20238_(at) <= range * range
                                // Only targets the bounce can actually reach in a straight line.
                                && clearPath(arrow, at, Ballistics.centerOf(living, 1)))
                .stream()
                // Hostiles first, then the closest.
                .min(Comparator.comparingInt((LivingEntity living) -> living instanceof Enemy ? 0 : 1)
                        .thenComparingDouble(living -> living.m_20238_(at)))
                .orElse(null);
    }

    private static boolean clearPath(Entity arrow, Vec3 from, Vec3 to) {
        return BouncePlanner.clear(arrow, from, to);
    }

    /** Launch direction from the ballistic solution, leading the target's
     *  movement; straight line if there is no solution. */
    private static Vec3 aimAt(Vec3 from, LivingEntity target, double speed) {
        Vec3 aimPoint = Ballistics.centerOf(target, 1);
        float[] angles = Ballistics.aim(from, aimPoint,
                target.m_20182_().m_82492_(target.f_19854_, target.f_19855_, target.f_19856_), speed, 0);
        if (angles == null) // no ballistic solution: straight shot
            return aimPoint.m_82546_(from).m_82541_();
        // Degrees to radians (pi / 180).
        float yaw = angles[0] * 0.017453292F;
        float pitch = angles[1] * 0.017453292F;
        // Yaw and pitch in radians to a unit vector; pitch is positive downward, hence the negated
        // sine for y.
        return new Vec3(
                -Mth.m_14031_(yaw) * Mth.m_14089_(pitch),
                -Mth.m_14031_(pitch),
                Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
    }

    /** Launch direction from the ballistic solution toward a fixed point;
     *  straight line if there is no solution. */
    private static Vec3 aimAtPoint(Vec3 from, Vec3 point, double speed) {
        // A fixed point does not move, so zero velocity is passed.
        float[] angles = Ballistics.aim(from, point, Vec3.f_82478_, speed, 0);
        if (angles == null)
            return point.m_82546_(from).m_82541_();
        float yaw = angles[0] * 0.017453292F;
        float pitch = angles[1] * 0.017453292F;
        return new Vec3(
                -Mth.m_14031_(yaw) * Mth.m_14089_(pitch),
                -Mth.m_14031_(pitch),
                Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
    }

    private static Vec3 reflect(Vec3 direction, Vec3 normal) {
        // Mirror formula d - 2(d.n)n; e.g. (0.7, -0.7, 0) off a floor with normal (0, 1, 0) gives
        // (0.7, 0.7, 0).
        return direction.m_82546_(normal.m_82490_(2.0 * direction.m_82526_(normal)));
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_())
            return;
        // Bonus-health damage: a slice of the victim's max health.
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow))
            return;
        CompoundTag arrowTag = arrow.getPersistentData();
        // Reads 0 when the key is missing, giving no bonus.
        float bonusFraction = arrowTag.m_128457_(HEALTH_DAMAGE_KEY);
        if (bonusFraction > 0f) {
            // Bonus scales with max health, e.g. 20 max health at 0.1 adds 2 damage.
            event.setAmount(event.getAmount() + entity.m_21233_() * bonusFraction);
        }
        // The hit arrow gives up its bounces; the spawned bounce carries the rest.
        int bouncesLeft = arrowTag.m_128451_(BOUNCES_KEY);
        if (bouncesLeft <= 0)
            return;
        // Zeroed before spawnBounce so this arrow cannot start a second bounce if it hits again;
        // the copy gets its own count from spawnBounce.
        arrowTag.m_128405_(BOUNCES_KEY, 0);

        Vec3 at = Ballistics.centerOf(entity, 1);
        Vec3 fromBody = towardNearestWall(entity.m_9236_(), at, arrow);
        if (fromBody == null)
            fromBody = randomDirection(entity);
        // Start the bounce past the hitbox edge.
        Vec3 bouncePos = at.m_82549_(fromBody.m_82490_(entity.m_20205_() * 0.75 + 0.6));
        // Body bounces keep the arrow's speed; only block bounces get WALL_SPEED_BONUS.
        spawnBounce(arrow, bouncePos, fromBody.m_82490_(arrow.m_20184_().m_82553_()), bouncesLeft - 1);
    }

    /** Direction of the closest block hit among rays cast around the point,
     *  or null if no ray hits a block. */
    @Nullable
    private static Vec3 towardNearestWall(Level level, Vec3 at, Entity shooter) {
        Vec3 best = null;
        double bestDistance = Double.MAX_VALUE;
        // Fibonacci sphere (golden-angle spiral): ~uniform coverage without
        // allocating a direction list. Only directions with |y| <= 0.5 are used.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < WALL_SEARCH_RAYS; i++) {
            // With 64 rays, y runs from 1 - 0.5/32 down to -1 + 0.5/32; the |y| <= 0.5 band keeps
            // i = 16..47, so only 32 rays are cast, all within 30 degrees of horizontal.
            double y = 1.0 - (i + 0.5) * 2.0 / WALL_SEARCH_RAYS;
            if (Math.abs(y) > 0.5)
                continue;
            double ring = Math.sqrt(1.0 - y * y);
            double angle = golden * i;
            Vec3 dir = new Vec3(Math.cos(angle) * ring, y, Math.sin(angle) * ring);
            BlockHitResult hitResult = level.m_45547_(new ClipContext(
                    at, at.m_82549_(dir.m_82490_(WALL_SEARCH_RADIUS)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
            if (hitResult.m_6662_() != HitResult.Type.BLOCK)
                continue;
            double distance = hitResult.m_82450_().m_82557_(at);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = dir;
            }
        }
        return best;
    }

    private static Vec3 randomDirection(LivingEntity near) {
        float angle = near.m_217043_().m_188501_() * (float) (Math.PI * 2.0);
        // The vertical part lies between 0.1 and 0.4 before normalizing, so the fallback always
        // tilts slightly upward.
        return new Vec3(Mth.m_14089_(angle), 0.1 + near.m_217043_().m_188501_() * 0.3, Mth.m_14031_(angle)).m_82541_();
    }

    private static void spawnBounce(AbstractArrow original, Vec3 pos, Vec3 velocity, int bouncesLeft) {
        Level level = original.m_9236_();
        Entity spawned = original.m_6095_().m_20615_(level);
        if (!(spawned instanceof AbstractArrow bounce))
            return;
        // Copy the original arrow's saved data, then give the copy its own UUID.
        bounce.m_20258_(original.m_20240_(new CompoundTag()));
        bounce.m_20084_(Mth.m_216261_(level.m_213780_()));
        bounce.m_146884_(pos);
        bounce.m_20256_(velocity);
        // Radians to degrees; yaw comes from atan2(x, z), pitch from vertical against horizontal
        // speed.
        bounce.m_146922_((float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * 57.2957763671875));
        bounce.m_146926_((float) (Mth.m_14136_(velocity.f_82480_, velocity.m_165924_()) * 57.2957763671875));
        // Matching the previous rotation stops the first frame turning from zero.
        bounce.f_19859_ = bounce.m_146908_();
        bounce.f_19860_ = bounce.m_146909_();
        // Remaining bounce budget, read by the next impact or body hit.
        bounce.getPersistentData().m_128405_(BOUNCES_KEY, bouncesLeft);
        level.m_7967_(bounce);
        // With no player given, every nearby player hears it; pitch falls between 1.6 and 1.9.
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11685_,
                SoundSource.PLAYERS, 0.8f, 1.6f + level.m_213780_().m_188501_() * 0.3f);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.1, 0.1, 0.1,
                    0.3);
        }
    }
}
