package net.mcreator.bowbash.lockon;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Vanilla-arrow ballistics: where the bow is held, and the pitch/yaw that lands where we want. */
public class Ballistics {
    // Extra lead added to the solved flight time.
    private static final double SPAWN_DELAY_TICKS = 1.0;

    /** The launch point this tick: the eye position, 0.1 lower. */
    public static Vec3 launchPoint(Player player, float partialTick) {
        // Lowered below the eye point so arrows leave from about where the held bow is; every aim
        // solution starts from this point.
        return player.m_20299_(partialTick).m_82492_(0.0, 0.1, 0.0);
    }

    /**
     * Aim point for entity locks: the position lifted by half of m_20206_. LockTarget passes its
     * partialTick through, and the server passes 1.0f.
     */
    public static Vec3 centerOf(Entity entity, float partialTick) {
        return entity.m_20318_(partialTick).m_82520_(0.0, entity.m_20206_() * 0.5, 0.0);
    }

    /**
     * Yaw/pitch (degrees) for an arrow with initial speed {@code speed} blocks/tick from
     * {@code launch} to {@code target}, leading the target by {@code targetVelocity}. Null when
     * no pitch in the scanned range reaches it.
     */
    @Nullable
    public static float[] aim(Vec3 launch, Vec3 target, Vec3 targetVelocity, double speed, double extraLeadTicks) {
        // Fixed-point: lead the target by the solved flight time, re-solve a few times.
        Vec3 aim = target;
        // Stays null only if the loop never runs. Any pass that can't reach returns null at once.
        double[] solution = null;
        // Three passes: each re-aims at target plus velocity times (flight + 1 + extra) ticks.
        // Example: 0.2 blocks/tick over a 10-tick flight leads by 0.2 × 11 = 2.2 blocks.
        for (int i = 0; i < 3; i++) {
            Vec3 delta = aim.m_82546_(launch);
            double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
            solution = solvePitch(horizontal, delta.f_82480_, speed);
            if (solution == null) return null;
            aim = target.m_82549_(targetVelocity.m_82490_(solution[1] + SPAWN_DELAY_TICKS + extraLeadTicks));
        }
        Vec3 d = aim.m_82546_(launch);
        // Yaw comes from the last lead point, using the atan2(-x, z) convention that
        // BouncePlanner's look vector also uses.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        // solvePitch counts degrees upward. The sign is flipped for the caller's convention.
        return new float[] {yaw, (float) -solution[0]};
    }

    /** Solves the low-trajectory pitch at a given horizontal distance; returns {degrees, flightTicks}. */
    @Nullable
    private static double[] solvePitch(double horizontalDistance, double heightDiff, double speed) {
        // Scan upward for the first pitch that reaches the height, then bisect that step.
        double previous = -80.0;
        // 81 samples from -80 to 80 in 2° steps. The first one that reaches is the lowest, giving
        // the flat trajectory. If -80 already reaches, low and high are both -80 and it is
        // returned as is.
        for (double degrees = -80.0; degrees <= 80.0; degrees += 2.0) {
            if (heightAt(degrees, horizontalDistance, speed)[0] >= heightDiff) {
                double low = previous, high = degrees;
                // Ten halvings narrow the 2° step to about 0.002°. high always reaches the height,
                // so the shot lands at or slightly above it.
                for (int i = 0; i < 10; i++) {
                    double mid = (low + high) / 2.0;
                    if (heightAt(mid, horizontalDistance, speed)[0] >= heightDiff) {
                        high = mid;
                    } else {
                        low = mid;
                    }
                }
                return new double[] {high, heightAt(high, horizontalDistance, speed)[1]};
            }
            previous = degrees;
        }
        return null;
    }

    /**
     * Returns {height, flightTicks} at the horizontal distance for a launch {@code degrees} up;
     * the height is negative infinity if the distance isn't reached within 200 ticks.
     */
    private static double[] heightAt(double degrees, double horizontalDistance, double speed) {
        double radians = Math.toRadians(degrees);
        double vx = speed * Math.cos(radians);
        double vy = speed * Math.sin(radians);
        double x = 0, y = 0;
        // Capped at 200 ticks. Pitches that never cover the distance get negative infinity, so
        // solvePitch can never pick them.
        for (int tick = 0; tick < 200; tick++) {
            if (x + vx >= horizontalDistance) {
                // Example: speed 3 at 0°, distance 4. After tick 0, x = 3 and vx = 2.97. Then t =
                // 1/2.97 ≈ 0.34, giving height ≈ -0.017 and flight ≈ 1.34 ticks.
                double t = (horizontalDistance - x) / vx;    // partial step: interpolate
                return new double[] {y + vy * t, tick + t};
            }
            // Position moves before drag and gravity apply, so the first tick travels at the full
            // launch speed.
            x += vx;
            y += vy;
            vx *= 0.99; // air drag
            vy = vy * 0.99 - 0.05f; // gravity
        }
        return new double[] {Double.NEGATIVE_INFINITY, 200};
    }
}
