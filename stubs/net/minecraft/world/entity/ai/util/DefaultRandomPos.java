// Stand-in for Minecraft's DefaultRandomPos: only what bowbash calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
	// A random spot within the ranges around the mob, on the side away from the given position;
	// null when ten tries find none. Typed Object because bowbash tests the result with
	// "instanceof Vec3 to", which Java 17 rejects on an expression already typed Vec3.
	public static Object m_148407_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 avoid) {
		RandomSource random = mob.m_217043_();
		double awayX = mob.m_20185_() - avoid.f_82479_, awayZ = mob.m_20189_() - avoid.f_82481_;
		for (int i = 0; i < 10; i++) {
			int dx = random.m_188503_(2 * horizontalRange + 1) - horizontalRange;
			int dy = random.m_188503_(2 * verticalRange + 1) - verticalRange;
			int dz = random.m_188503_(2 * horizontalRange + 1) - horizontalRange;
			if (dx * awayX + dz * awayZ <= 0)
				continue;
			Vec3 pos = new Vec3(Math.floor(mob.m_20185_()) + dx + 0.5, Math.floor(mob.m_20186_()) + dy, Math.floor(mob.m_20189_()) + dz + 0.5);
			if (mob.m_9236_().m_45756_(mob, mob.m_6095_().m_20680_().m_20384_(pos.f_82479_, pos.f_82480_, pos.f_82481_)))
				return pos;
		}
		return null;
	}
}
