/*
 * Keeps one client-side focus target, picked near the crosshair through LockOnClient.pickCreature,
 * and eases the local player's camera toward it on every rendered frame. The client tick handler
 * toggles or switches the target on key presses in the START phase and, in the END phase, drops it
 * once it is no longer alive or present, is in another level, is beyond MAX_DISTANCE or the held
 * item lacks the FOCUS upgrade. Every change goes through set, so the server is told about each
 * one. The render handler reads the shared static target and lastFrameNanos to turn yaw and pitch
 * by a fraction that does not depend on frame rate.
 */
package net.mcreator.bowbash.client;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class FocusClient {
	private static final double MAX_DISTANCE = 32;
	private static final float TURN = 0.25F;

	@Nullable private static Entity target;
	/**
	 * Zero means no frame has been timed yet, which makes the first frame count as exactly one 60
	 * fps frame.
	 */
	private static long lastFrameNanos;

	private static boolean canFocus(LocalPlayer player) {
		return Skills.has(player.m_21205_(), SkillTree.Upgrade.FOCUS);
	}

	/**
	 * The server gets the FOCUS state with the entity id, or -1 when focus is cleared.
	 */
	private static void set(@Nullable Entity entity) {
		target = entity;
		BowbashMod.PACKET_HANDLER.sendToServer(new SkillEffects.SkillStateMessage(
				SkillEffects.SkillStateMessage.FOCUS, entity == null ? -1 : entity.m_19879_()));
	}

	@Nullable
	public static Entity target() {
		return target;
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class FocusForgeEvents {
		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			Minecraft minecraft = Minecraft.m_91087_();
			LocalPlayer player = minecraft.f_91074_;
			if (player == null) {
				target = null;
				return;
			}
			if (event.phase == TickEvent.Phase.START) {
				boolean holdingShield = player.m_21206_().m_41720_() instanceof ShieldItem;
				// Focus keys do nothing while a screen is open, or while a shield is in the
				// offhand unless m_6144_ holds.
				if (!canFocus(player) || minecraft.f_91080_ != null || holdingShield && !player.m_6144_()) return;
				LivingEntity candidate = LockOnClient.pickCreature(player, MAX_DISTANCE);
				if (candidate == null && target == null) return;
				// Each queued click is consumed separately, so two clicks in one tick toggle
				// twice.
				while (minecraft.f_91066_.f_92095_.m_90859_()) {
					// A click with nothing under the crosshair, or on the current target, clears
					// focus; a click on another creature switches to it.
					boolean clearTarget = candidate == null || candidate == target;
					set(clearTarget ? null : candidate);
					LockOnClient.lockSound(!clearTarget);
				}
			} else if (target != null && (!target.m_6084_() || target.m_213877_() || target.m_9236_() != player.m_9236_()
					|| target.m_20270_(player) > MAX_DISTANCE || !canFocus(player))) {
				set(null);
			}
		}

		@SubscribeEvent
		public static void onRenderTick(TickEvent.RenderTickEvent event) {
			if (event.phase != TickEvent.Phase.START) return;
			long now = System.nanoTime();
			// Frame time in units of a 60 fps frame, clamped to 0..10: a 30 fps frame gives 2, and
			// a long stall counts as at most 10.
			float delta = lastFrameNanos == 0 ? 1 : Mth.m_14036_((now - lastFrameNanos) / (1e9f / 60f), 0, 10);
			lastFrameNanos = now;

			LocalPlayer player = Minecraft.m_91087_().f_91074_;
			if (target == null || player == null || Minecraft.m_91087_().m_91104_()) return;
			Vec3 offset = target.m_20299_(event.renderTickTime)
					.m_82546_(player.m_20299_(event.renderTickTime));
			// Converts atan2(z, x) from radians to degrees, and the -90 shifts it into the game's
			// yaw convention.
			float yaw = (float) (Mth.m_14136_(offset.f_82481_, offset.f_82479_) * 57.2957763671875) - 90;
			float pitch = (float) -(Mth.m_14136_(offset.f_82480_,
					Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_)) * 57.2957763671875);
			// With TURN 0.25, delta 1 gives 0.25 and delta 2 gives 1 - 0.75² = 0.4375, the same as
			// two 60 fps frames.
			float blend = 1 - (float) Math.pow(1 - TURN, delta);
			// The yaw difference is wrapped first, so turning from 170 to -170 moves 20 degrees,
			// not 340.
			float newYaw = player.m_146908_() + Mth.m_14177_(yaw - player.m_146908_()) * blend;
			float newPitch = player.m_146909_() + (pitch - player.m_146909_()) * blend;
			player.m_146922_(newYaw);
			// The previous-frame angles are set as well, so render interpolation does not blend
			// back toward the old view.
			player.f_19859_ = newYaw;
			player.m_146926_(newPitch);
			player.f_19860_ = newPitch;
		}
	}

}
