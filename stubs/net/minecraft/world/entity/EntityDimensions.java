// Stand-in for Minecraft's EntityDimensions: only what bowbash calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
	public final float f_20377_;
	public final float f_20378_;

	public EntityDimensions(float width, float height) {
		this.f_20377_ = width;
		this.f_20378_ = height;
	}

	public static EntityDimensions m_20395_(float width, float height) {
		return new EntityDimensions(width, height);
	}

	// A box of this size standing centred on the given feet position.
	public AABB m_20384_(double x, double y, double z) {
		double half = this.f_20377_ / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
	}
}
