// Stand-in for Minecraft's ProjectileUtil: only what bowbash calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
	// The nearest entity in the box whose slightly grown box the segment crosses.
	public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
		double best = Double.MAX_VALUE;
		Entity hit = null;
		Vec3 at = null;
		for (Entity entity : level.m_6249_(projectile, box, filter)) {
			Optional<Vec3> clip = entity.m_20191_().m_82400_(0.3).m_82371_(from, to);
			if (clip.isPresent()) {
				double distance = from.m_82557_(clip.get());
				if (distance < best) {
					best = distance;
					hit = entity;
					at = clip.get();
				}
			}
		}
		return hit == null ? null : new EntityHitResult(hit, at);
	}

	// The nearest entity in the box the segment crosses within maxDistanceSqr; one the segment starts in is at distance 0.
	public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
		double best = maxDistanceSqr;
		Entity hit = null;
		Vec3 at = null;
		for (Entity entity : shooter.m_9236_().m_6249_(shooter, box, filter)) {
			Optional<Vec3> clip = entity.m_20191_().m_82371_(from, to);
			if (clip.isPresent()) {
				double distance = from.m_82557_(clip.get());
				if (distance <= maxDistanceSqr && (hit == null || distance < best)) {
					best = distance;
					hit = entity;
					at = clip.get();
				}
			}
		}
		return hit == null ? null : new EntityHitResult(hit, at);
	}

	public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
		return m_37287_(shooter, from, to, box, filter, maxDistanceSqr);
	}
}
