// Stand-in for Mojang's VertexConsumer: only what bowbash calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

// Nothing is drawn: every step of a vertex chain returns this.
public interface VertexConsumer {
	default VertexConsumer m_5483_(double x, double y, double z) {
		return this;
	}
	default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
		return this;
	}
	default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
		return this;
	}
	default VertexConsumer m_7421_(float u, float v) {
		return this;
	}
	default VertexConsumer m_86008_(int overlay) {
		return this;
	}
	default VertexConsumer m_85969_(int light) {
		return this;
	}
	default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
		return this;
	}
	default void m_5752_() {
	}
}
