// Stand-in for Minecraft's CraftingContainer: only what bowbash calls.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
}
