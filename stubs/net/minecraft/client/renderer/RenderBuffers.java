// Stand-in for Minecraft's RenderBuffers: only what bowbash calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
	private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder());
	public MultiBufferSource.BufferSource m_110104_() {
		return bufferSource;
	}
}
