/*
 * Applies skill-tree upgrade effects through Forge event handlers and keeps per-player timers and
 * counters in persistent NBT data, with expiry measured in world game time. Damage runs through
 * onHurt, which chains several steps: aegis reduction for player victims, berserk bonuses from war
 * axes or thrown axes, then cleave, counterpunch and riposte multipliers. Other classes call
 * startCleave/endCleave, onParry, onUppercut and returnToSender to set the state these hooks read.
 * Projectile reflections are queued in a static list and replayed at the end of the server tick.
 * Tick, item-attribute, entity-join, impact and knockback handlers cover speed, Rally, gauntlet
 * and crossbow upgrades.
 */
package net.mcreator.bowbash.skill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Timed and reactive effects for the non-passive skill tree upgrades
 * (all values tunable below).
 *
 * <p>Berserker (war axe) — a hit has a 10% chance (plus 5% per Bloodlust) to
 * stack a frenzy: +10% move speed per stack and bonus damage that scales with
 * the target's current health and your missing health, for five seconds.
 * Thrown axes can roll it too.</p>
 *
 * <p>Duelist (gauntlets) — a successful parry opens a riposte window for your
 * next attack; an uppercut with Second Wind restores some stamina.</p>
 *
 * <p>Aegis (shield) — other players blocking with an Aegis shield within 3
 * blocks (more with Wide Ward) reduce the damage you take (more with Bulwark,
 * at most 90%); Bastion gives a chance to negate projectiles.</p>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class TreeEffects {

	/**
	 * Keys in the player's persistent data; each *_UNTIL key holds an absolute game time, and its
	 * window counts as open while the current time is less than or equal to it.
	 */
	private static final String BERSERK_KEY = "bowbash_berserk";
	private static final String BERSERK_UNTIL_KEY = "bowbash_berserk_until";
	private static final String COUNTER_UNTIL_KEY = "bowbash_counter_until";
	private static final String RIPOSTE_UNTIL_KEY = "bowbash_riposte_until";
	private static final String RIPOSTE_KEY = "bowbash_riposte";
	private static final String CLEAVE_KEY = "bowbash_cleave"; // set while a multi-target cleave resolves
	/**
	 * A fixed UUID lets setSpeed find and replace its own movement modifier instead of adding a
	 * second one.
	 */
	public static final UUID BERSERK_ID = UUID.fromString("9b8e1f2a-3c4d-4e5f-8a6b-7c8d9e0f1a2b");
	private static final UUID KNUCKLES_ID = UUID.fromString("1a2b3c4d-5e6f-4a7b-8c9d-0e1f2a3b4c5d");
	/**
	 * One id per hand: index 0 is used for the main hand and index 1 for the off hand, so both
	 * hands can carry a Plated modifier at once.
	 */
	private static final UUID[] PLATED_IDS = {
			UUID.fromString("2b3c4d5e-6f7a-4b8c-9d0e-1f2a3b4c5d6e"),
			UUID.fromString("3c4d5e6f-7a8b-4c9d-0e1f-2a3b4c5d6e7f")};

	// ---- Tuning ----
	private static final float BERSERK_CHANCE = 0.10f;
	/**
	 * Added once per Bloodlust level, and only for melee hits.
	 */
	private static final float BLOODLUST_CHANCE = 0.05f;
	private static final float BERSERK_SPEED = 0.10f;
	/**
	 * Fraction of the target's current m_21223_ value added per berserk stack.
	 */
	private static final float BERSERK_HEALTH_SHARE = 0.02f;
	private static final float RECKLESS = 0.50f;
	private static final float BLOODTHIRST_HEAL = 0.50f;
	/**
	 * Frenzy length; each proc resets it to the full 100 ticks.
	 */
	private static final int BERSERK_TICKS = 100;
	/**
	 * Base cap on stacks; each Frenzy level on a melee weapon raises it by one.
	 */
	private static final int BERSERK_STACKS = 2;
	private static final int WAR_CRY_TICKS = 60;
	private static final double WAR_CRY_RADIUS = 4.0;

	private static final float CLEAVE = 0.25f;
	private static final float COUNTERPUNCH = 0.50f;
	private static final float RIPOSTE = 0.30f;
	private static final int COUNTER_TICKS = 40;
	private static final int RIPOSTE_TICKS = 50;
	private static final float SECOND_WIND = 5.0f;

	/**
	 * Pending reflections, each stored as {reflecting player, projectile, velocity when queued,
	 * shooter when queued}; onServerTick consumes and clears the whole list.
	 */
	private static final List<Object[]> RETURNS = new ArrayList<>();

	private static final float AEGIS_RADIUS = 3.0f;
	private static final float WIDE_WARD = 1.0f;
	private static final float AEGIS_SHIELDING = 0.30f;
	private static final float BULWARK = 0.10f;
	private static final float BASTION = 0.25f;
	private static final float KNUCKLES = 0.50f;
	private static final float PLATED = 1.0f;

	// Crossbow branch
	private static final String SHRAPNEL_KEY = "bowbash_shrapnel";
	/**
	 * Stored on the bolt and read back by blastBonus, so the extra radius travels with the
	 * projectile itself.
	 */
	private static final String BLAST_BONUS_KEY = "bowbash_blast_bonus";
	private static final double HEAVY_BOLTS = 0.10, STEADY_AIM = 0.10, SHRAPNEL = 0.20;
	private static final double SHRAPNEL_RADIUS = 2.0, BLAST_RADIUS = 1.0;
	private static final float UNDERTOW = 0.40f;

	/**
	 * Holds only static state and handlers, so it is never instantiated.
	 */
	private TreeEffects() {
	}

	// ---------- Berserker ----------

	public static int berserkStacks(Player player) {
		// Stale counts stay in the tag after expiry but are reported as 0, so callers never see an
		// expired frenzy.
		CompoundTag tag = player.getPersistentData();
		return player.m_9236_().m_46467_() <= tag.m_128454_(BERSERK_UNTIL_KEY) ? tag.m_128451_(BERSERK_KEY) : 0;
	}

	private static void maybeBerserk(ServerPlayer player, ItemStack stack, boolean thrown) {
		// Thrown axes use a flat 0.10; a melee war axe with two Bloodlust levels gets 0.10 + 0.05
		// × 2 = 0.20.
		float chance = thrown ? BERSERK_CHANCE
				: BERSERK_CHANCE + BLOODLUST_CHANCE * Skills.count(stack, SkillTree.Upgrade.BLOODLUST);
		// The roll is a float in [0, 1), and any roll at or above the chance cancels the proc.
		if (player.m_217043_().m_188501_() >= chance)
			return;
		// With Frenzy 1 on a melee hit the cap is 2 + 1 = 3.
		int stacks = BERSERK_STACKS + (thrown ? 0 : Skills.count(stack, SkillTree.Upgrade.FRENZY));
		CompoundTag tag = player.getPersistentData();
		// Each proc adds one stack up to the cap; an expired frenzy reads as 0, so it restarts at
		// 1.
		tag.m_128405_(BERSERK_KEY, Math.min(stacks, berserkStacks(player) + 1));
		// The whole window is refreshed on every proc, so stacks persist only while procs keep
		// coming within 100 ticks.
		tag.m_128356_(BERSERK_UNTIL_KEY, player.m_9236_().m_46467_() + BERSERK_TICKS);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_12363_, SoundSource.PLAYERS, 0.35f, 1.6f);
		if (player.m_9236_() instanceof ServerLevel level)
			level.m_8767_(ParticleTypes.f_123792_, player.m_20185_(), player.m_20186_() + 2.1, player.m_20189_(), 2,
					0.3, 0.1, 0.3, 0);
		// War Cry fires only on melee procs and hits every living entity in the enlarged box
		// except the player, other players and armor stands.
		if (!thrown && Skills.has(stack, SkillTree.Upgrade.WAR_CRY)) {
			for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class,
					player.m_20191_().m_82400_(WAR_CRY_RADIUS),
					s -> s != player && s.m_6084_() && !(s instanceof Player) && !(s instanceof ArmorStand)))
				e.m_147207_(new MobEffectInstance(MobEffects.f_19613_, WAR_CRY_TICKS, 0), player);
		}
	}

	/**
	 * Reads the stacks that exist before this hit's proc roll, so a new proc only strengthens
	 * later hits.
	 */
	private static float berserkDamage(ServerPlayer player, ItemStack stack, LivingEntity target, float amount,
			boolean thrown) {
		int stacks = berserkStacks(player);
		if (stacks <= 0)
			return amount;
		// The divisor is floored at 1 to avoid dividing by zero; with values 10 and 20, missing =
		// 1 − 10/20 = 0.5.
		float missing = 1.0f - player.m_21223_() / Math.max(1.0f, player.m_21233_());
		float reckless = thrown ? 0.0f : RECKLESS * Skills.count(stack, SkillTree.Upgrade.RECKLESS);
		// Example: target value 40, 2 stacks, missing 0.5, Reckless 1 gives 40 × 0.02 × 2 × 1.5 ×
		// 1.5 = 3.6.
		float bonus = target.m_21223_() * BERSERK_HEALTH_SHARE * stacks * (1.0f + missing) * (1.0f + reckless);
		// Bloodthirst heals on every melee hit made during a frenzy, whatever the size of the
		// bonus.
		if (!thrown && Skills.count(stack, SkillTree.Upgrade.BLOODTHIRST) > 0)
			player.m_5634_(BLOODTHIRST_HEAL * Skills.count(stack, SkillTree.Upgrade.BLOODTHIRST));
		// The bonus is capped at the base amount, so a hit at most doubles: amount 3 with bonus
		// 3.6 returns 6.
		return amount + Math.min(amount, bonus);
	}

	/** Flags the player during a cleave on two or more targets so its hits pick up the Cleave bonus. */
	public static void startCleave(Player player, int targets) {
		// Checks the main-hand item; endCleave must follow, or the flag stays set and every later
		// war-axe hit gains the 25% bonus.
		if (targets >= 2 && Skills.has(player.m_21205_(), SkillTree.Upgrade.CLEAVE))
			player.getPersistentData().m_128379_(CLEAVE_KEY, true);
	}

	public static void endCleave(Player player) {
		player.getPersistentData().m_128473_(CLEAVE_KEY);
	}

	// ---------- Damage hooks ----------

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onHurt(LivingHurtEvent event) {
		// LOW priority makes this run after handlers at normal priority, so it scales the amount
		// those handlers leave behind.
		LivingEntity target = event.getEntity();
		// Timers and modifiers live on the server side only, so client-side events are ignored.
		if (target.m_9236_().m_5776_())
			return;
		long time = target.m_9236_().m_46467_();

		// A blow to a player opens a counterpunch window and is reduced by nearby aegis shields.
		if (target instanceof ServerPlayer victim) {
			// The counterpunch window opens only when the source names some other entity, and the
			// upgrade may sit in either hand.
			if (event.getSource().m_7639_() != null && event.getSource().m_7639_() != victim
					&& hasIn(victim, SkillTree.Upgrade.COUNTERPUNCH))
				victim.getPersistentData().m_128356_(COUNTER_UNTIL_KEY, time + COUNTER_TICKS);
			// Every hit on a player goes through aegis, including hits from thrown axes and
			// non-player sources.
			event.setAmount(aegis(victim, event.getSource().m_7640_() instanceof Projectile,
					event.getAmount()));
		}

		// Thrown axe: berserker proc on the owner.
		if (event.getSource().m_7640_() instanceof ThrownAxe axe && axe.m_19749_() instanceof ServerPlayer owner
				&& Skills.has(axe.getItem(), SkillTree.Upgrade.BERSERKER)) {
			// A thrown axe never gets the Bloodlust, Frenzy, Reckless or Bloodthirst terms, and
			// the return below keeps it clear of cleave, counterpunch and riposte.
			event.setAmount(berserkDamage(owner, axe.getItem(), target, event.getAmount(), true));
			maybeBerserk(owner, axe.getItem(), true);
			return;
		}
		// Only direct hits count, where the attacking player is also the direct entity;
		// projectiles and indirect damage stop here.
		if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)
				|| event.getSource().m_7640_() != attacker)
			return;
		ItemStack weapon = attacker.m_21205_();
		float amount = event.getAmount();
		// The order is berserk bonus, then cleave ×1.25, then the proc roll, so the cleave
		// multiplier also scales the berserk bonus.
		if (weapon.m_41720_() instanceof WaraxeItem) {
			amount = berserkDamage(attacker, weapon, target, amount, false);
			if (attacker.getPersistentData().m_128471_(CLEAVE_KEY))
				amount *= (1.0f + CLEAVE);
			maybeBerserk(attacker, weapon, false);
		}
		CompoundTag tag = attacker.getPersistentData();
		// Needs gauntlets with Counterpunch in the main hand; the window is used up by the first
		// qualifying hit.
		if (Gauntlets.tierOf(weapon) != null && Skills.has(weapon, SkillTree.Upgrade.COUNTERPUNCH)
				&& time <= tag.m_128454_(COUNTER_UNTIL_KEY)) {
			amount *= (1.0f + COUNTERPUNCH);
			tag.m_128473_(COUNTER_UNTIL_KEY);
		}
		// Riposte works with any weapon and is used up on its first hit; level 2 gives 1 + 0.3 × 2
		// = 1.6. Together with Counterpunch, base 4 becomes 4 × 1.5 × 1.3 = 7.8 at Riposte 1.
		if (time <= tag.m_128454_(RIPOSTE_UNTIL_KEY)) {
			amount *= 1.0f + RIPOSTE * tag.m_128451_(RIPOSTE_KEY);
			tag.m_128473_(RIPOSTE_UNTIL_KEY);
		}
		event.setAmount(amount);
	}

	/** True if the item in either hand has the upgrade. */
	private static boolean hasIn(Player player, SkillTree.Upgrade upgrade) {
		return Skills.has(player.m_21205_(), upgrade) || Skills.has(player.m_21206_(), upgrade);
	}

	/** Opens a riposte window, scaled by the shield's Riposte level, after a successful parry. */
	public static void onParry(ServerPlayer player, ItemStack shield) {
		// At level 0 nothing is written, so an earlier open window is left as it was.
		int level = Skills.count(shield, SkillTree.Upgrade.RIPOSTE);
		if (level > 0) {
			player.getPersistentData().m_128356_(RIPOSTE_UNTIL_KEY, player.m_9236_().m_46467_() + RIPOSTE_TICKS);
			player.getPersistentData().m_128405_(RIPOSTE_KEY, level);
		}
	}

	/** Second Wind — an uppercut restores some stamina. */
	public static void onUppercut(ServerPlayer player, ItemStack gauntlet) {
		// Stamina is clamped to Stamina.MAX, so Second Wind can't overfill it.
		if (Skills.has(gauntlet, SkillTree.Upgrade.SECOND_WIND))
			Stamina.set(player, Math.min(Stamina.MAX, Stamina.get(player) + SECOND_WIND));
	}

	/** Return to Sender — queues the projectile to be turned back at its original shooter at the end of the tick. */
	public static void returnToSender(ServerPlayer player, Entity projectile) {
		// Entities that aren't Projectiles are ignored; velocity and shooter are captured now,
		// when the call is made, and not at replay.
		if (projectile instanceof Projectile p)
			RETURNS.add(new Object[]{player, p, p.m_20184_(), p.m_19749_()});
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Runs once per tick, in the END phase, and does nothing when the queue is empty.
		if (event.phase != TickEvent.Phase.END || RETURNS.isEmpty())
			return;
		Iterator<Object[]> it = RETURNS.iterator();
		while (it.hasNext()) {
			Object[] data = it.next();
			Projectile p = (Projectile) data[1];
			// Skipped entries are still dropped by the clear after the loop.
			if (!p.m_6084_())
				continue; // removed projectiles are not sent back
			Vec3 delta = (Vec3) data[2];
			Entity owner = (Entity) data[3];
			// Speed never drops below 1.0, so a slow or stalled projectile still goes back with
			// usable velocity.
			double speed = Math.max(1.0, delta.m_82553_());
			Vec3 dir;
			// With no live shooter the stored velocity is reversed; otherwise the projectile is
			// aimed at the shooter's m_146892_ point.
			if (owner == null || !owner.m_6084_())
				dir = delta.m_82541_().m_82490_(-1.0);
			else
				dir = owner.m_146892_().m_82546_(p.m_20182_()).m_82541_();
			// Ownership passes to the reflecting player, and reflected arrows can't be picked up.
			p.m_5602_((ServerPlayer) data[0]);
			if (p instanceof AbstractArrow arrow)
				arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
			p.m_20256_(dir.m_82490_(speed));
			p.f_19864_ = true;
		}
		// Every entry is removed once the loop ends, so none is replayed twice.
		RETURNS.clear();
	}

	// ---------- Aegis ----------

	/** Protection radius around a shield; 0 when it lacks the capstone. */
	public static float aegisRadius(ItemStack shield) {
		// With two Wide Ward levels the radius is 3 + 1 × 2 = 5; without Aegis it is 0.
		return Skills.has(shield, SkillTree.Upgrade.AEGIS)
				? AEGIS_RADIUS + WIDE_WARD * Skills.count(shield, SkillTree.Upgrade.WIDE_WARD) : 0f;
	}

	/** A player's shield if it is currently a blocking, capstone-carrying shield. */
	@Nullable
	public static ItemStack aegisShield(Player player) {
		// Returns a stack only when m_6117_ is true and the m_21211_ stack is a shield kind that
		// carries Aegis.
		if (!player.m_6117_())
			return null;
		ItemStack stack = player.m_21211_();
		return SkillTree.kindOf(stack) == SkillTree.Kind.SHIELD && Skills.has(stack, SkillTree.Upgrade.AEGIS)
				? stack : null;
	}

	/**
	 * Only the strongest nearby shield counts; shares from several shields are not added together.
	 */
	private static float aegis(ServerPlayer victim, boolean projectile, float amount) {
		float share = 0f;
		for (Player other : victim.m_9236_().m_6907_()) {
			if (other == victim || !other.m_6084_())
				continue;
			ItemStack shield = aegisShield(other);
			if (shield == null)
				continue;
			float radius = aegisRadius(shield);
			// Squared distances are compared so no square root is needed; a 3-block radius
			// compares against 9.
			if (other.m_20280_(victim) > radius * radius)
				continue;
			// Each qualifying shield rolls its own Bastion chance against incoming projectiles;
			// four levels give 1.0, which always negates.
			if (projectile && victim.m_217043_().m_188501_() < BASTION * Skills.count(shield, SkillTree.Upgrade.BASTION))
				return 0f;
			// Bulwark 2 gives 0.30 + 0.10 × 2 = 0.50.
			share = Math.max(share, AEGIS_SHIELDING + BULWARK * Skills.count(shield, SkillTree.Upgrade.BULWARK));
		}
		// The clamp to 0.9 means at least 10% of the damage always gets through; a share of 0
		// leaves the amount unchanged.
		return amount * (1.0f - Mth.m_14036_(share, 0f, 0.9f));
	}

	// ---------- Tick: berserker speed + aegis rally ----------

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs only for server players, in the END phase.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		// Called every tick; two stacks give a 0.2 MULTIPLY_TOTAL modifier, and zero stacks remove
		// it.
		setSpeed(player, berserkStacks(player) * BERSERK_SPEED);
		ItemStack shield = aegisShield(player);
		// The Rally level becomes the effect amplifier (level − 1), so level 1 applies amplifier
		// 0.
		int rally = shield == null ? 0 : Skills.count(shield, SkillTree.Upgrade.RALLY);
		// Every 20 ticks a 60-tick effect is applied, so refreshes overlap; the shield holder is
		// in range of themself and is included.
		if (rally > 0 && player.f_19797_ % 20 == 0) {
			float radius = aegisRadius(shield);
			for (Player other : player.m_9236_().m_6907_())
				if (other.m_6084_() && other.m_20280_(player) <= radius * radius)
					other.m_147207_(new MobEffectInstance(MobEffects.f_19605_, 60, rally - 1, true, true, true), player);
		}
	}

	/**
	 * Returns early when the value is unchanged, so the modifier isn't replaced on every tick.
	 */
	private static void setSpeed(Player player, double value) {
		AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
		if (attribute == null)
			return;
		AttributeModifier existing = attribute.m_22111_(BERSERK_ID);
		if (existing != null && existing.m_22218_() == value)
			return;
		// The old modifier must be removed first, since an attribute rejects a second modifier
		// with the same UUID.
		if (existing != null)
			attribute.m_22120_(BERSERK_ID);
		if (value != 0.0)
			attribute.m_22118_(new AttributeModifier(BERSERK_ID, "Berserk", value,
					AttributeModifier.Operation.MULTIPLY_TOTAL));
	}

	// ---------- Armor branch: knuckle weight, plating ----------

	@SubscribeEvent
	public static void onItemAttributes(ItemAttributeModifierEvent event) {
		// Only gauntlets held in a hand slot get these modifiers.
		ItemStack stack = event.getItemStack();
		if (Gauntlets.tierOf(stack) == null
				|| (event.getSlotType() != EquipmentSlot.MAINHAND && event.getSlotType() != EquipmentSlot.OFFHAND))
			return;
		int knuckles = Skills.count(stack, SkillTree.Upgrade.IRON_KNUCKLES);
		int plated = Skills.count(stack, SkillTree.Upgrade.PLATED);
		// Iron Knuckles adds 0.5 per level and applies only in the main hand; Plated adds 1.0 per
		// level in either hand.
		if (knuckles > 0 && event.getSlotType() == EquipmentSlot.MAINHAND)
			event.addModifier(Attributes.f_22281_, new AttributeModifier(KNUCKLES_ID, "Iron Knuckles",
					KNUCKLES * knuckles, AttributeModifier.Operation.ADDITION));
		if (plated > 0)
			event.addModifier(Attributes.f_22284_, new AttributeModifier(
					PLATED_IDS[event.getSlotType() == EquipmentSlot.MAINHAND ? 0 : 1], "Plated",
					PLATED * plated, AttributeModifier.Operation.ADDITION));
	}

	// ---------- Crossbow branch ----------

	public static double blastBonus(Entity bolt) {
		// Reads 0 for bolts that were never tagged.
		return bolt.getPersistentData().m_128459_(BLAST_BONUS_KEY);
	}

	/** Heavy Bolts / Steady Aim on fire; Shrapnel tagging in the same pass (own-shots only). */
	@SubscribeEvent
	public static void onBolt(EntityJoinLevelEvent event) {
		// Skips client-side spawns, entities loaded from disk, non-arrows and arrows whose
		// m_36795_ is false.
		if (event.getLevel().m_5776_() || event.loadedFromDisk() || !(event.getEntity() instanceof AbstractArrow arrow) || !arrow.m_36795_())
			return;
		Entity origin = arrow.m_19749_();
		// Only arrows whose shooter is a player are changed.
		if (!(origin instanceof Player player))
			return; // dispensers and the like stay stock
		// Falls back to the off-hand item whether or not it is a crossbow; the kind check below
		// rejects other items.
		ItemStack crossbow = CrossbowMechanics.isCrossbow(player.m_21205_()) ? player.m_21205_()
				: player.m_21206_();
		// An existing SHRAPNEL_KEY means the arrow was already processed, so the scaling is
		// applied at most once per arrow.
		if (SkillTree.kindOf(crossbow) != SkillTree.Kind.CROSSBOW || arrow.getPersistentData().m_128441_(SHRAPNEL_KEY))
			return;
		// Heavy Bolts scales the m_36789_ value by 1 + 0.1 per level; Steady Aim scales velocity
		// in the same way.
		arrow.m_36781_(arrow.m_36789_() * (1.0 + HEAVY_BOLTS * Skills.count(crossbow, SkillTree.Upgrade.HEAVY_BOLTS)));
		arrow.m_20256_(arrow.m_20184_().m_82490_(1.0 + STEADY_AIM * Skills.count(crossbow, SkillTree.Upgrade.STEADY_AIM)));
		// The key is written even when the count is 0, which also marks the arrow as processed.
		arrow.getPersistentData().m_128405_(SHRAPNEL_KEY, Skills.count(crossbow, SkillTree.Upgrade.SHRAPNEL));
		arrow.getPersistentData().m_128347_(BLAST_BONUS_KEY, BLAST_RADIUS * Skills.count(crossbow, SkillTree.Upgrade.BLAST_RADIUS));
	}

	/** Shrapnel bursts on any impact. */
	@SubscribeEvent
	public static void onBoltImpact(ProjectileImpactEvent event) {
		// Only server-side arrows that hit a block or an entity can burst.
		if (!(event.getProjectile() instanceof AbstractArrow arrow) || !(arrow.m_9236_() instanceof ServerLevel level)
				|| event.getRayTraceResult().m_6662_() == HitResult.Type.MISS)
			return;
		int shrapnel = arrow.getPersistentData().m_128451_(SHRAPNEL_KEY);
		if (shrapnel <= 0)
			return;
		// The count is zeroed before any damage is dealt, so a repeated impact event can't trigger
		// a second burst.
		arrow.getPersistentData().m_128405_(SHRAPNEL_KEY, 0); // burst once
		Entity struck = event.getRayTraceResult() instanceof EntityHitResult hit ? hit.m_82443_() : null;
		Vec3 at = event.getRayTraceResult().m_82450_();
		// Blast Radius 1 widens the burst from 2 to 3.
		double radius = SHRAPNEL_RADIUS + blastBonus(arrow);
		// Damage uses the velocity at impact: a value of 2, speed 3 and Shrapnel 1 give 2 × 3 ×
		// 0.2 × 1 = 1.2.
		float damage = (float) (arrow.m_36789_() * arrow.m_20184_().m_82553_() * SHRAPNEL * shrapnel);
		Entity owner = arrow.m_19749_();
		level.m_8767_(ParticleTypes.f_123797_, at.f_82479_, at.f_82480_, at.f_82481_, 12, 0.4, 0.4, 0.4, 0.5);
		// The box query is narrowed to a sphere, and the shooter and the entity struck directly
		// are excluded.
		for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82400_(radius),
				e -> e != owner && e != struck && e.m_6084_() && !(e instanceof ArmorStand) && e.m_20238_(at) <= radius * radius))
			e.m_6469_(level.m_269111_().m_269418_(arrow, owner), damage);
	}

	@SubscribeEvent
	public static void onKnockBack(LivingKnockBackEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity.m_9236_().m_5776_())
			return;
		// Undertow: a gauntlet hit landed this tick pulls the target toward the attacker, weaker.
		LivingEntity last = entity.m_21188_();
		// Undertow applies only when m_21213_ equals the entity's current tick count, and it
		// checks the last recorded player's main-hand item.
		if (last instanceof Player player && entity.m_21213_() == entity.f_19797_) {
			ItemStack stack = player.m_21205_();
			if (Gauntlets.tierOf(stack) != null && Skills.has(stack, SkillTree.Upgrade.UNDERTOW)) {
				// Negating both ratios turns the push into a pull toward the attacker, at 40% of
				// the strength.
				event.setRatioX(-event.getRatioX());
				event.setRatioZ(-event.getRatioZ());
				event.setStrength(event.getStrength() * UNDERTOW);
			}
		}
	}
}
