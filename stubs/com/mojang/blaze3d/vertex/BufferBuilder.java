// Stand-in for Mojang's BufferBuilder: only what bowbash calls.
package com.mojang.blaze3d.vertex;

// Collects nothing: vertices go nowhere, begin/end only track the batch's mode and format.
public class BufferBuilder implements VertexConsumer {
	private VertexFormat.Mode mode;
	private VertexFormat format;
	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
		this.mode = mode;
		this.format = format;
	}
	public RenderedBuffer m_231175_() {
		RenderedBuffer done = new RenderedBuffer(mode, format);
		mode = null;
		format = null;
		return done;
	}
	public static class RenderedBuffer {
		final VertexFormat.Mode mode;
		final VertexFormat format;
		RenderedBuffer(VertexFormat.Mode mode, VertexFormat format) {
			this.mode = mode;
			this.format = format;
		}
	}
}
