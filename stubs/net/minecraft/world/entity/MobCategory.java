// Stand-in for Minecraft's MobCategory: only what bowbash calls.
package net.minecraft.world.entity;

public enum MobCategory {
	MISC
}
