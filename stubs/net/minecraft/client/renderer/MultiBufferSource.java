// Stand-in for Minecraft's MultiBufferSource: only what bowbash calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType type);
	static BufferSource m_109898_(BufferBuilder builder) {
		return new BufferSource(builder);
	}
	// Hands out one builder that draws nothing, so ending a batch has nothing to flush.
	public static class BufferSource implements MultiBufferSource {
		private final BufferBuilder builder;
		public BufferSource(BufferBuilder builder) {
			this.builder = builder;
		}
		@Override
		public VertexConsumer m_6299_(RenderType type) {
			return builder;
		}
		public void m_109911_() {
		}
		public void m_109912_(RenderType type) {
		}
	}
}
