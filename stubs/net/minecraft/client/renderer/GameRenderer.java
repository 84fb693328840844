// Stand-in for Minecraft's GameRenderer: only what bowbash calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	private static final ShaderInstance RENDERTYPE_LINES = new ShaderInstance("rendertype_lines");
	private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
	private final Camera mainCamera = new Camera();
	/**
	 * Never null here, unlike Minecraft's shaders, which exist only after loading.
	 */
	public static ShaderInstance m_172757_() {
		return RENDERTYPE_LINES;
	}
	public static ShaderInstance m_172817_() {
		return POSITION_TEX;
	}
	public Camera m_109153_() {
		return mainCamera;
	}
}
