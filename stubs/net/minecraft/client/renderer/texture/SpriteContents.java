// Stand-in for Minecraft's SpriteContents: only what bowbash calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
	private final ResourceLocation name;
	private final NativeImage originalImage;
	public SpriteContents(ResourceLocation name, NativeImage originalImage) {
		this.name = name;
		this.originalImage = originalImage;
	}
	public ResourceLocation m_246162_() {
		return name;
	}
	public NativeImage getOriginalImage() {
		return originalImage;
	}
	public int m_246492_() {
		return originalImage.m_84982_();
	}
	/**
	 * This gives the whole image's height, unlike Minecraft, which gives one frame's height, so an
	 * animated sprite differs.
	 */
	public int m_245330_() {
		return originalImage.m_85084_();
	}
}
