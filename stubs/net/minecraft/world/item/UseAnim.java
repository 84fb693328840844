// Stand-in for Minecraft's UseAnim: only what bowbash calls.
package net.minecraft.world.item;

public enum UseAnim {
	NONE, BLOCK, BOW, SPEAR, CROSSBOW
}
