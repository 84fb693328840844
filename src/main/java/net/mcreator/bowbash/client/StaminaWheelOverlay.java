package net.mcreator.bowbash.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.lockon.LockOnState;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.sword.SwingHits;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

// Stamina wheel beside the hotbar, shown while holding a bow, crossbow, sword or gauntlet.
// The green fill is the current stamina; the cost of the current bow draw or crossbow load
// is cut out of it, and a possible dash cost is shown as a pulsing segment (white when
// affordable, red when not). A white trail marks recently spent stamina. Mirrored to the
// main-hand side and shifted out when the attack indicator sits on the hotbar.
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class StaminaWheelOverlay {
	private static final ResourceLocation BACKGROUND = new ResourceLocation(
			"bowbash", "textures/stamina_wheel_background.png");
	private static final ResourceLocation FILL = new ResourceLocation(
			"bowbash", "textures/stamina_wheel_green.png");
	private static final ResourceLocation PENDING = new ResourceLocation(
			"bowbash", "textures/stamina_wheel.png");
	private static final ResourceLocation USED = new ResourceLocation(
			"bowbash", "textures/stamina_wheel_used_white.png");

	private static final int SIZE = 18;
	// Dark backdrop, one pixel larger than the wheel on every side.
	private static final int BACKGROUND_SIZE = SIZE + 2;
	// Horizontal distance of the wheel centre from the screen centre.
	private static final int SLOT_CENTER_OFFSET = 91 + 6 + 6 + 6; // 109
	// Distance of the wheel centre from the bottom of the screen.
	private static final int SLOT_CENTER_FROM_BOTTOM = 11;

	/**
	 * Extra outward shift applied when the attack indicator is on the hotbar.
	 */
	private static final int ATTACK_INDICATOR_SHIFT = 20;

	// Slow pulse for an affordable dash, faster red flash for one that can't be afforded.
	private static final float DASH_PULSE_MS = 1_200.0f;
	private static final float DASH_DENIED_PULSE_MS = 500.0f;
	private static final float[] DENIED_RED = {1.0f, 0.15f, 0.15f};

	/**
	 * Shown stamina as a 0–1 fraction, eased toward the live value.
	 */
	private static float displayed = 1f;
	// Trailing segment: holds at a fresh drop, then catches up.
	private static float usedTrail = 1f;
	private static float usedHold = 0f;
	private static final float USED_HOLD_TICKS = 10f;
	private static final float USED_DRAIN_PER_TICK = 0.03f;

	@SubscribeEvent
	public static void registerOverlays(RegisterGuiOverlaysEvent event) {
		event.registerAbove(
				VanillaGuiOverlay.HOTBAR.id(),
				"stamina_wheel", StaminaWheelOverlay::render);
	}

	private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
			int screenWidth, int screenHeight) {
		if (!Features.on(Features.Feature.STAMINA_WHEEL)) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91066_.f_92062_ || mc.f_91074_ == null
				|| mc.f_91074_.m_5833_()
				|| !holdingStaminaWeapon(mc.f_91074_)) {
			return;
		}

		// Easing is scaled by this frame's tick delta, so its speed does not depend on frame rate.
		update(mc.m_91297_());

		int x = centerX(mc, screenWidth) - SIZE / 2;
		// 1 pixel with the current sizes.
		final int backgroundOutset = (BACKGROUND_SIZE - SIZE) / 2;
		int y = top(screenHeight);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.m_280163_(BACKGROUND, x - backgroundOutset, y - backgroundOutset, 0, 0,
				BACKGROUND_SIZE, BACKGROUND_SIZE, BACKGROUND_SIZE, BACKGROUND_SIZE);
		// Drawn first, so the green fill covers it up to displayed and only the part above shows.
		if (usedTrail > displayed) {
			drawSweep(graphics, USED, x, y, 0f, usedTrail);
		}
		// The clamps keep pending + reserved ≤ displayed, so preview is never negative. For
		// example, displayed 0.6, pending 0.2 and dash cost 0.5 give reserved 0.4 and preview 0.
		float pending = Math.min(displayed, pendingCost(mc.f_91074_));
		float reserved = Math.min(displayed - pending, dashCost(mc.f_91074_));
		float preview = displayed - pending - reserved;
		// Green only up to what would remain after the pending cost.
		drawSweep(graphics, FILL, x, y, 0f, displayed - pending);
		if (reserved > 0) {
			// Pulsing so it reads as hypothetical, not spent: white while the dash is
			// affordable, red while it isn't.
			boolean denied = !ClientStamina.canAffordScaled(dashCost(mc.f_91074_) * 100f);
			float pulsePeriod = denied ? DASH_DENIED_PULSE_MS : DASH_PULSE_MS;
			// (1 − cos)/2 goes 0 → 1 → 0 over one period: alpha 0 at the start and fully opaque at
			// mid-period.
			float pulse = 0.5f - 0.5f * Mth.m_14089_(
					System.currentTimeMillis() % (long)pulsePeriod / pulsePeriod * (float)Math.PI * 2f);
			if (denied) {
				RenderSystem.setShaderColor(DENIED_RED[0], DENIED_RED[1], DENIED_RED[2], pulse);
				drawSweep(graphics, USED, x, y, preview, displayed - pending);
			} else {
				RenderSystem.setShaderColor(1f, 1f, 1f, pulse);
				drawSweep(graphics, PENDING, x, y, preview, displayed - pending);
			}
			// Resets the colour so later draws are not tinted.
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		}
		// The pending draw cost, drawn on top of the slice cut out of the green.
		drawSweep(graphics, PENDING, x, y, displayed - pending, displayed);
		RenderSystem.disableBlend();
	}

	// Stamina the current bow draw or crossbow load would spend, as a fraction of the bar.
	private static float pendingCost(Player player) {
		if (!Features.on(Features.Feature.STAMINA)) {
			return 0f;
		}
		if (!player.m_6117_()) {
			return 0f;
		}
		ItemStack bow = player.m_21211_();
		if (CrossbowMechanics.isCrossbow(bow)) {
			// A loaded crossbow has nothing left to pay.
			return CrossbowItem.m_40932_(bow)
					? 0f
					: CrossbowMechanics.loadCost(bow)
							* ClientStamina.costScale() / 100f;
		}
		BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
		if (stats == null) return 0f;
		// Locks count only up to what the bow itself allows.
		int locks = LockOnState.hasLocks(player)
				? Math.min(LockOnClient.lockCount(), UpgradeEffects.lockCount(bow)) : 0;
		return BowbashBowItem.releaseCost(player, bow, player.m_21252_(), locks)
				* ClientStamina.costScale() / 100f;
	}

	// The dash reservation over the live bar, using the held movement key's direction.
	private static float dashCost(Player player) {
		if (!Features.on(Features.Feature.STAMINA)
				|| !Features.on(Features.Feature.DASHING)) {
			return 0f;
		}
		var profile = BowDash.profile(player);
		if (profile == null) {
			return 0f;
		}
		Options options = Minecraft.m_91087_().f_91066_;
		// Back wins over left, and left over right; with no direction key held, the dash is
		// forward.
		BowDash.Direction direction = options.f_92087_.m_90857_()
				? BowDash.Direction.BACK
				: options.f_92086_.m_90857_()
						? BowDash.Direction.LEFT
						: options.f_92088_.m_90857_()
								? BowDash.Direction.RIGHT
								: BowDash.Direction.FORWARD;
		// Bow profiles pass no move.
		var move = profile.bow() ? null
				: DashMove.forDash(player.m_21205_(), direction);
		return BowDash.cost(player, profile, move,
				ClientStamina.get()) * ClientStamina.costScale() / 100f;
	}

	// Bows, crossbows and gauntlets in either hand, swords in the main hand.
	private static boolean holdingStaminaWeapon(Player player) {
		return BowbashBowItem.statsOf(player.m_21205_()) != null
				|| BowbashBowItem.statsOf(player.m_21206_()) != null
				|| CrossbowMechanics.isCrossbow(player.m_21205_())
				|| CrossbowMechanics.isCrossbow(player.m_21206_())
				|| player.m_21205_().m_41720_() instanceof SwordItem
				|| SwingHits.swingsLikeSword(player.m_21205_())
				|| Gauntlets.tierOf(player.m_21205_()) != null
				|| Gauntlets.tierOf(player.m_21206_()) != null;
	}

	// Slot horizontal center and the wheel's top edge, mirrored by main-hand arm.
	public static int centerX(Minecraft mc, int screenWidth) {
		int sign = mc.f_91074_ != null
				&& mc.f_91074_.m_5737_() == HumanoidArm.LEFT ? -1 : 1;
		int offset = SLOT_CENTER_OFFSET;
		// Make room for the vanilla attack indicator when it sits beside the hotbar.
		if (mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.HOTBAR) {
			offset += ATTACK_INDICATOR_SHIFT;
		}
		return screenWidth / 2 + sign * offset;
	}

	public static int top(int screenHeight) {
		return screenHeight - SLOT_CENTER_FROM_BOTTOM - SIZE / 2;
	}

	// Eases the shown value toward the live one; a drop holds the trailing segment
	// before it drains, a recharge lets the fill eat the trail immediately.
	private static void update(float deltaTicks) {
		float actual = ClientStamina.fraction();
		if (actual < displayed) {
			// A drop only ever raises the trail to the old shown value and restarts the 10-tick
			// hold.
			if (usedTrail < displayed) {
				usedTrail = displayed;
			}
			usedHold = USED_HOLD_TICKS;
		}
		// Closes half the gap per tick; capping at 1 makes a large delta snap to the target
		// instead of overshooting.
		displayed += (actual - displayed) * Math.min(1f, deltaTicks * 0.5f);
		// Without this snap, the exponential approach would never settle exactly.
		if (Math.abs(actual - displayed) < 0.001f) {
			displayed = actual;
		}
		if (usedHold > 0) {
			usedHold -= deltaTicks;
		} else {
			// At 0.03 per tick, a full-bar trail drains in about 33 ticks.
			usedTrail -= USED_DRAIN_PER_TICK * deltaTicks;
		}
		// The trail never sits below the fill, so a recharge eats it at once.
		if (usedTrail < displayed) {
			usedTrail = displayed;
		}
	}

	// Pie slice: draws every texture pixel whose clock angle around the centre lies in
	// [from, to), batching each row's consecutive pixels into one quad.
	private static void drawSweep(GuiGraphics graphics, ResourceLocation texture,
			int left, int top, float from, float to) {
		// An empty or non-positive range draws nothing.
		if (to <= from || to <= 0f) return;
		RenderSystem.setShader(GameRenderer::m_172817_);
		RenderSystem.setShaderTexture(0, texture);
		Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
		BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
		buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
		float center = SIZE / 2f;
		for (int py = 0; py < SIZE; py++) {
			int runStart = -1;
			// The extra column at px == SIZE is always outside, which closes a run that reaches
			// the right edge.
			for (int px = 0; px <= SIZE; px++) {
				boolean inside = false;
				if (px < SIZE) {
					float angle = angleOf(px + 0.5f - center, py + 0.5f - center);
					// A from ≤ 0 or a to ≥ 1 accepts every angle at that end.
					inside = (from <= 0f || angle >= from) && (to >= 1f || angle < to);
				}
				if (inside && runStart < 0) {
					runStart = px;
				} else if (!inside && runStart >= 0) {
					addQuad(buffer, matrix, left, top, runStart, px, py);
					runStart = -1;
				}
			}
		}
		// Each call uploads one batch.
		BufferUploader.m_231202_(buffer.m_231175_());
	}

	// Clock angle in [0,1): 0 = up, growing clockwise.
	private static float angleOf(float dx, float dy) {
		// Screen y grows downward, so −dy points up; a pixel directly right of the centre gives
		// 0.25.
		float angle = (float)(Math.atan2(dx, -dy) / (Math.PI * 2));
		return angle < 0 ? angle + 1 : angle;
	}

	private static void addQuad(BufferBuilder buffer, Matrix4f matrix,
			int left, int top, int x0, int x1, int py) {
		// UVs follow the pixel's position, so each quad shows its own texels.
		float u0 = x0 / (float)SIZE;
		float u1 = x1 / (float)SIZE;
		float v0 = py / (float)SIZE;
		float v1 = (py + 1) / (float)SIZE;
		buffer.m_252986_(matrix, left + x0, top + py, 0).m_7421_(u0, v0).m_5752_();
		buffer.m_252986_(matrix, left + x0, top + py + 1, 0).m_7421_(u0, v1).m_5752_();
		buffer.m_252986_(matrix, left + x1, top + py + 1, 0).m_7421_(u1, v1).m_5752_();
		buffer.m_252986_(matrix, left + x1, top + py, 0).m_7421_(u1, v0).m_5752_();
	}
}
