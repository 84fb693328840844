package net.mcreator.bowbash.dash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.bowbash.crater.Craters;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side dash effects:
 *  - Up dash with a bow: slow-mo once the rise stalls at the apex.
 *  - Down dash: ground slam crater on landing.
 *  - Vertical dashes: no fall damage on the following landing.
 *  - Dash invulnerability against attacks.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class DashEffects {
	// How long an up dash looks for its apex
	private static final int APEX_SEARCH_TICKS = 40;
	/**
	 * Protection survives this many ticks even on the ground. Otherwise an UP dash taken from the
	 * ground would lose it at once.
	 */
	private static final int FALL_PROTECTION_GRACE = 5;

	private static class State {
		boolean fallProtected;
		long protectedSince;
		boolean seekingApex;
		boolean slamming;
		long upDashTime;
		double lastY;
	}

	/**
	 * Per-player state, kept until logout.
	 */
	private static final Map<UUID, State> STATES = new HashMap<>();

	/** Called by BowDash when a dash is accepted; only vertical dashes matter here. */
	static void onDash(ServerPlayer player, BowDash.Direction direction, boolean bow, boolean moveSlams) {
		if (!direction.isVertical()) return;
		long now = player.m_9236_().m_46467_();
		// Any vertical dash re-arms fall protection from now.
		var state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
		state.fallProtected = true;
		state.protectedSince = now;
		if (direction == BowDash.Direction.UP) {
			// Only bow up dashes look for the apex
			state.seekingApex = bow;
			state.upDashTime = now;
			state.lastY = player.m_20186_();
		} else {
			state.seekingApex = false;
			// Dives slam on landing unless the move brings its own slam
			state.slamming = !moveSlams;
			// A dive ends any slow-mo in progress.
			SlowMo.stop(player);
		}
	}

	public static boolean isInApexWindow(Player player) {
		return SlowMo.isBulletTime(player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
		var state = STATES.get(player.m_20148_());
		if (state == null) return;
		long now = player.m_9236_().m_46467_();
		if (state.seekingApex) {
			double y = player.m_20186_();
			// After 40 ticks with no stall detected, the search gives up without slow-mo.
			if (now - state.upDashTime > APEX_SEARCH_TICKS) {
				state.seekingApex = false;
			} else if (now - state.upDashTime >= 2 && y <= state.lastY) {
				// The rise has stalled: apex reached
				state.seekingApex = false;
				SlowMo.start(player);
			} else {
				state.lastY = y;
			}
		}
		// Landing or entering water after the grace ends protection, even if no fall event fired.
		if (state.fallProtected && now - state.protectedSince > FALL_PROTECTION_GRACE
				&& (player.m_20096_() || player.m_20069_())) state.fallProtected = false;
		// The dash tick and the one after are ignored before a landing counts.
		if (state.slamming && now - state.protectedSince > 1
				&& (player.m_20096_() || player.m_20069_())) {
			state.slamming = false;
			// Only ground landings make a crater
			if (player.m_20096_()) Craters.spawn(player, player.m_20182_(), Craters.DASH_LANDING_SIZE, BowbashSounds.GROUND_SLAM);
		}
	}

	@SubscribeEvent
	public static void onAttacked(LivingAttackEvent event) {
		// Dash invulnerability cancels attacks, except those that bypass invulnerability
		if (event.getEntity() instanceof ServerPlayer player && BowDash.immune(player) && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			var state = STATES.get(player.m_20148_());
			if (state != null && state.fallProtected) {
				// Vertical dashes take no fall damage
				event.setDamageMultiplier(0f);
				state.fallProtected = false;
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Without this, entries would build up for every player who ever dashed.
		STATES.remove(event.getEntity().m_20148_());
	}
}
