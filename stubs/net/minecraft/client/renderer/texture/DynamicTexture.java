// Stand-in for Minecraft's DynamicTexture: only what bowbash calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final NativeImage pixels;
	public DynamicTexture(NativeImage pixels) {
		this.pixels = pixels;
	}
}
