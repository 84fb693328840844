// Stand-in for Minecraft's Direction: only what bowbash calls.
package net.minecraft.core;

public enum Direction {
	DOWN(new Vec3i(0, -1, 0)),
	UP(new Vec3i(0, 1, 0)),
	NORTH(new Vec3i(0, 0, -1)),
	SOUTH(new Vec3i(0, 0, 1)),
	WEST(new Vec3i(-1, 0, 0)),
	EAST(new Vec3i(1, 0, 0));

	private final Vec3i normal;

	Direction(Vec3i normal) {
		this.normal = normal;
	}

	public Vec3i m_122436_() {
		return normal;
	}
}
