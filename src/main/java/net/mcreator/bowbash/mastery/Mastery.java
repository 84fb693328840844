package net.mcreator.bowbash.mastery;

import java.util.Locale;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Weapon mastery system. Every weapon type has a mastery rank 0-5, raised by spending that
 * type's points through {@link MasteryRankMessage}. The rank shifts a failure chance, a perk
 * chance and an i-frame scale, each taken from the weapon's {@link Kind}.
 *
 * The hooks:
 *   - {@link #onAttack}: a failed melee swing is cancelled outright;
 *   - {@link #onCriticalHit}: a melee perk roll makes the hit critical, or strengthens one
 *     that already is;
 *   - {@link #onShot}: a ranged shot may be deflected off its line and may become a crit;
 *   - {@link #onDamage}: i-frames after a hit are scaled by the attacker's weapon mastery
 *     and by the hurt player's armour mastery;
 *   - {@link #onHurt}: incoming damage on a player is raised or lowered by armour mastery.
 *
 * While {@code Feature.MASTERY} is off, ranks read as zero.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class Mastery {

	public static final int MAX_RANK = 5;

	/** Points needed to reach each rank, indexed by rank - 1. */
	private static final int[] RANK_COST = { 2, 3, 4, 5, 6 };

	/** Game time until which a target's scaled i-frames run; no rescale happens before then. */
	private static final String SCALED_UNTIL_KEY = "bowbash_mastery_iframes_until";

	/** Which weapon a fired projectile came from (set in {@link #onShot}); carried so
	 *  {@link #onDamage} can name the mastery without guessing from the shooter's held item. */
	private static final String SHOT_TYPE_KEY = "bowbash_mastery_shot";

	/** Set on projectiles that rolled a mastery crit; read by {@link #throwCrit}. */
	private static final String SHOT_CRIT_KEY = "bowbash_mastery_crit";

	/** Damage-modifier bonus added when a melee perk lands on a hit that is already critical. */
	private static final float DOUBLE_CRIT_BONUS = 0.5F;

	/** Damage multiplier for a mastery-crit shot or throw. */
	private static final float SHOT_CRIT = 1.5f;

	/** Damage multiplier when armour mastery fails. */
	private static final float GAP_DAMAGE = 1.3f;

	/** Damage multiplier when armour mastery deflects a hit. */
	private static final float DEFLECTED = 0.5f;

	/**
	 * Order matters, because armorType breaks ties in favour of earlier entries.
	 */
	private static final WeaponExp.WeaponType[] ARMOUR_TYPES = {
			WeaponExp.WeaponType.HEAVY_ARMOR, WeaponExp.WeaponType.STUDDED,
			WeaponExp.WeaponType.CHAINMAIL, WeaponExp.WeaponType.ARMOR
	};

	private Mastery() {
	}

	/**
	 * Per-kind fail/perk/scale values. Each is interpolated linearly from its {@code *Start}
	 * value at rank 0 to its {@code *Mastered} value at rank 5.
	 */
	public enum Kind {
		MELEE(  0.20f, 0.00f, 0.00f,  0.05f,  2.4f, 0.8f),
		/**
		 * Here the fail value is a miss half-angle in degrees for onShot, not a chance. It falls
		 * from 4 degrees at rank 0 to 0 at rank 5.
		 */
		RANGED( 4.00f, 0.00f, 0.00f,  0.05f,  2.4f, 0.8f),
		SHIELD( 0.20f, 0.00f, 0.00f,  0.05f,  1.4f, 0.8f),
		/**
		 * The armour scale rises with rank while the weapon rows fall, because it lengthens the
		 * wearer's own i-frames instead of a target's.
		 */
		ARMOR(  0.20f, 0.00f, 0.00f,  0.05f,  0.8f, 1.2f);

		private Kind(float failStart, float failMastered, float perkStart,
				float perkMastered, float scaleStart, float scaleMastered) {
			this.failStart = failStart;
			this.failMastered = failMastered;
			this.perkStart = perkStart;
			this.perkMastered = perkMastered;
			this.scaleStart = scaleStart;
			this.scaleMastered = scaleMastered;
		}

		final float failStart;
		final float failMastered;
		final float perkStart;
		final float perkMastered;
		final float scaleStart;
		final float scaleMastered;

		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}
		public float fail(int rank) {
			return Mth.m_14179_(progress(rank), failStart, failMastered);
		}
		public float perk(int rank) {
			return Mth.m_14179_(progress(rank), perkStart, perkMastered);
		}
		public float scale(int rank) {
			return Mth.m_14179_(progress(rank), scaleStart, scaleMastered);
		}
	}

	public static Kind kindOf(WeaponExp.WeaponType type) {
		return switch (type) {
			case BOW, SHORTBOW, LONGBOW, CROSSBOW, HEAVY_CROSSBOW, ARBALEST, THROWING_AXE -> Kind.RANGED;
			case SHIELD -> Kind.SHIELD;
			case ARMOR, HEAVY_ARMOR, CHAINMAIL, STUDDED -> Kind.ARMOR;
			default -> Kind.MELEE;
		};
	}

	/** Every known weapon type has a mastery. */
	public static boolean hasMastery(@Nullable WeaponExp.WeaponType type) {
		return type != null;
	}

	/** Points to buy a rank (2 for rank 1 … 6 for rank 5). */
	public static int cost(int rank) {
		// Out-of-range ranks are clamped, so cost(0) is 2 and cost(9) is 6. Going from rank 0 to
		// rank 5 costs 20 points in all.
		return RANK_COST[Mth.m_14045_(rank, 1, MAX_RANK) - 1];
	}

	/** 0.0 at rank 0 … 1.0 at rank 5 — every fail/perk/scale value interpolates along this axis. */
	private static float progress(int rank) {
		// For example, rank 3 gives 0.6, so the melee fail chance is 0.08 and the melee scale is
		// 1.44. Ranks outside 0-5 clamp to the ends.
		return Mth.m_14036_(rank / (float) MAX_RANK, 0.0f, 1.0f);
	}

	private static int rank(Player player, WeaponExp.WeaponType type) {
		// With the feature off every player counts as rank 0. That still applies the rank-0
		// values, such as a 20% failed-swing chance.
		return !Features.on(Features.Feature.MASTERY) ? 0 : WeaponExp.masteryRank(player, type);
	}

	/** Held melee weapon, or null (ranged classes handled in {@link #onShot}). */
	@Nullable
	private static WeaponExp.WeaponType meleeType(Player player) {
		WeaponExp.WeaponType type = WeaponExp.WeaponType.of(player.m_21205_());
		// Main hand only. Ranged, shield and armour types give null.
		return type != null && kindOf(type) == Kind.MELEE ? type : null;
	}

	/**
	 * HIGH priority: a failed melee swing is cancelled, and a no-damage sound marks the failure.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onAttack(AttackEntityEvent event) {
		Player player = event.getEntity();
		WeaponExp.WeaponType type = meleeType(player);
		if (player.m_9236_().m_5776_() || type == null) {
			return;
		}
		// At rank 0 one swing in five is cancelled, and the chance reaches 0 at rank 5.
		if (player.m_217043_().m_188501_() < Kind.MELEE.fail(rank(player, type))) {
			event.setCanceled(true);
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12315_, SoundSource.PLAYERS, 0.8f, 1.0f);
		}
	}

	/** LOW priority: a melee perk roll adds {@link #DOUBLE_CRIT_BONUS} to a hit that is already
	 *  critical, or forces a critical hit with at least a 1.5x modifier. */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onCriticalHit(CriticalHitEvent event) {
		Player player = event.getEntity();
		WeaponExp.WeaponType type = meleeType(player);
		if (player.m_9236_().m_5776_() || type == null) {
			return;
		}
		// The perk chance is 0 at rank 0, so no roll passes before rank 1, where it is 0.01.
		if (player.m_217043_().m_188501_() < Kind.MELEE.perk(rank(player, type))) {
			// Already critical means an earlier listener allowed it, or no listener decided and
			// vanilla rules made it one. A vanilla 1.5 becomes 2.0.
			if (event.getResult() == Event.Result.ALLOW
					|| (event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical())) {
				event.setDamageModifier(event.getDamageModifier() + DOUBLE_CRIT_BONUS);
			} else {
				// This also overrides a DENY set by a higher-priority listener.
				event.setResult(Event.Result.ALLOW);
				// Keeps any modifier above 1.5 that an earlier listener set.
				event.setDamageModifier(Math.max(event.getDamageModifier(), DOUBLE_CRIT_BONUS + 1));
			}
		}
	}

	// --- ranged hook — bows / crossbows / axes throws ---

	/**
	 * A projectile just entered the level: if a player fired it, mark it with its weapon type,
	 * deflect it by the rank's failure angle and roll a possible mastery crit.
	 */
	@SubscribeEvent
	public static void onShot(EntityJoinLevelEvent event) {
		Entity entity = event.getEntity();
		if (event.getLevel().m_5776_() || !(entity instanceof Projectile projectile)) {
			return;
		}
		// only player-fired projectiles
		Entity owner = projectile.m_19749_();
		if (!(owner instanceof ServerPlayer player)) {
			return;
		}
		// mark each projectile once, on its first tick
		if (entity.getPersistentData().m_128441_(SHOT_TYPE_KEY) || entity.f_19797_ > 1) {
			return;
		}
		// a thrown axe counts as the throwing axe; other projectiles take the held ranged weapon
		WeaponExp.WeaponType type = entity instanceof ThrownAxe ? WeaponExp.WeaponType.THROWING_AXE : rangedHeld(player);
		if (type == null) {
			return;
		}
		// only arrow-type projectiles are marked
		if (!(entity instanceof AbstractArrow)) {
			return;
		}
		entity.getPersistentData().m_128359_(SHOT_TYPE_KEY, type.id());
		int rank = rank(player, type);
		// The failure value is a miss half-angle in degrees; the shot is tilted by a random angle
		// up to it, in a random direction around the shot axis, keeping its speed.
		float missHalfAngle = Kind.RANGED.fail(rank) * 0.017453292F;
		// At rank 5 the half-angle is 0 and the shot flies untouched. At rank 2 it is 2.4 degrees.
		if (missHalfAngle > 0.0f) {
			Vec3 velocity = entity.m_20184_();
			double speed = velocity.m_82553_();
			// A near-zero velocity cannot be normalised reliably, so such a projectile keeps its
			// velocity.
			if (speed > 1.0e-4) {
				Vec3 shotDir = velocity.m_82541_();
				Vec3 reference = new Vec3(0.0, 1.0, 0.0);
				// Crossing with straight up gives an axis square to the shot. For a shot fired
				// straight up or down that product vanishes, so the x axis is used instead, which
				// is square to a vertical shot.
				Vec3 firstAxis = shotDir.m_82537_(reference);
				if (firstAxis.m_82556_() < 1.0e-6) {
					firstAxis = new Vec3(1.0, 0.0, 0.0);
				}
				firstAxis = firstAxis.m_82541_();
				// The shot direction and both unit axes are mutually perpendicular, so missAxis is
				// a unit vector off the shot line and deviatedDir keeps length 1.
				Vec3 secondAxis = firstAxis.m_82537_(shotDir).m_82541_();
				double miss = player.m_217043_().m_188501_() * missHalfAngle;
				double angle = player.m_217043_().m_188501_() * Math.PI * 2.0;
				Vec3 missAxis = firstAxis.m_82490_(Math.cos(angle))
					.m_82549_(secondAxis.m_82490_(Math.sin(angle)));
				Vec3 deviatedDir = shotDir.m_82490_(Math.cos(miss))
					.m_82549_(missAxis.m_82490_(Math.sin(miss)));
				entity.m_20256_(deviatedDir.m_82490_(speed));
			}
		}
		if (player.m_217043_().m_188501_() < Kind.RANGED.perk(rank)) {
			entity.getPersistentData().m_128379_(SHOT_CRIT_KEY, true);
			// An arrow takes the crit into its own damage here. A thrown axe only keeps the key
			// and gets SHOT_CRIT through throwCrit.
			if (entity instanceof AbstractArrow arrow && !(entity instanceof ThrownAxe)) {
				arrow.m_36762_(true);
				arrow.m_36781_(arrow.m_36789_() * SHOT_CRIT);
			}
		}
	}

	/** Damage multiplier for a thrown axe: {@link #SHOT_CRIT} if it rolled a mastery crit, else 1. */
	public static float throwCrit(Entity axe) {
		return axe.getPersistentData().m_128471_(SHOT_CRIT_KEY) ? SHOT_CRIT : 1.0f;
	}

	/** First ranged weapon in the main hand, then the off hand, or null. */
	@Nullable
	private static WeaponExp.WeaponType rangedHeld(Player player) {
		// The main hand wins when both hands hold a ranged weapon.
		for (ItemStack held : new ItemStack[] { player.m_21205_(), player.m_21206_() }) {
			WeaponExp.WeaponType type = WeaponExp.WeaponType.of(held);
			if (type != null && type.ranged()) {
				return type;
			}
		}
		return null;
	}

	// --- damage hook — which mastery landed this hit ---

	/** LOWEST: after every other {@link LivingDamageEvent} listener. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamage(LivingDamageEvent event) {
		LivingEntity hurt = event.getEntity();
		if (hurt.m_9236_().m_5776_()) return;
		Entity source = event.getSource().m_7639_();
		if (hurt instanceof ServerPlayer player && source != null && source != player) {
			WeaponExp.WeaponType armour = armorType(player);
			if (armour != null) {
				scaleInvulnerability(hurt, Kind.ARMOR.scale(rank(player, armour)), player.m_9236_().m_46467_());
			}
		}

		WeaponExp.WeaponType type = null;
		ServerPlayer attacker = null;
		// For this damage type the direct player's held melee weapon names the mastery. For a
		// projectile, the type stored when it was fired is used, so swapping weapons mid-flight
		// changes nothing.
		if (event.getSource().m_276093_(DamageTypes.f_268464_)
				&& event.getSource().m_7640_() instanceof ServerPlayer direct) {
			attacker = direct;
			type = meleeType(direct);
		} else if (event.getSource().m_7640_() instanceof Projectile projectile
				&& projectile.m_19749_() instanceof ServerPlayer owner
				&& projectile.getPersistentData().m_128441_(SHOT_TYPE_KEY)) {
			attacker = owner;
			type = typeById(projectile.getPersistentData().m_128461_(SHOT_TYPE_KEY));
		}
		// Unknown stored ids, non-melee held items and self-inflicted hits scale nothing.
		if (type == null || attacker == null || hurt == attacker) {
			return;
		}
		scaleInvulnerability(hurt, kindOf(type).scale(rank(attacker, type)), attacker.m_9236_().m_46467_());
	}

	private static void scaleInvulnerability(LivingEntity hurt, float factor, long gameTime) {
		// Only the part above 10 ticks is scaled. For example, 20 gives a base of 10, and a factor
		// of 2.4 turns it into 10 + 24 = 34 and blocks rescaling for the next 24 ticks.
		int base = hurt.f_19802_ - 10;
		// Both calls in onDamage can reach a player hurt by another player. The armour call runs
		// first and stores an end time at least one tick ahead, so the weapon call for that same
		// hit is skipped.
		if (base <= 0 || gameTime < hurt.getPersistentData().m_128454_(SCALED_UNTIL_KEY)) {
			return;
		}
		// At least 1, so even a tiny factor leaves one tick above 10 and an end time later than
		// now.
		int scaled = Math.max(1, Math.round(base * factor));
		hurt.f_19802_ = 10 + scaled;
		hurt.getPersistentData().m_128356_(SCALED_UNTIL_KEY, gameTime + scaled);
	}

	@Nullable
	private static WeaponExp.WeaponType typeById(String id) {
		for (WeaponExp.WeaponType type : WeaponExp.WeaponType.values()) {
			if (type.id().equals(id)) return type;
		}
		return null;
	}

	/** Shield failure chance for {@code player}. */
	public static float shieldSlip(Player player) {
		return Kind.SHIELD.fail(rank(player, WeaponExp.WeaponType.SHIELD));
	}

	/** Shield perk chance for {@code player}. */
	public static float shieldParry(Player player) {
		return Kind.SHIELD.perk(rank(player, WeaponExp.WeaponType.SHIELD));
	}

	/** Shield scale value for {@code player}. */
	public static float shieldRecovery(Player player) {
		return Kind.SHIELD.scale(rank(player, WeaponExp.WeaponType.SHIELD));
	}

	@Nullable
	public static WeaponExp.WeaponType armorType(Player player) {
		int[] counts = new int[ARMOUR_TYPES.length];
		for (EquipmentSlot slot : new EquipmentSlot[] {
				EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
			WeaponExp.WeaponType armour = WeaponExp.WeaponType.of(player.m_6844_(slot));
			for (int i = 0; i < ARMOUR_TYPES.length; i++) {
				if (armour == ARMOUR_TYPES[i]) counts[i]++;
			}
		}
		int selected = -1;
		for (int i = 0; i < counts.length; i++) {
			// Strictly greater, so a tie goes to the earlier entry of ARMOUR_TYPES. Two chainmail
			// and two studded pieces give STUDDED.
			if (counts[i] > 0 && (selected < 0 || counts[i] > counts[selected])) selected = i;
		}
		return selected < 0 ? null : ARMOUR_TYPES[selected];
	}

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onHurt(LivingHurtEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		Entity source = event.getSource().m_7639_();
		if (source == null || source == player) return;
		WeaponExp.WeaponType armour = armorType(player);
		if (armour == null) return;
		int rank = rank(player, armour);
		// These are two separate draws, and the perk roll happens only when the fail roll misses.
		// At rank 0, damage is raised by 1.3 one time in five and never lowered. At rank 5 it is
		// halved one time in twenty.
		if (player.m_217043_().m_188501_() < Kind.ARMOR.fail(rank)) {
			event.setAmount(event.getAmount() * GAP_DAMAGE);
		} else if (player.m_217043_().m_188501_() < Kind.ARMOR.perk(rank)) {
			event.setAmount(event.getAmount() * DEFLECTED);
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_11677_, SoundSource.PLAYERS, 0.8f, 1.5f);
		}
	}

	// --- upgrade: rank up, consuming that type's earned points ---

	static boolean rankUp(ServerPlayer player, WeaponExp.WeaponType type) {
		// Reads the stored rank directly, not through rank(), so ranking up works while the
		// feature is off.
		int rank = WeaponExp.masteryRank(player, type);
		// Affordability is checked before anything is spent, so a refused request changes nothing.
		if (!hasMastery(type) || rank >= MAX_RANK || !WeaponExp.canAfford(player, type, cost(rank + 1))) {
			return false;
		}
		WeaponExp.spend(player, type, cost(rank + 1));
		WeaponExp.setMasteryRank(player, type, rank + 1);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 0.8f);
		return true;
	}

	/** CLIENT→SERVER request to rank up the weapon sitting in the open dummy screen's slot. The
	 *  server re-derives the weapon, cost and affordability from its own copy of the stats. */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record MasteryRankMessage() {

		public static void encode(MasteryRankMessage message, FriendlyByteBuf buffer) {
		}

		public static MasteryRankMessage decode(FriendlyByteBuf buffer) {
			return new MasteryRankMessage();
		}

		public static void handle(MasteryRankMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			context.enqueueWork(() -> {
				ServerPlayer player = context.getSender();
				// The weapon comes from the server-side menu's first slot, since the message
				// carries no data.
				if (player != null && player.f_36096_ instanceof DummyGuiMenu menu) {
					WeaponExp.WeaponType type = WeaponExp.WeaponType.of(menu.m_38853_(0).m_7993_());
					if (type != null) {
						rankUp(player, type);
					}
				}
			});
			// Marked handled at once, while the rank-up itself runs later as queued work.
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(MasteryRankMessage.class, MasteryRankMessage::encode,
					MasteryRankMessage::decode, MasteryRankMessage::handle);
		}
	}
}
