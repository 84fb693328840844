// Stand-in for Minecraft's InventoryMenu: only what bowbash calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
	/** The block texture atlas. */
	public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

	private InventoryMenu() {
	}
}
