package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.mcreator.bowbash.Features;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Floating damage numbers, drawn client-side. Purely cosmetic.
 *
 * <p>
 * {@link #add} is the single entry point for new numbers.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DamageNumbersClient {
	/** how long a number hangs around, born to faded */
	private static final long LIFETIME_MS = 1000;

	/** the pop it arrives with before settling to size */
	private static final long POP_MS = 120;

	/** only this much of the lifetime is spent fading out; the rest is readable */
	private static final long FADE_MS = 350;

	/** how far the number floats up over its lifetime */
	private static final float RISE = 0.7f;

	/** world units per pixel */
	private static final float SCALE = 0.025f;

	/** crits read bigger and in their own colors */
	private static final float CRIT_SCALE = 1.4f;
	/**
	 * A new number starts at 1.5 times its size and shrinks to 1 over POP_MS.
	 */
	private static final float POP = 1.5f;
	private static final int TEXT = 0xFFF4B0, GLOW = 0xFF7A00, CRIT_TEXT = 0xFFFFFF, CRIT_GLOW = 0xE01818;

	private static final Random RANDOM = new Random();
	/**
	 * Entries leave this list only in the render pass, once they are older than LIFETIME_MS.
	 */
	private static final List<Number> NUMBERS = new ArrayList<>();

	private DamageNumbersClient() {
	}

	/**
	 * Spawn a number at a world position. {@code amount} is the damage the hit
	 * dealt; {@code crit} enlarges it and switches its colors. It lands in a
	 * list the render pass reads. No-ops when the feature is off.
	 */
	public static void add(double x, double y, double z, float amount, boolean crit) {
		if (!Features.on(Features.Feature.DAMAGE_NUMBERS))
			return;
		// One decimal under 10 when the amount isn't whole
		String text = amount < 10 && Math.abs(amount - Math.round(amount)) > 0.05f ? String.format(Locale.ROOT, "%.1f", amount) : Integer.toString(Math.round(amount));
		// A touch of random scatter so a spread of hits doesn't stack exactly
		// (and two simultaneous numbers don't z-fight into one smear).
		Vec3 at = new Vec3(x + (RANDOM.nextDouble() - 0.5) * 0.6, y + 0.2 + RANDOM.nextDouble() * 0.2, z + (RANDOM.nextDouble() - 0.5) * 0.6);
		NUMBERS.add(new Number(at, text, crit, System.currentTimeMillis()));
	}

	/**
	 * A posed damage number. {@code at} is its scattered world position;
	 * {@code bornMs} is when it spawned, used for the rise and the fade.
	 */
	private record Number(Vec3 at, String text, boolean crit, long bornMs) {
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		// Only one stage draws. When there is no level, the list is kept as it is.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || minecraft.f_91073_ == null || NUMBERS.isEmpty())
			return;

		long now = System.currentTimeMillis();
		Vec3 camera = event.getCamera().m_90583_();
		PoseStack pose = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		Font font = minecraft.f_91062_;

		Iterator<Number> each = NUMBERS.iterator();
		while (each.hasNext()) {
			Number n = each.next();
			long age = now - n.bornMs();
			if (age > LIFETIME_MS) {
				each.remove();
				continue;
			}
			// t runs from 0 at spawn to 1 at expiry. At t = 0.5 the lift is 0.7 * 0.75 = 0.525.
			float t = age / (float) LIFETIME_MS;
			// Fast rise, slow settle — the number pops up and floats off
			float lift = RISE * (1 - (1 - t) * (1 - t));
			// A crude scale-pop: the number arrives a little big and springs to
			// size, so each damaging hit lands with a beat.
			float pop = age < POP_MS ? Mth.m_14179_(age / (float) POP_MS, POP, 1f) : 1f;
			// Fade out over the final stretch — readable for most of the life,
			// then gone before it fully expires
			float fade = Mth.m_14036_((LIFETIME_MS - age) / (float) FADE_MS, 0f, 1f);
			// The font draws a color with near-zero alpha bits as opaque, so alpha is held at 5 or
			// above. Without this floor the number would flash fully visible at the very end.
			int alpha = Math.max(5, Math.round(fade * 255)) << 24;

			float scale = SCALE * pop * (n.crit() ? CRIT_SCALE : 1f);
			pose.m_85836_();
			pose.m_85837_(n.at().f_82479_ - camera.f_82479_, n.at().f_82480_ + lift - camera.f_82480_, n.at().f_82481_ - camera.f_82481_);
			// Face the camera, like a nametag
			pose.m_252781_(event.getCamera().m_253121_());
			// Negative x and y flip the y-down text space so the text reads upright and unmirrored
			// toward the camera.
			pose.m_85841_(-scale, -scale, scale);

			// Shifts left by half the text width so the number is centered on its position.
			float centered = -font.m_92895_(n.text()) / 2f;
			// Outlined text at full brightness, so the number keeps contrast
			// over any background.
			font.m_168645_(Component.m_237113_(n.text()).m_7532_(), centered, 0, alpha | (n.crit() ? CRIT_TEXT : TEXT), alpha | (n.crit() ? CRIT_GLOW : GLOW),
					pose.m_85850_().m_252922_(), buffers, 15 << 20 | 15 << 4);
			pose.m_85849_();
		}
		// One flush for all numbers.
		buffers.m_109911_();
	}
}
