package net.mcreator.bowbash.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.item.Quiver;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Combo preview above the stamina wheel: a row of dots (gold for swings done,
// white for the current one, grey for those still to come) under a small box
// holding the current move's icon, with a cooldown overlay filling the face
// from the bottom. Hidden while the active bow's quiver holds anything.
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ComboHud {
	/**
	 * Static only; never instantiated.
	 */
	private ComboHud() {}

	private static final ResourceLocation DOT = new ResourceLocation("bowbash",
			"textures/arrow_dot_color.png");
	private static final ResourceLocation OUTLINE = new ResourceLocation("bowbash",
			"textures/arrow_dot_selected_outline.png");
	private static final int DOT_SIZE = 2;
	private static final int OUTLINE_SIZE = 4;
	// Horizontal stride between dots.
	private static final int DOT_PITCH = 4;
	// The dot row and the box stack upward from this gap above the wheel top.
	private static final int GAP_ABOVE_WHEEL = 2;
	// Gap between the dot row and the box.
	private static final int GAP_ABOVE_DOTS = 2;

	private static final ResourceLocation BACKGROUND = new ResourceLocation("bowbash",
			"textures/animation_display_background.png");
	private static final int BOX_W = 19;
	private static final int BOX_H = 19;
	// Inset of the icon face inside the 19x19 frame.
	private static final int FACE_INSET = 3;
	/**
	 * ARGB. Only COOLDOWN's alpha is read (0x80, half transparent). The other colors supply RGB,
	 * and the draw sets alpha to 1.
	 */
	private static final int COOLDOWN = 0x80FFFFFF;
	private static final int DONE = 0x00E9B115;
	private static final int TO_COME = 0x006A6A6A;
	private static final int CURRENT = 0x00FFFFFF;
	// Icon texture size; it is drawn at half scale.
	private static final int ICON_TEXELS = 26;

	@SubscribeEvent
	public static void registerOverlays(RegisterGuiOverlaysEvent event) {
		event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "combo_preview", ComboHud::render);
	}

	private static ResourceLocation icon(String name) {
		return new ResourceLocation("bowbash", "textures/combo/" + name + ".png");
	}

	private static void render(ForgeGui gui, GuiGraphics graphics, float partial, int width, int height) {
		if (!Features.on(Features.Feature.COMBO_DISPLAY)) return;
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (mc.f_91066_.f_92062_ || player == null || player.m_5833_()) return;
		// Hidden whenever the active bow's quiver holds anything.
		if (!Quiver.contents(QuiverClient.activeBow(player)).isEmpty()) return;
		SwordSwingClient.ComboPreview preview = SwordSwingClient.preview(player);
		// Gauntlets share this HUD; the sword preview takes priority.
		if (preview == null) preview = GauntletComboClient.preview(player);
		if (preview == null) return;

		int cx = StaminaWheelOverlay.centerX(mc, width);
		int top = StaminaWheelOverlay.top(height) - 1;
		// The dot row sits centered over the wheel; the box stacks on top of it.
		int y = top - GAP_ABOVE_WHEEL;
		RenderSystem.enableBlend();

		// A one-move combo gets no dot row, and the box sits directly at y.
		if (preview.length() > 1) {
			// Length 3: span = 2*4+2 = 10, so dots start at cx-5, cx-1 and cx+3.
			int span = (preview.length() - 1) * DOT_PITCH + DOT_SIZE;
			int x = cx - span / 2;
			int dotY = y - DOT_SIZE;
			for (int i = 0; i < preview.length(); i++, x += DOT_PITCH) {
				int color = i < preview.position() ? DONE
						: i == preview.position() ? CURRENT : TO_COME;
				RenderSystem.setShaderColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, 1.0F);
				// Dot and outline are drawn at native pixel size.
				graphics.m_280163_(DOT, x, dotY, 0.0F, 0.0F,
						DOT_SIZE, DOT_SIZE, DOT_SIZE, DOT_SIZE);
				// Reset after every dot, or the outline and later draws would carry the dot tint.
				RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
				if (i == preview.position()) {
					// -(4-2)/2 = -1 centres the 4px outline on the 2px dot.
					int o = -(OUTLINE_SIZE - DOT_SIZE) / 2;
					graphics.m_280163_(OUTLINE, x + o, dotY + o, 0.0F, 0.0F,
							OUTLINE_SIZE, OUTLINE_SIZE, OUTLINE_SIZE, OUTLINE_SIZE);
				}
			}
			y = dotY - 1 - GAP_ABOVE_DOTS;
		}

		int bx = cx - BOX_W / 2;
		int by = y - BOX_H;
		// Shift the frame half a pixel left.
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(-0.5F, 0, 0);
		graphics.m_280163_(BACKGROUND, bx, by, 0.0F, 0.0F, BOX_W, BOX_H, BOX_W, BOX_H);

		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(bx + FACE_INSET, by + FACE_INSET - 0.5F, 0.0F);
		// 26 texels at half scale is 13px, exactly the face (19 - 2*3).
		graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
		int iconColor = preview.color();
		graphics.m_280246_((iconColor >> 16 & 0xFF) / 255.0F, (iconColor >> 8 & 0xFF) / 255.0F, (iconColor & 0xFF) / 255.0F, 1.0F);
		graphics.m_280163_(icon(preview.icon()), 0, 0, 0.0F, 0.0F, ICON_TEXELS, ICON_TEXELS, ICON_TEXELS, ICON_TEXELS);
		// Tint back to white so later draws are not coloured.
		graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
		graphics.m_280168_().m_85849_();

		// Cooldown overlay: covers the bottom of the face in proportion to the
		// remaining cooldown.
		if (preview.cooldown() > 0.0F) {
			// Face height 13. Cooldown 0.5 rounds 6.5 to 7px from the bottom, and 1.0 covers the
			// whole face.
			int rise = Math.round((BOX_H - 2 * FACE_INSET) * preview.cooldown());
			graphics.m_280509_(bx + FACE_INSET, by + FACE_INSET + (BOX_H - 2 * FACE_INSET) - rise,
					bx + BOX_W - FACE_INSET, by + BOX_H - FACE_INSET, COOLDOWN);
		}
		graphics.m_280168_().m_85849_();
		RenderSystem.disableBlend();
	}
}
