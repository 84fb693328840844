package net.mcreator.bowbash.dash;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.lockon.LockOnServer;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Slows the world around a player, in two modes:
 *
 * <ul>
 *   <li><b>Bullet time</b> — reaching full draw with a bullet-time bow while
 *       <b>airborne</b> slows everything within {@link #RADIUS} blocks for
 *       {@link #DURATION} ticks. Once a shot is loosed in it, it keeps running
 *       while the player keeps drawing (or holds lock-ons) and has stamina. Every
 *       tagged arrow that hits costs {@link #HIT_COST} stamina. Touching the
 *       ground or water ends it after a short grace.</li>
 *   <li><b>Rush</b> — an open-ended window that drains stamina every tick and
 *       ends once stamina is empty.</li>
 * </ul>
 *
 * <p>Nearby creatures only tick every {@link #CREATURE_TICK_EVERY} ticks, and
 * other non-living entities are pulled back to {@link #TIME_SCALE} of their
 * movement each server tick. Players, anything carrying a player and the
 * player's own projectiles are spared.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class SlowMo {
	/** How long one bullet-time window lasts once triggered, in ticks. */
	public static final int DURATION = 30;
	/** How far the slowdown reaches, in blocks. */
	public static final double RADIUS = 16;
	/** Everything else moves at this fraction of its normal speed. */
	public static final double TIME_SCALE = 1.0 / 3.0;
	/**
	 * Creatures tick only on level ticks where game time is divisible by this value, so with 3
	 * they run one tick in three, matching TIME_SCALE.
	 */
	private static final int CREATURE_TICK_EVERY = 3;

	/** Stamina a slow-mo shot costs when it hits. */
	public static final float HIT_COST = 2.0F;
	/** While bullet time is sustained, stamina drains at this rate per second. */
	public static final float SUSTAIN_DRAIN_PER_SECOND = 2.0F;
	/** While rushing, stamina drains at this rate per second. */
	public static final float RUSH_DRAIN_PER_SECOND = 10.0F;
	public static final float RUSH_SHOT_COST = 5.0F;
	/** Persistent-data tag marking an arrow fired in slow motion. */
	private static final String SLOW_MO_SHOT_KEY = "bowbash_slow_mo_shot";

	/** Ticks after bullet time starts before touching the ground ends it. */
	private static final int LANDING_GRACE = 3;
	/** Fall damage is negated for this many ticks after slow motion ends. */
	private static final int FALL_PROTECTION_AFTER = 20;
	/** Sustained bullet time survives this many ticks after the bow was last drawn. */
	private static final int DRAW_GRACE = 10;
	/** Player uuid -> the tick that player's current slow-mo window expires on (server). */
	private static final Map<UUID, Long> ACTIVE_UNTIL = new HashMap<>();
	/** Player uuid -> tick the current slow-mo window started on (server). */
	private static final Map<UUID, Long> STARTED = new HashMap<>();
	/** Players whose slow-mo window is an offensive rush. */
	private static final Set<UUID> RUSHING = new HashSet<>();
	/** Players whose bullet time is being kept alive by shooting. */
	private static final Set<UUID> SUSTAINED = new HashSet<>();
	/** Players whose current draw has already reached full power. */
	private static final Set<UUID> FULL_DRAW_SEEN = new HashSet<>();
	/** Player uuid -> last tick a bullet-time bow was drawn; drives the draw grace. */
	private static final Map<UUID, Long> LAST_DRAWING = new HashMap<>();
	/** Player uuid -> tick until which a just-ended window still negates fall damage. */
	private static final Map<UUID, Long> FALL_PROTECTED_UNTIL = new HashMap<>();
	/** Living entities whose ticking is throttled this level tick (recomputed at START). */
	private static final Set<LivingEntity> SLOWED_CREATURES = new HashSet<>();

	/** Begin a timed bullet-time window (from the air, a bow at full draw). */
	public static void start(ServerPlayer player) {
		// With the feature off, nothing is recorded and nothing is sent to the client.
		if (!Features.on(Features.Feature.SLOW_MO))
			return;
		begin(player, DURATION, false);
		// Passing a null player plays the sound for everyone nearby, the triggering player
		// included. The higher pitch in startRush tells the two modes apart by ear.
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_11738_, SoundSource.PLAYERS, 0.7F, 1.6F);
	}

	/** Begin an offensive rush window of unlimited duration. */
	public static void startRush(ServerPlayer player) {
		if (!Features.on(Features.Feature.SLOW_MO))
			return;
		begin(player, -1, true);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_11738_, SoundSource.PLAYERS, 0.7F, 2.0F);
	}

	/** A negative {@code ticks} opens a window without a time limit. */
	private static void begin(ServerPlayer player, int ticks, boolean offensiveRush) {
		long now = player.m_9236_().m_46467_();
		// Long.MAX_VALUE keeps isActive true until stop is called, because game time never reaches
		// it.
		long until = ticks < 0 ? Long.MAX_VALUE : now + ticks;
		ACTIVE_UNTIL.put(player.m_20148_(), until);
		STARTED.put(player.m_20148_(), now);
		// Restarting always opens a timed window, even if the previous window had become
		// sustained.
		SUSTAINED.remove(player.m_20148_());
		if (offensiveRush)
			RUSHING.add(player.m_20148_());
		else
			RUSHING.remove(player.m_20148_());
		// Any negative duration is sent as -1, which the client reads as SlowMoMessage.SUSTAINED.
		sync(player, ticks < 0 ? SlowMoMessage.SUSTAINED : ticks, offensiveRush);
	}

	/** End the player's slow-mo window early. */
	public static void stop(ServerPlayer player) {
		SUSTAINED.remove(player.m_20148_());
		RUSHING.remove(player.m_20148_());
		// Fall protection and the 0 release are only issued if a window existed, so calling stop
		// on an idle player sends nothing.
		if (ACTIVE_UNTIL.remove(player.m_20148_()) != null) {
			STARTED.remove(player.m_20148_());
			FALL_PROTECTED_UNTIL.put(player.m_20148_(),
					player.m_9236_().m_46467_() + FALL_PROTECTION_AFTER);
			sync(player, 0, false);
		}
	}

	/**
	 * An expired window stays in ACTIVE_UNTIL until the level tick stops it, so the time
	 * comparison is what decides.
	 */
	public static boolean isActive(Player player) {
		Long until = ACTIVE_UNTIL.get(player.m_20148_());
		return until != null && player.m_9236_().m_46467_() < until;
	}

	/** True while this player's active window is an offensive rush. */
	public static boolean isRushing(Player player) {
		return RUSHING.contains(player.m_20148_()) && isActive(player);
	}

	/** True while this player's window is regular bullet time, not an offensive rush. */
	public static boolean isBulletTime(Player player) {
		return isActive(player) && !RUSHING.contains(player.m_20148_());
	}

	/** Negate fall damage during slow motion and shortly after it ends. */
	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		Long protectedUntil = FALL_PROTECTED_UNTIL.get(player.m_20148_());
		if (isActive(player)
				|| (protectedUntil != null && player.m_9236_().m_46467_() <= protectedUntil))
			event.setDamageMultiplier(0F);
	}

	/**
	 * Called when a shot is loosed: a player already in a regular bullet-time window
	 * switches it to sustained mode, so it keeps running as long as they stay engaged.
	 */
	public static void onBulletTimeShot(ServerPlayer player) {
		// Set.add returns false once the player is already sustained, so the client is switched to
		// open-ended mode only once per window.
		if (isBulletTime(player) && SUSTAINED.add(player.m_20148_()))
			sync(player, SlowMoMessage.SUSTAINED, false);
	}

	/** Mark a freshly fired slow-mo arrow so its hit is charged. */
	public static void tagShot(AbstractArrow arrow) {
		arrow.getPersistentData().m_128379_(SLOW_MO_SHOT_KEY, true);
	}

	/** Charge the owner stamina when a tagged slow-mo arrow hits something. */
	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		// Charged once for every hurt event from a tagged arrow, scaled by the owner's upgrades.
		// Arrows whose owner is not a server player cost nothing.
		if (event.getSource().m_7640_() instanceof AbstractArrow arrow
				&& arrow.getPersistentData().m_128471_(SLOW_MO_SHOT_KEY)
				&& arrow.m_19749_() instanceof ServerPlayer player)
			Stamina.consume(player, UpgradeEffects.cost(player, HIT_COST));
	}

	private static void sync(ServerPlayer player, int ticks, boolean rush) {
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new SlowMoMessage(ticks, rush));
	}

	/**
	 * This is true only while the item in use is a bow whose slow-mo type is bullet time.
	 */
	private static boolean isDrawingBulletTimeBow(Player player) {
		return player.m_6117_()
				&& UpgradeEffects.slowMoType(player.m_21211_()) == UpgradeEffects.SlowMoType.BULLET_TIME;
	}

	/** Bullet time begins only when the player is genuinely airborne. */
	private static boolean isAirborne(Player player) {
		return !player.m_20096_() && !player.m_20069_() && !player.m_6147_() && !player.m_20159_()
				&& !player.m_150110_().f_35935_ && !player.m_21255_() && !player.m_20077_();
	}

	/** Start air bullet time when a fresh draw reaches full power. */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// This runs server side only, once per tick, after the player has moved.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		if (!isDrawingBulletTimeBow(player)) {
			// Letting go clears the mark, so the next draw can trigger bullet time again.
			FULL_DRAW_SEEN.remove(player.m_20148_());
			return;
		}
		// This is refreshed every drawing tick and feeds the DRAW_GRACE check in onLevelTick.
		LAST_DRAWING.put(player.m_20148_(), player.m_9236_().m_46467_());
		if (FULL_DRAW_SEEN.contains(player.m_20148_()))
			return; // Already handled this draw.
		float power = UpgradeEffects.drawPower(player.m_21211_(),
				BowbashBowItem.statsOf(player.m_21211_()), player.m_21252_());
		if (power < 1.0F)
			return; // Wait for the draw to reach full power.
		// The draw is marked even when the player is on the ground, so jumping while still holding
		// a full draw does not start bullet time.
		FULL_DRAW_SEEN.add(player.m_20148_());
		// A running window, including a rush, is never restarted here.
		if (isAirborne(player) && !isActive(player))
			start(player); // A full draw on the ground does not start bullet time.
	}

	/** Gather the creatures near players in slow motion; recomputed at the start of each level tick. */
	private static void collectSlowedCreatures(ServerLevel level) {
		// The set is cleared on every level tick, so throttling ends within one tick of the window
		// closing and no entity is held longer.
		SLOWED_CREATURES.clear();
		if (ACTIVE_UNTIL.isEmpty())
			return;
		// The search area is a box grown by RADIUS on each side, not a sphere.
		for (ServerPlayer player : level.m_6907_())
			if (isActive(player))
				for (LivingEntity creature : level.m_6443_(LivingEntity.class,
						player.m_20191_().m_82400_(RADIUS),
						c -> !(c instanceof Player) && !c.m_146862_(p -> p instanceof Player)))
					SLOWED_CREATURES.add(creature);
	}

	/**
	 * Slowed creatures only tick every {@link #CREATURE_TICK_EVERY} ticks; on the
	 * skipped ticks their invulnerability timer still counts down.
	 */
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		// The client is skipped, and so is every creature not collected at the start of this level
		// tick.
		if (entity.m_9236_().m_5776_() || !SLOWED_CREATURES.contains(entity))
			return;
		if (entity.m_9236_().m_46467_() % CREATURE_TICK_EVERY != 0) {
			event.setCanceled(true);
			// Cancelling skips the tick that would count this timer down, so it is decremented
			// here to keep it running at normal speed.
			if (entity.f_19802_ > 0)
				entity.f_19802_--;
		}
	}

	/**
	 * START rebuilds the throttled creature set. END keeps each window alive or ends it, and slows
	 * non-living entities.
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (!(event.level instanceof ServerLevel level))
			return;
		if (event.phase == TickEvent.Phase.START) {
			collectSlowedCreatures(level);
			return;
		}
		if (ACTIVE_UNTIL.isEmpty())
			return;
		// The set is shared by all players, so an entity inside several players' radii is pulled
		// back only once per tick.
		Set<Entity> slowed = new HashSet<>();
		for (ServerPlayer player : level.m_6907_()) {
			Long until = ACTIVE_UNTIL.get(player.m_20148_());
			if (until == null)
				continue;
			long now = level.m_46467_();
			if (!player.m_6084_()) {
				stop(player);
				continue;
			}
			if (RUSHING.contains(player.m_20148_())) {
				// Rushes drain stamina every tick and end once it is empty.
				if (Stamina.get(player) <= 0) {
					stop(player);
					continue;
				}
				Stamina.consume(player, UpgradeEffects.cost(player, RUSH_DRAIN_PER_SECOND / 20F));
			} else {
				// During the first LANDING_GRACE ticks, ground and water are ignored. A missing
				// start time counts as zero ticks elapsed.
				boolean grounded = now - STARTED.getOrDefault(player.m_20148_(), now) > LANDING_GRACE
						&& (player.m_20096_() || player.m_20069_());
				if (grounded) {
					stop(player);
					continue;
				}
				if (SUSTAINED.contains(player.m_20148_())) {
					// Sustained bullet time lasts while the player keeps drawing (with a
					// short grace after each shot) or holds lock-ons, and has stamina.
					long lastDraw = LAST_DRAWING.getOrDefault(player.m_20148_(), Long.MIN_VALUE / 2);
					boolean fresh = isDrawingBulletTimeBow(player) || now - lastDraw <= DRAW_GRACE;
					boolean engaged = (fresh || LockOnServer.hasLocks(player)) && Stamina.get(player) > 0;
					if (!engaged) {
						stop(player);
						continue;
					}
					// The expiry is pushed two ticks ahead on every tick, so the window lapses by
					// itself if this upkeep stops reaching the player.
					ACTIVE_UNTIL.put(player.m_20148_(), now + 2);
					// The base drain of 0.1 per tick equals 2 per second. Each SUSPENSION upgrade
					// removes 25%, so two upgrades give 0.05, and four or more give nothing.
					float drainScale = Math.max(0F, 1F - 0.25F * Skills.count(
							UpgradeEffects.activeBow(player), SkillTree.Upgrade.SUSPENSION));
					Stamina.consume(player, UpgradeEffects.cost(player, 0.1F) * drainScale);
				} else if (now >= until) {
					stop(player);
					continue;
				}
			}
			player.m_183634_();

			for (Entity entity : level.m_45933_(player, player.m_20191_().m_82400_(RADIUS))) {
				// Living entities are throttled in onLivingTick instead, and entities carrying a
				// player are spared.
				if (entity instanceof LivingEntity || entity.m_146862_(e -> e instanceof Player)
						|| slowed.contains(entity))
					continue;
				if (entity instanceof Projectile proj && proj.m_19749_() == player)
					continue; // The player's own projectiles are left alone.
				// Pull the entity back so it only covers TIME_SCALE of this tick's movement.
				Vec3 move = entity.m_20182_().m_82492_(entity.f_19854_, entity.f_19855_, entity.f_19856_);
				// Entities that have not moved are only marked, not repositioned.
				if (move.m_82556_() > 1.0E-6)
					entity.m_146884_(entity.m_20182_().m_82546_(move.m_82490_(1 - TIME_SCALE)));
				slowed.add(entity);
			}
		}
	}

	/**
	 * Every per-player entry is dropped on logout, so a player who rejoins starts with no window
	 * and no fall protection.
	 */
	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID id = event.getEntity().m_20148_();
		ACTIVE_UNTIL.remove(id);
		STARTED.remove(id);
		RUSHING.remove(id);
		SUSTAINED.remove(id);
		FULL_DRAW_SEEN.remove(id);
		LAST_DRAWING.remove(id);
		FALL_PROTECTED_UNTIL.remove(id);
	}
}
