package net.mcreator.bowbash.dash;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.lockon.LockOnServer;
import net.mcreator.bowbash.rope.Tether;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * Dashes for a drawn bow (tuned by its class) or a held melee weapon
 * (gauntlets, tridents, swords, daggers, zweihanders): four horizontal
 * directions plus, where the profile allows it, UP and DOWN.
 */
public class BowDash {
	// Dash distance: a profile's distance scales both its push and its duration
	public static final float USUAL_DISTANCE = 0.6F;
	/**
	 * Full distance 1.0 covers up to 6.5 blocks at speed 1 over 8 ticks. The tick count grows as
	 * distance^1.3, so short dashes also get fewer ticks.
	 */
	public static final float DASH_MAX_DISTANCE = 6.5F;
	public static final float DASH_MAX_TICKS = 8.0F;
	public static final float DASH_TICKS_CURVE = 1.3F;
	// Invulnerability window, interpolated over the profile's distance
	public static final int IMMUNITY_MIN_TICKS = 6;
	public static final int IMMUNITY_MAX_TICKS = 14;
	// Momentum bleed when the distance dash's push ends/stalls
	public static final double DASH_BRAKE = 0.4;
	// Vertical dashes keep only this share of horizontal speed
	public static final double VERTICAL_DASH_KEEP_HORIZONTAL = 0.5;
	public static final int COOLDOWN = 10;
	/**
	 * Persistent tag holding the game time of the last accepted dash.
	 */
	private static final String LAST_DASH_KEY = "bowbash_last_dash";

	public enum Direction { FORWARD, BACK, LEFT, RIGHT, UP, DOWN;

		public boolean isVertical() {
			return this == UP || this == DOWN;
		}
	}

	// Lift of horizontal dashes and speeds of vertical dashes
	public static final double GROUND_LIFT = 0.25;
	public static final double AIR_LIFT = 0.15;
	public static final double UP_SPEED = 0.9;
	public static final double DOWN_SPEED = -1.5;

	/**
	 * cost is stamina, speed scales the push, vertical allows UP/DOWN, and bow marks a drawn-bow
	 * dash. distance is expected within 0.2..1.0.
	 */
	public record DashProfile(float cost, double speed, boolean vertical, boolean bow, float distance) {
		public DashProfile(float cost, double speed, boolean vertical, boolean bow) {
			this(cost, speed, vertical, bow, USUAL_DISTANCE);
		}

		// Number of ticks the horizontal push lasts; grows with distance
		public int ticks() {
			// At least one tick. At distance 0.6, 8 * 0.6^1.3 ≈ 4.1 gives 4 ticks. At 1.0 it gives
			// 8, and at 0.2 it gives 1.
			return Math.max(1, Math.round(DASH_MAX_TICKS * (float)Math.pow(distance, DASH_TICKS_CURVE)));
		}

		// Per-tick push speed, spreading the distance over ticks()
		public double pushSpeed() {
			// At distance 0.6 and speed 1, 6.5 * 0.6 / 4 ≈ 0.98 per tick. At 1.0 it is 6.5 / 8 ≈
			// 0.81.
			return DASH_MAX_DISTANCE * distance * speed / ticks();
		}

		// Distance 0.2 gives the minimum window, 1.0 the maximum
		public int immunityTicks() {
			// At distance 0.6 the weight is 0.5, which gives 10 ticks.
			return Math.round(
					Mth.m_14179_((distance - 0.2F) / 0.8F,
							IMMUNITY_MIN_TICKS, IMMUNITY_MAX_TICKS));
		}
	}

	private static final DashProfile DAGGER_DASH = new DashProfile(25, 1.5, true, false);
	private static final DashProfile SWORD_DASH = new DashProfile(50, 1, true, false);
	private static final DashProfile ZWEIHANDER_DASH = new DashProfile(100, 1, true, false);

	/** Stamina-free, short, horizontal-only dodge. */
	public static final DashProfile AUTO_DODGE = new DashProfile(0, 1, false, false, 0.2F);

	/** The dash profile for what the player holds, or null if it can't dash. */
	@Nullable
	public static DashProfile profile(Player player) {
		// A drawn bow outranks whatever melee weapon is held.
		BowClass bow = drawnBowClass(player);
		if (bow != null) {
			return new DashProfile(bow.getDashCost(), bow.getDashSpeed(), bow.hasVerticalDashes(), true,
					WeaponChoices.dashDistance(player.m_21211_()));
		}
		var mainHand = player.m_21205_();
		// Gauntlets in the main hand take precedence over the offhand
		ItemStack gauntlet = Gauntlets.tierOf(mainHand) != null ? mainHand : player.m_21206_();
		// Gauntlets dash like daggers, unless a sword is held in the main hand
		if (!(mainHand.m_41720_() instanceof SwordItem) && Gauntlets.tierOf(gauntlet) != null) {
			return new DashProfile(DAGGER_DASH.cost(), DAGGER_DASH.speed(), DAGGER_DASH.vertical(), false,
					WeaponChoices.dashDistance(gauntlet));
		}
		// Tridents dash like swords
		if (mainHand.m_41720_() instanceof TridentItem) {
			return new DashProfile(SWORD_DASH.cost(), SWORD_DASH.speed(), SWORD_DASH.vertical(), false,
					WeaponChoices.dashDistance(mainHand));
		}
		// Only swords, tridents and gauntlets give melee dashes. Anything else cannot dash.
		if (!(mainHand.m_41720_() instanceof SwordItem)) return null;
		// Zweihanders are checked before daggers, and both before the plain sword profile.
		var base = mainHand.m_41720_() instanceof ZweihanderItem ? ZWEIHANDER_DASH
				: mainHand.m_41720_() instanceof DaggerItem ? DAGGER_DASH : SWORD_DASH;
		return new DashProfile(base.cost(), base.speed(), base.vertical(), false,
				WeaponChoices.dashDistance(mainHand));
	}

	/** Stamina cost of a dash; a draining move takes at least all remaining stamina. */
	public static float cost(Player player, DashProfile profile, @Nullable DashMove move, float stamina) {
		// With no move the multiplier is 1, and upgrades adjust the result.
		float cost = UpgradeEffects.cost(player, profile.cost() * (move == null ? 1.0F : move.costMultiplier));
		// A draining move costs max(cost, stamina). With 30 stamina and a cost of 25, it costs 30.
		return move != null && move.drainsAll() ? Math.max(cost, stamina) : cost;
	}

	/** The bow's class while it is being drawn, else null. */
	@Nullable
	public static BowClass drawnBowClass(Player player) {
		return player.m_6117_() ? bowClassOf(player.m_21211_()) : null;
	}

	@Nullable
	public static BowClass bowClassOf(ItemStack stack) {
		var stats = BowbashBowItem.statsOf(stack);
		return stats == null ? null : stats.getBowClass();
	}

	/** Can this player dash at all right now: not spectating, riding,
	 *  gliding, flying or sleeping, holding something with a dash
	 *  profile, and not blocked by a skill. */
	public static boolean canDash(Player player) {
		return !player.m_5833_() && !player.m_20159_() && !player.m_21255_() && !player.m_150110_().f_35935_
				&& !player.m_5803_() && profile(player) != null && !SkillEffects.dashBlocked(player);
	}

	public static boolean canDashDirection(Player player, DashProfile profile, Direction direction) {
		if (!direction.isVertical()) return true;
		// UP is allowed from the ground. DOWN is allowed only while airborne.
		return profile.vertical() && (direction == Direction.UP || !player.m_20096_());
	}

	/** Applies the motion: distance dashes shove the player for the
	 *  profile's duration (see tickPush); vertical dashes launch/slam
	 *  with the 50% horizontal carry. */
	public static void applyMotion(Player player, Direction direction, DashProfile profile) {
		var motion = player.m_20184_();
		if (direction.isVertical()) {
			double launch = direction == Direction.UP ? UP_SPEED : DOWN_SPEED;
			player.m_20334_(motion.f_82479_ * VERTICAL_DASH_KEEP_HORIZONTAL, launch,
					motion.f_82481_ * VERTICAL_DASH_KEEP_HORIZONTAL);
		} else {
			// Degrees to radians. At yaw 0, forward is (0, 0, 1) and LEFT is (1, 0, 0).
			float yaw = player.m_146908_() * 0.017453292F;
			double fx = -Mth.m_14031_(yaw);
			double fz = Mth.m_14089_(yaw);
			Vec3 push = switch (direction) {
				case FORWARD -> new Vec3(fx, 0, fz);
				case BACK -> new Vec3(-fx, 0, -fz);
				case LEFT -> new Vec3(fz, 0, -fx);
				case RIGHT -> new Vec3(-fz, 0, fx);
				// Never reached, because vertical directions take the branch above.
				default -> Vec3.f_82478_;
			};
			// Ground dashes hop; air dashes keep at least AIR_LIFT of upward speed
			double lift = player.m_20096_() ? GROUND_LIFT : Math.max(motion.f_82480_, AIR_LIFT);
			double speed = profile.pushSpeed();
			player.m_20334_(push.f_82479_ * speed, lift, push.f_82481_ * speed);
			// tickPush keeps this horizontal push for the profile's ticks
			pushX = push.f_82479_ * speed;
			pushZ = push.f_82481_ * speed;
			// This tick sets the first push. tickPush then re-applies it until its countdown runs
			// out.
			pushTicks = profile.ticks();
		}
	}

	// Remaining horizontal dash push
	public static double pushX, pushZ;
	public static int pushTicks;

	public static void tickPush(Player player) {
		if (pushTicks <= 0) return;
		var motion = player.m_20184_();
		pushTicks--;
		// The counter drops before the check. With ticks() = 4 the push is re-applied 3 times, and
		// the 4th call brakes.
		if (pushTicks <= 0 || player.f_19862_) {
			// Push over or blocked by a wall: bleed horizontal speed, keep vertical
			pushTicks = 0;
			player.m_20334_(motion.f_82479_ * DASH_BRAKE, motion.f_82480_, motion.f_82481_ * DASH_BRAKE);
		} else {
			player.m_20334_(pushX, motion.f_82480_, pushZ);
		}
	}

	/** Extends the dash invulnerability window; never shortens it. */
	public static void grantImmunity(Player player, int ticks) {
		long until = player.m_9236_().m_46467_() + ticks;
		// Overwrites the end time only when the new one is later.
		if (until > player.getPersistentData().m_128454_(IMMUNE_KEY)) player.getPersistentData().m_128356_(IMMUNE_KEY, until);
	}

	private static final String IMMUNE_KEY = "bowbash_dash_immune_until";

	/** True while the dash invulnerability window lasts. */
	public static boolean immune(Player player) {
		// The stored time is the first tick that is no longer immune.
		return player.m_9236_().m_46467_() < player.getPersistentData().m_128454_(IMMUNE_KEY);
	}

	public static void onServerDash(ServerPlayer player, Direction direction) {
		var profile = profile(player);
		if (profile == null || !canDash(player) || !canDashDirection(player, profile, direction)) return;
		long now = player.m_9236_().m_46467_();
		// At least 5 ticks between accepted dashes. A missing tag reads 0, so a first dash passes.
		if (now - player.getPersistentData().m_128454_(LAST_DASH_KEY) < 5L) return;
		// Checked before the stamina is spent, so Ground Rush needs a full 100 stamina going into
		// the dash.
		boolean boost = profile.bow() && UpgradeEffects.slowMoType(player.m_21211_()) == UpgradeEffects.SlowMoType.GROUND_RUSH
				&& Stamina.get(player) >= Stamina.MAX && player.m_20096_();
		DashMove move = profile.bow() ? null : DashMove.forDash(player.m_21205_(), direction);
		// A failed payment rejects the dash entirely. No cooldown, immunity or effects are
		// applied.
		if (!Stamina.tryConsume(player, cost(player, profile, move, Stamina.get(player)))) return;
		player.getPersistentData().m_128356_(LAST_DASH_KEY, now);
		// The window is set outright from now and replaces any earlier end time.
		player.getPersistentData().m_128356_(IMMUNE_KEY,
				now + Math.round(profile.immunityTicks() * SkillEffects.iframeScale(player)));
		SkillEffects.onDodge(player);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				BowbashSounds.DASH,
				SoundSource.PLAYERS, 0.8f, 0.95f + player.m_217043_().m_188501_() * 0.1f);
		if (direction != Direction.UP)
			((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_123796_,
					player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 8, 0.3, 0.05, 0.3, 0.02);
		// Slam moves bring their own impact, so DashEffects must not crater as well.
		DashEffects.onDash(player, direction, profile.bow(), move == DashMove.JUMP_SLAM || move == DashMove.GROUND_SLAM);
		if (move != null) DashMoves.onDash(player, direction, move);
		Tether.onDash(player, direction);
		// A drawn bow with locks fires its volley on the dash (see firesLocks);
		// a boosted ground dash also starts a rush
		var bow = drawnBowClass(player);
		if (bow != null && firesLocks(player.m_21211_(), bow, direction) && LockOnServer.hasLocks(player)) {
			var heldItem = player.m_21211_();
			InteractionHand hand = player.m_7655_();
			var stats = BowbashBowItem.statsOf(heldItem);
			// The item, hand and draw power are captured before m_5810_(), so they reflect the
			// draw in progress. The draw is stopped, not released: a release would start the volley
			// itself, and the one below would be a second.
			float drawPower = stats == null ? 0f : BowbashBowItem.drawPower(player, heldItem, stats, player.m_21252_());
			player.m_5810_();
			boolean started = stats != null && LockOnServer.startVolley(player, heldItem, stats, BowbashBowItem.shotProfile(player, heldItem, stats), hand, BowbashBowItem.volleyPower(stats, drawPower), drawPower);
			// A rush starts only if the volley actually started and the dash qualified for the
			// boost.
			if (started && boost) {
				SlowMo.startRush(player);
			}
		}
	}

	/** Whether a dash fires the bow's locked volley: never on UP dashes,
	 *  and for heavy bows only with Ground Rush. */
	public static boolean firesLocks(ItemStack bowStack, BowClass bowClass, Direction direction) {
		// UP dashes never fire. Heavy bows fire only with Ground Rush, and all other classes
		// always fire.
		if (direction == Direction.UP) return false;
		return bowClass != BowClass.HEAVY
				|| UpgradeEffects.slowMoType(bowStack) == UpgradeEffects.SlowMoType.GROUND_RUSH;
	}
}
