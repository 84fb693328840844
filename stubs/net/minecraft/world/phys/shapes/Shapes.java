// Stand-in for Minecraft's Shapes: only what bowbash calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class Shapes {
	public static VoxelShape m_83040_() {
		return new VoxelShape(List.of());
	}

	public static VoxelShape m_83144_() {
		return new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
	}

	public interface DoubleLineConsumer {
		void m_83161_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
	}
}
