// Stand-in for Forge's VanillaGuiOverlay: only what bowbash calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** In render order: the vignette is drawn before (under) the hotbar. */
public enum VanillaGuiOverlay {
	VIGNETTE("vignette"), HOTBAR("hotbar");

	private final ResourceLocation id;

	VanillaGuiOverlay(String path) {
		id = new ResourceLocation("minecraft", path);
	}

	public ResourceLocation id() {
		return id;
	}
}
