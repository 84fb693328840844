/*
 * Shows the fletching table's container screen. The constructor copies the world, block position
 * and player from the menu and fixes the panel at 176 by 166. Each frame draws the panel texture
 * with two overlays, the title label, and the slots through the superclass.
 */
package net.mcreator.bowbash.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.bowbash.world.inventory.FletchingTableGuiMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FletchingTableGuiScreen extends AbstractContainerScreen<FletchingTableGuiMenu> {
	/**
	 * This is the same map object as the menu's static field, so entries put by either side are
	 * seen by both.
	 */
	private final static HashMap<String, Object> guistate = FletchingTableGuiMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	public FletchingTableGuiScreen(FletchingTableGuiMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// These sizes are also passed as the texture size in the panel draw below, so the image is
		// drawn one to one.
		this.f_97726_ = 176;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("bowbash:textures/screens/fletching_table_gui.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		// A white shader colour clears any tint left by earlier drawing. Blending lets the
		// overlays' transparent pixels show the panel, and it is switched off again afterwards.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
        // The overlays are placed from the same corner the panel is drawn from, so they move with
        // it.
        guiGraphics.m_280163_(new ResourceLocation("bowbash:textures/screens/gui_arrow.png"), this.f_97735_ + 84, this.f_97736_ + 26, 0, 0, 32, 32, 32, 32);
        guiGraphics.m_280163_(new ResourceLocation("bowbash:textures/screens/line_reversed.png"), this.f_97735_ + 42, this.f_97736_ + 40, 0, 0, 32, 32, 32, 32);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// 256 is GLFW's Escape key. It closes the player's open container and returns true, so the
		// superclass does not handle it as well.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.bowbash.fletching_table_gui.label_fletching_table"), 12, 7, -12829636, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
	}
}
