// Stand-in for Minecraft's GuiGraphics: only what bowbash calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Draws nothing; keeps the pose, colour and scissor state, and text calls return the drawn width.
public class GuiGraphics {
	private final Minecraft minecraft;
	private final PoseStack pose = new PoseStack();
	private final MultiBufferSource.BufferSource bufferSource;
	private final Deque<int[]> scissors = new ArrayDeque<>();
	private final float[] color = {1, 1, 1, 1};

	public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
		this.minecraft = minecraft;
		this.bufferSource = bufferSource;
	}

	public int m_280182_() {
		return minecraft.guiWidth;
	}

	public int m_280206_() {
		return minecraft.guiHeight;
	}

	public PoseStack m_280168_() {
		return pose;
	}

	public MultiBufferSource.BufferSource m_280091_() {
		return bufferSource;
	}

	/**
	 * Flushes nothing here; Minecraft draws the buffered batches.
	 */
	public void m_280262_() {
	}

	/**
	 * Only stores the colour; Minecraft sets the shader colour for later draws.
	 */
	public void m_280246_(float red, float green, float blue, float alpha) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
	}

	/**
	 * Only pushes the box; Minecraft also intersects it with the enclosing scissor and applies it.
	 */
	public void m_280588_(int minX, int minY, int maxX, int maxY) {
		scissors.push(new int[] {minX, minY, maxX, maxY});
	}

	public void m_280618_() {
		if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
		scissors.pop();
	}

	/**
	 * Fills nothing, unlike Minecraft.
	 */
	public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
	}

	public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
	}

	public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
	}

	public void m_280203_(ItemStack stack, int x, int y) {
	}

	public int m_280488_(Font font, String text, int x, int y, int color) {
		return m_280056_(font, text, x, y, color, true);
	}

	public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
		return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
	}

	public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
		return m_280056_(font, text.getString(), x, y, color, dropShadow);
	}

	public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
		return x + font.m_92724_(text) + (dropShadow ? 1 : 0);
	}

	public void m_280653_(Font font, Component text, int centerX, int y, int color) {
	}

	public void m_280547_(Font font, List<? extends FormattedCharSequence> lines, ClientTooltipPositioner positioner, int mouseX, int mouseY) {
		int width = 0;
		for (FormattedCharSequence line : lines) width = Math.max(width, font.m_92724_(line));
		// Only asks the positioner and drops its answer; Minecraft then draws the tooltip.
		positioner.m_262814_(m_280182_(), m_280206_(), mouseX, mouseY, width, lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10);
	}
}
