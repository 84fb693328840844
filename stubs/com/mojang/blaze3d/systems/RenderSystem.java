// Stand-in for Mojang's RenderSystem: only what bowbash calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

// No GL: every call is a no-op.
public class RenderSystem {
	public static void enableBlend() {
	}
	public static void disableBlend() {
	}
	public static void defaultBlendFunc() {
	}
	public static void enableCull() {
	}
	public static void disableCull() {
	}
	public static void enableDepthTest() {
	}
	public static void disableDepthTest() {
	}
	public static void lineWidth(float width) {
	}
	/**
	 * Never calls the supplier; the real one calls it to set the shader.
	 */
	public static void setShader(Supplier<ShaderInstance> shader) {
	}
	public static void setShaderColor(float red, float green, float blue, float alpha) {
	}
	public static void setShaderTexture(int unit, ResourceLocation texture) {
	}
}
