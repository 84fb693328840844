// Stand-in for Minecraft's Rarity: only what bowbash calls.
package net.minecraft.world.item;

public enum Rarity {
	COMMON, UNCOMMON, RARE
}
