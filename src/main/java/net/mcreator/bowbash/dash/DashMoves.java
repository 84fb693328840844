package net.mcreator.bowbash.dash;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Executes the converted directional dash specials ({@link DashMove}). A dash carrying a move starts
 * it through {@link #onDash}; each tick this class advances the active move's effect (auto-cutting
 * the barrage, sweeping the spin, thrusting, charging, slamming) and applies its damage. A move ends
 * early if the player dies or stops wielding a sword.
 *
 * <p>The charge and the spin can be ended by the client via {@link #stop}; the spin drains stamina
 * every tick while it runs.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class DashMoves {
	/**
	 * Divisor applied to a struck target's i-frames after each strike, so rapid in-dash hits can land
	 * (never below 1 frame).
	 */
	private static final int I_FRAME_DIVISOR = 6;

	// Swift Slash: SWIFT_CUTS_PER_SPEED × attack speed cuts — never fewer than SWIFT_MIN_CUTS — spaced
	// across a SWIFT_TICKS window.
	private static final float SWIFT_CUTS_PER_SPEED = 2.5f, SWIFT_REACH = 2.2f, SWIFT_DAMAGE = 0.35f;
	/**
	 * Example: at attack speed 1.6 there are round(4.0) = 4 cuts, 8 / 4 = 2 ticks apart. At speed
	 * 4 there are 10 cuts 1 tick apart, which runs past the 8-tick window.
	 */
	private static final int SWIFT_MIN_CUTS = 2, SWIFT_TICKS = 8;
	// Super Spin: lasts SPIN_TICKS, one swipe per turn. AOE = the player's entity reach.
	private static final int SPIN_TICKS = 160, SPIN_TURN_TICKS = Math.round(8.571428f);
	private static final float SPIN_DRAIN_PER_SECOND = 0.2f;
	private static final float SPIN_DAMAGE = 0.6f;

	/** Ticks per spin turn. */
	public static int turnTicks(Player player) {
		// The player argument is unused, so every player gets the same turn length.
		return SPIN_TURN_TICKS;
	}

	/** The spin's stamina drain per tick. */
	public static float spinDrainPerTick(Player player) {
		BowDash.DashProfile profile = BowDash.profile(player);
		// The drain is 20% of the profile cost per second, spread over 20 ticks. At cost 10 that
		// is 0.1 per tick, or 16 over a full spin. With no profile the spin is free.
		return profile == null ? 0f : profile.cost() * SPIN_DRAIN_PER_SECOND / 20f;
	}
	// Thrust: a thrust forward at a crit.
	private static final int THRUST_TICKS = 7;
	private static final float THRUST_REACH = 1.6f;
	// The thrust hits for 1.5× attack damage.
	private static final float CRIT = 1.5f;
	// Dash-Run (held, released): a rush whose duration scales with how long the key was held, up to
	// CHARGE_UP_TICKS of charge.
	private static final int CHARGE_UP_TICKS = 40, CHARGE_RUN_TICKS = 80, CHARGE_SLACK = 10;
	private static final float CHARGE_REACH = 1.0f;
	// Jump Slam: slam on landing.
	private static final float SLAM_RADIUS = 3.5f;
	private static final float SLAM_DAMAGE = 2.0f;
	private static final float SLAM_KNOCKBACK = 1.0f;
	private static final float SLAM_CRATER = 3.5f;
	// Ground Slam: base radius and damage on landing, scaled by skills.
	private static final float GROUND_SLAM_RADIUS = 3.0f;
	private static final float GROUND_SLAM_DAMAGE = 1.2f;
	// En Passant: a wind-slash along the strafe direction. Length scales with dash speed.
	private static final float WIND_LENGTH_PER_SPEED = 5.0f, WIND_DEPTH = 3.5f, WIND_DAMAGE = 1.0f;
	// Quickstrike: a single quick blow in the facing direction after a dash.
	private static final int QUICK_THRUST_AT = 7;
	private static final float QUICK_DAMAGE = 0.5f;

	/** Per-player in-progress move. */
	private static final Map<UUID, State> STATES = new HashMap<>();

	private static class State {
		DashMove move;
		int ticks;          // remaining countdown (spin / thrust / dash-run run / quickstrike wind)
		int left;           // swift slash: cuts remaining
		int gap;            // ticks between cuts (swift slash) or turns (spin)
		int next;           // ticks until the next cut or turn fires
		boolean chargingUp; // Dash-Run: still holding the key, ramping before release
		boolean running;    // Dash-Run: run started on release
		long since;         // world time the move began
		boolean slamming;   // jump-slam / ground-slam waiting to land
		/**
		 * Only thrust and charge consult this set. Swift Slash and the spin strike the same target
		 * again on every cut or turn.
		 */
		final Set<Integer> hit = new HashSet<>(); // entity ids already struck this move (no double-hits)
	}

	/** Kick the converted move for a dash going {@code direction}. */
	static void onDash(ServerPlayer player, BowDash.Direction direction, DashMove move) {
		State st = new State();
		st.move = move;
		st.since = player.level().getGameTime();
		switch (move) {
			case SWIFT_SLASH -> {
				st.left = Math.max(SWIFT_MIN_CUTS, Math.round(attackSpeed(player) * SWIFT_CUTS_PER_SPEED));
				st.gap = Math.max(1, SWIFT_TICKS / st.left);
				// Starting at 0 makes the first cut fire on the first tick.
				st.next = 0;
			}
			case SUPER_SPIN -> {
				st.ticks = SPIN_TICKS;
				st.gap = turnTicks(player);
				// The first swipe comes half a turn in.
				st.next = st.gap / 2;
			}
			case THRUST -> st.ticks = THRUST_TICKS;
			case CHARGE_DASH -> st.chargingUp = true;       // charge before release
			case JUMP_SLAM, GROUND_SLAM -> st.slamming = true; // slam on landing
			// The slash resolves immediately. The stored state only lasts until the next tick
			// closes it.
			case EN_PASSANT -> windSlash(player, direction); // the dash itself is the wind-slash
			case QUICKSTRAFE -> st.ticks = QUICK_THRUST_AT;
		}
		STATES.put(player.getUUID(), st);
	}

	/**
	 * Release the held Dash-Run: launch the rush for a duration proportional to how long the key was
	 * held (CHARGE_UP_TICKS = full charge). Called off the held-key release.
	 */
	static void releaseCharge(ServerPlayer player) {
		State st = STATES.get(player.getUUID());
		// A stray release, or a second release after the run has started, is ignored.
		if (st == null || st.move != DashMove.CHARGE_DASH || !st.chargingUp)
			return;
		// Hold time is measured from the dash that began the move and capped at full charge.
		long held = Math.min(CHARGE_UP_TICKS, player.level().getGameTime() - st.since);
		st.chargingUp = false;
		st.running = true;
		st.ticks = Math.round(CHARGE_RUN_TICKS * Math.max(0.25f, held / (float) CHARGE_UP_TICKS)) + CHARGE_SLACK;
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
				net.mcreator.bowbash.sound.BowbashSounds.WIND_SLASH,
				net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.7f);
	}

	/** Stop a held Super Spin or Dash-Run (key released) — the drain stops when the state clears. */
	static void stop(ServerPlayer player) {
		State st = STATES.get(player.getUUID());
		// Only charge (in either phase) and spin respond to STOP. Other moves always run to their
		// end.
		if (st != null && (st.move == DashMove.CHARGE_DASH || st.move == DashMove.SUPER_SPIN))
			STATES.remove(player.getUUID());
	}

	/** True while a jump-slam or ground-slam is waiting to land. */
	public static boolean jumpSlamming(Player player) {
		State st = STATES.get(player.getUUID());
		return st != null && st.slamming;
	}

	// --- tick driver ---------------------------------------------------------------------------

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// This runs once per tick, at the END phase and only on the server.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		State st = STATES.get(player.getUUID());
		if (st == null)
			return;
		// End the move if the player dies / stopped wielding a sword mid-run.
		if (!player.isAlive() || !(player.getMainHandItem().getItem() instanceof SwordItem)) {
			STATES.remove(player.getUUID());
			return;
		}
		long elapsed = player.level().getGameTime() - st.since;
		boolean done = switch (st.move) {
			case SWIFT_SLASH -> {
				// A set of fast auto-cuts, evenly spaced across the window.
				if (--st.next <= 0) {
					st.next = st.gap;
					st.left--;
					for (LivingEntity t : around(player, SWIFT_REACH))
						strike(player, t, attackDamage(player) * SWIFT_DAMAGE, false, 0.2f);
					player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
							net.mcreator.bowbash.sound.BowbashSounds.DAGGER_SWING,
							net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.1f);
				}
				// The move ends once the last cut has fired.
				yield st.left <= 0;
			}
			case SUPER_SPIN -> {
				// One swipe per turn; ends when the duration is spent or stamina runs out.
				if (--st.next <= 0) {
					st.next = st.gap;
					// Reach is read on every turn, so changes to the attribute apply mid-spin.
					float aoe = (float) player.getAttributeValue(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get());
					for (LivingEntity t : around(player, aoe))
						strike(player, t, attackDamage(player) * SPIN_DAMAGE, false, 0.4f);
					player.level().playSound(player, player.getX(), player.getY(), player.getZ(),
							net.mcreator.bowbash.sound.BowbashSounds.HEAVY_SWING,
							net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.0f);
					((ServerLevel) player.level()).sendParticles(ParticleTypes.SWEEP_ATTACK,
							player.getX(), player.getY() + 1, player.getZ(), 4, aoe * 0.4, 0.1, aoe * 0.4, 0);
				}
				net.mcreator.bowbash.skill.SkillEffects.markSpinning(player);
				net.mcreator.bowbash.stamina.Stamina.consume(player, spinDrainPerTick(player));
				--st.ticks;
				// Stamina is consumed before this check, so the tick that empties the bar is the
				// spin's last.
				yield st.ticks <= 0 || net.mcreator.bowbash.stamina.Stamina.get(player) <= 0f;
			}
			case THRUST -> {
				// A critical stab slightly in front, each target hit once.
				Vec3 stab = player.position().add(forward(player).scale(THRUST_REACH));
				for (LivingEntity t : around(stab, player, THRUST_REACH))
					if (st.hit.add(t.getId()))
						strike(player, t, attackDamage(player) * CRIT, true, 0.6f);
				yield --st.ticks <= 0;
			}
			case CHARGE_DASH -> {
				if (st.chargingUp) {
					// Holding the key, ramping up (the release handler sizes the run). Cap the idle hold.
					yield elapsed > CHARGE_RUN_TICKS;
				}
				// The rush: hit everything touched along the way, once each.
				for (LivingEntity t : around(player, CHARGE_REACH + player.getBbWidth() / 2f))
					if (st.hit.add(t.getId()))
						strike(player, t, attackSpeed(player) * attackDamage(player) / 2f, false, 1f);
				yield --st.ticks <= 0;
			}
			case JUMP_SLAM, GROUND_SLAM -> {
				// Ride the descent; slam on landing. Landing in water ends the move without a slam.
				// Backstop so a stuck slam never lingers forever.
				if (elapsed <= 2 || !(player.onGround() || player.isInWater()))
					yield elapsed > 200;
				// Touching water without being on the ground ends the move with no impact.
				if (player.onGround())
					landSlam(player, st.move);
				yield true;
			}
			case EN_PASSANT ->
				true; // the wind-slash ran on dash (see onDash); this just closes the move
			case QUICKSTRAFE -> {
				// A single quick strike in the facing direction at QUICK_THRUST_AT, then end.
				if (--st.ticks <= 0) {
					LivingEntity foe = lookedAt(player);
					if (foe != null)
						strike(player, foe, attackDamage(player) * QUICK_DAMAGE, false, 0.3f);
					yield true;
				}
				yield false;
			}
		};
		if (done)
			STATES.remove(player.getUUID());
	}

	// --- move implementations ------------------------------------------------------------------

	/** Slam landing impact: a radial burst of damage + knockback and a crater. */
	private static void landSlam(ServerPlayer player, DashMove move) {
		// Ground Slam uses skill-scaled radius and damage and a smaller crater; a plain Jump-Slam uses the base values.
		boolean groundSlam = move == DashMove.GROUND_SLAM;
		float radius = groundSlam
				? GROUND_SLAM_RADIUS * net.mcreator.bowbash.skill.SkillEffects.groundSlamRadiusScale(player)
				: SLAM_RADIUS;
		float dmg = groundSlam
				? GROUND_SLAM_DAMAGE * net.mcreator.bowbash.skill.SkillEffects.groundSlamDamageScale(player)
				: SLAM_DAMAGE;
		for (LivingEntity t : around(player, radius)) {
			strike(player, t, attackDamage(player) * dmg, true, SLAM_KNOCKBACK);
		}
		// Ground Slam leaves a 2.5 crater, while Jump Slam leaves 3.5.
		net.mcreator.bowbash.crater.Craters.spawn(player, player.position(), groundSlam ? SLAM_CRATER - 1f : SLAM_CRATER,
				net.mcreator.bowbash.sound.BowbashSounds.GROUND_SLAM);
	}

	/**
	 * En Passant: a wind-slash running sideways (toward the strafe direction) in front of the player,
	 * scaling with the player's dash speed. Cuts each mob along the path once.
	 */
	private static void windSlash(ServerPlayer player, BowDash.Direction dir) {
		BowDash.DashProfile prof = BowDash.profile(player);
		// With no profile the slash is 5 blocks long.
		float length = WIND_LENGTH_PER_SPEED * (float) (prof == null ? 1.0 : prof.speed());
		Vec3 fwd = forward(player);
		// This is the horizontal perpendicular. Facing +Z, it points to -X for RIGHT. Any other
		// direction flips it.
		Vec3 right = new Vec3(-fwd.z, 0, fwd.x).scale(dir == BowDash.Direction.RIGHT ? 1 : -1);
		// Start in front of the player, one block up.
		Vec3 origin = player.position().add(fwd.scale(1.75)).add(0, 1.0, 0);
		// This set is local, so a mob is cut at most once per slash.
		Set<Integer> hit = new HashSet<>();
		ServerLevel sl = (ServerLevel) player.level();
		// Sweep from one block behind the line's start to its full length.
		float lo = -1.0f, hi = length;
		// 0.75 is exactly representable, so t lands on the end. A 5-block slash samples 9 points
		// from -1 to 5. The 1.75 search radius makes neighbouring samples overlap.
		float step = 3f / 4f;
		for (float t = lo; t <= hi; t += step) {
			Vec3 p = origin.add(right.scale(t));
			sl.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
			sl.sendParticles(ParticleTypes.CLOUD, p.x, p.y, p.z, 2, 0.2, 0.1, 0.2, 0.02);
			// The search is centred one block lower, back at the origin's foot height.
			for (LivingEntity e : around(p.subtract(0, 1, 0), player, 1.75f))
				if (hit.add(e.getId()))
					strike(player, e, attackDamage(player) * WIND_DAMAGE, false, 0.5f);
		}
		sl.playSound(null, player.getX(), player.getY(), player.getZ(),
				net.mcreator.bowbash.sound.BowbashSounds.WIND_SLASH,
				net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.9f);
	}

	// --- combat helpers ---

	private static void strike(ServerPlayer player, LivingEntity target, float dmg, boolean crit, float kb) {
		// Clear the target's i-frames so the strike can land.
		target.invulnerableTime = 0;
		// If the hurt is refused, there is no sound, knockback, crit or item on-hit effect.
		if (!target.hurt(player.damageSources().playerAttack(player), dmg))
			return;
		// Remaining i-frames are divided by 6 but kept at least 1. For example, 20 becomes 3.
		target.invulnerableTime = Math.max(1, target.invulnerableTime / I_FRAME_DIVISOR);
		player.level().playSound(null, target.getX(), target.getY(), target.getZ(),
				net.mcreator.bowbash.sound.BowbashSounds.SWORD_HIT,
				net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 0.95f + player.getRandom().nextFloat() * 0.1f);
		// Push the target away from the player.
		Vec3 push = target.position().subtract(player.position());
		// This skips knockback when the target stands on the player's position, where the
		// direction would be zero.
		if (push.horizontalDistanceSqr() > 1.0e-4)
			target.knockback(kb, -push.x, -push.z);
		if (crit) {
			player.crit(target);
			player.level().playSound(null, target.getX(), target.getY(), target.getZ(),
					SoundEvents.PLAYER_ATTACK_CRIT, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.0f);
		}
		// This runs the held item's on-hit behaviour, such as durability use and enchantment
		// effects, once per landed strike.
		player.getMainHandItem().hurtEnemy(target, player);
	}

	/** Living targets whose bounding box is within {@code reach} of the player. */
	private static Iterable<LivingEntity> around(ServerPlayer player, float reach) {
		return around(player.position(), player, reach);
	}

	private static Iterable<LivingEntity> around(Vec3 center, ServerPlayer src, float reach) {
		// The vertical extent is always ±2 whatever the reach, so tall reaches only widen
		// horizontally.
		net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(center, center).inflate(reach, 2, reach);
		return src.level().getEntitiesOfClass(LivingEntity.class, box, e -> {
			// The player, dead entities, allies and the player's own tamed animals are never
			// struck.
			if (e == src || !e.isAlive() || e.isAlliedTo(src))
				return false;
			if (e instanceof net.minecraft.world.entity.TamableAnimal tm && tm.isOwnedBy(src))
				return false;
			// Distance is measured to the target's box, not its centre, so large mobs are caught
			// at their edge.
			return e.getBoundingBox().distanceToSqr(center) <= reach * reach;
		});
	}

	/** The living entity the player is looking at, within their entity reach, else null. */
	private static LivingEntity lookedAt(ServerPlayer player) {
		double reach = player.getAttributeValue(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get());
		Vec3 eye = player.getEyePosition();
		Vec3 end = eye.add(player.getLookAngle().scale(reach));
		var hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(player, eye, end,
				player.getBoundingBox().expandTowards(player.getLookAngle().scale(reach)).inflate(1), e ->
						e instanceof LivingEntity l && l.isAlive() && l != player, reach * reach);
		return hit != null && hit.getEntity() instanceof LivingEntity l ? l : null;
	}

	/** The horizontal unit vector the player is facing. */
	private static Vec3 forward(ServerPlayer player) {
		float yaw = player.getYRot() * Mth.DEG_TO_RAD;
		// Yaw 0 gives (0, 0, 1), which faces +Z.
		return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
	}

	private static float attackDamage(ServerPlayer player) {
		return (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
	}

	private static float attackSpeed(Player player) {
		return (float) player.getAttributeValue(Attributes.ATTACK_SPEED);
	}

	@SubscribeEvent
	public static void onLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
		// This drops any in-progress move so it cannot resume when the player rejoins.
		STATES.remove(event.getEntity().getUUID());
	}
}
