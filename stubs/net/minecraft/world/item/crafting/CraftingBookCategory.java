// Stand-in for Minecraft's CraftingBookCategory: only what bowbash calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
	BUILDING, REDSTONE, EQUIPMENT, MISC
}
