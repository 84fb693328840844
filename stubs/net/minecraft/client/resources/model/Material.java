// Stand-in for Minecraft's Material: only what bowbash calls.
package net.minecraft.client.resources.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

// A texture inside an atlas.
public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
	public VertexConsumer m_119194_(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
		return buffers.m_6299_(renderType.apply(atlasLocation));
	}
}
