package net.mcreator.bowbash.client;

import net.mcreator.bowbash.dash.ClientSlowMo;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the Slow-Mo-Shot.
 *
 * <p>While {@link ClientSlowMo} is active the player's fall is slowed (or, in rush mode,
 * their input movement is sped up), the FOV narrows and a blue tint is drawn over the
 * screen, all scaled by {@link ClientSlowMo}'s shared eased intensity.
 */
public class SlowMoClient {

	// Fastest fall allowed while slowed.
	private static final double MAX_FALL_SPEED = 0.04;

	// Factor applied to upward speed while slowed.
	private static final double RISE_DAMPING = 0.5;

	// Movement speed multiplier in rush mode, before Rush Hour upgrades.
	private static final float RUSH_SPEED = 2.5f;

	// FOV reduction at full intensity.
	private static final float FOV_ZOOM = 0.08f;

	// Dim blue wash at full intensity.
	private static final int TINT = 0x381A2C48;

	/**
	 * Adds extra input acceleration on top of vanilla's for this tick, computed the same way
	 * vanilla does on ground and in air, so the total becomes the rush multiplier times normal.
	 * Skipped while riding, flying, gliding or in water or lava.
	 */
	private static void applyRushSpeed(LocalPlayer player) {
		// Riding, flying and the other excluded states skip the boost entirely, so rush mode
		// changes nothing there.
		if (player.m_20159_() || player.m_150110_().f_35935_ || player.m_21255_()
				|| player.m_20069_() || player.m_20077_()) {
			return;
		}
		Vec3 input = new Vec3(player.f_20900_, 0, player.f_20902_);
		// No input means no direction to push in; the tiny threshold also skips float noise.
		if (input.m_82556_() < 1.0E-7) return;

		float movementSpeed;
		if (player.m_20096_()) {
			// Samples the block just under the feet: standing at y 64.0 reads block 63.
			BlockPos pos = BlockPos.m_274561_(player.m_20185_(),
					player.m_20186_() - 0.500001, player.m_20189_());
			float friction = player.m_9236_().m_8055_(pos).getFriction(
					player.m_9236_(), pos, player);
			// With friction 0.6, 0.6³ = 0.216, so the factor is 1 and the base speed is used
			// unchanged; slicker blocks give a smaller factor.
			movementSpeed = player.m_6113_() * (0.21600002f / (friction * friction * friction));
		} else {
			movementSpeed = player.m_20142_() ? 0.025999999f : 0.02f;
		}
		float multiplier = RUSH_SPEED * (1f + 0.15f * Skills.count(
				UpgradeEffects.activeBow(player), SkillTree.Upgrade.RUSH_HOUR));
		// Vanilla already applied 1× this tick, so only the excess is added. With no Rush Hour
		// upgrades that is 2.5 − 1 = 1.5; with two it is 2.5 × 1.3 − 1 = 2.25.
		movementSpeed *= multiplier - 1f;
		player.m_19920_(movementSpeed, input);
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class SlowMoForgeEvents {
		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			// Runs once per tick, after the client's own tick has moved the player.
			if (event.phase != TickEvent.Phase.END) return;
			Minecraft mc = Minecraft.m_91087_();
			var player = mc.f_91074_;
			if (player == null) {
				// Leaving the world ends slow-mo so it cannot carry over to the next session.
				ClientSlowMo.end();
				return;
			}
			// The slow-mo timer only advances below this line, so it stands still whenever this
			// returns.
			if (!ClientSlowMo.isActive() || mc.m_91104_()) return;
			ClientSlowMo.tick();
			if (ClientSlowMo.isRush()) {
				applyRushSpeed(player);
				// Rush mode never gets the fall damping below.
				return;
			}
			// Damp upward speed and cap the fall so the player drifts down slowly.
			var velocity = player.m_20184_();
			// Rising at 0.4 becomes 0.2; falling at −0.3 is capped to −0.04; falling at −0.02 is
			// kept.
			double y = velocity.f_82480_ > 0 ? velocity.f_82480_ * RISE_DAMPING
					: Math.max(velocity.f_82480_, -MAX_FALL_SPEED);
			player.m_20334_(velocity.f_82479_, y, velocity.f_82481_);
			player.m_183634_();
		}

		@SubscribeEvent
		public static void computeFov(ComputeFovModifierEvent event) {
			// Partial tick lets the zoom ease smoothly between ticks.
			float buildup = ClientSlowMo.intensity(Minecraft.m_91087_().m_91296_());
			// At full intensity the FOV modifier is multiplied by 0.92.
			if (buildup > 0) event.setNewFovModifier(event.getNewFovModifier() * (1f - FOV_ZOOM * buildup));
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class SlowMoModEvents {
		@SubscribeEvent
		public static void registerOverlays(RegisterGuiOverlaysEvent event) {
			// Drawn just above the vignette.
			event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "slow_mo_tint", SlowMoClient::renderTint);
		}
	}

	private static void renderTint(
			ForgeGui gui, GuiGraphics graphics,
			float partialTick, int width, int height) {
		float buildup = ClientSlowMo.intensity(partialTick);
		if (buildup <= 0) return;
		// At full intensity this is 56, the same as TINT's own alpha; at half it is 28.
		int alpha = Math.round(56 * buildup);
		// Keeps TINT's colour and swaps in the eased alpha.
		graphics.m_280509_(0, 0, width, height, (alpha << 24) | (TINT & 0xFFFFFF));
	}
}
