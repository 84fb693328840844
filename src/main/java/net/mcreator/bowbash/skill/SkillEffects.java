/*
 * Listens to Forge events to put weapon skill upgrades into effect. It rewrites the held weapon's
 * base modifiers, reshapes damage dealt and taken, scales knockback, shortens harmful effects,
 * rolls extra loot and refreshes attribute buffs every tick. Swing bonuses rely on startSwing and
 * endSwing bracketing each swing, because both set static fields that onHurt reads and that every
 * player on the server shares. Longer-lived state sits in each player's persistent data under the
 * string keys, as game-time deadlines, counts or ids, and onLogin wipes it. The nested record
 * carries charge and focus reports from the client into that same persistent data.
 */
package net.mcreator.bowbash.skill;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.sword.DualWield;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Event hooks that put the skill tree's upgrades into effect.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class SkillEffects {
	/**
	 * Holds only static hooks and helpers, so it is never instantiated.
	 */
	private SkillEffects() {
	}

	// === Per-level attribute bonuses, baked onto the held weapon ===

	/** The ids of the weapon's base damage and speed modifiers. */
	private static final UUID BASE_DAMAGE_ID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
	/**
	 * scaleBase rewrites a modifier only when its id equals one of these two and its operation is
	 * ADDITION, and leaves every other modifier on the attribute alone.
	 */
	private static final UUID BASE_SPEED_ID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
	// Willpower's flat health bonus.
	private static final UUID HEALTH_ID = UUID.fromString("6e5b0c47-8a3e-4d1f-b2c9-7f0a1d3e5b92");

	// Multipliers per level.
	private static final float QUICKSILVER = 0.03F;
	/**
	 * Balance adds 5% per level to both the damage and speed multipliers, on top of its spare
	 * durability.
	 */
	private static final float BALANCE = 0.05F;
	/**
	 * Eldritch Knight adds 8% to both multipliers for each enchantment on the weapon.
	 */
	private static final float ELDRITCH = 0.08F;
	/**
	 * Added flat per level after the multiplier, so it is not itself scaled.
	 */
	private static final float BIGGER_BLADE = 3F;
	private static final float WILLPOWER_HEALTH = 4F; // 2 hearts
	private static final float WILLPOWER_IFRAMES = 0.03F; // 3% longer invulnerability window per level
	/**
	 * Spare durability per Balance level, summed with Ol Reliable's in bonusDurability.
	 */
	private static final int BALANCE_DURABILITY = 40; // per level
	private static final int OL_RELIABLE_DURABILITY = 80;
	/**
	 * Heavy Head raises only the damage multiplier, never speed.
	 */
	private static final float HEAVY_HEAD = 0.06F; // per level
	/**
	 * Stack tag key for how much of the spare reserve is used up, kept between 0 and
	 * bonusDurability by wearReserve.
	 */
	private static final String SPARE_USED_KEY = "BowbashSpareUsed";
	/**
	 * Stack tag key for the damage value wearReserve saw last, which each tick is diffed against.
	 */
	private static final String LAST_DAMAGE_KEY = "BowbashLastDamage";

	/**
	 * Runs every time the stack's modifiers are asked for, and acts only on main-hand queries for
	 * a stack that has a skill kind and at least one local node.
	 */
	@SubscribeEvent
	public static void onItemAttributes(ItemAttributeModifierEvent event) {
		ItemStack stack = event.getItemStack();
		if (event.getSlotType() != EquipmentSlot.MAINHAND || SkillTree.kindOf(stack) == null || Skills.localNodes(stack).length == 0)
			return;
		// Without Eldritch Knight the enchantment count is taken as 0, so enchantments then add
		// nothing.
		int enchants = Skills.has(stack, SkillTree.Upgrade.ELDRITCH_KNIGHT) ? EnchantmentHelper.m_44831_(stack).size() : 0;
		// Example: two Balance levels, one Heavy Head and no Eldritch give 0.05*2 + 0.06 = 0.16,
		// so the damage multiplier passed on is 1.16.
		float damageMul = BALANCE * Skills.count(stack, SkillTree.Upgrade.BALANCE) + ELDRITCH * enchants + HEAVY_HEAD * Skills.count(stack, SkillTree.Upgrade.HEAVY_HEAD);
		float speedMul = QUICKSILVER * Skills.count(stack, SkillTree.Upgrade.QUICKSILVER) + BALANCE * Skills.count(stack, SkillTree.Upgrade.BALANCE) + ELDRITCH * enchants;
		float damageAdd = BIGGER_BLADE * Skills.count(stack, SkillTree.Upgrade.BIGGER_BLADE);
		// Skipped when there is no bonus, so a stack with no damage skills keeps its stock
		// modifier untouched.
		if (damageMul != 0.0F || damageAdd != 0.0F)
			scaleBase(event, Attributes.f_22281_, BASE_DAMAGE_ID, 1D, 1 + damageMul, damageAdd);
		if (speedMul != 0.0F)
			scaleBase(event, Attributes.f_22283_, BASE_SPEED_ID, 4D, 1 + speedMul, 0F);
		int willpower = Skills.count(stack, SkillTree.Upgrade.WILLPOWER);
		if (willpower > 0)
			event.addModifier(Attributes.f_22276_, new AttributeModifier(HEALTH_ID, "Willpower", WILLPOWER_HEALTH * willpower, Operation.ADDITION));
	}

	/** Replaces the weapon's base modifier with one scaled from the player's base value plus that modifier. */
	private static void scaleBase(ItemAttributeModifierEvent event, Attribute attribute, UUID id, double playerBase, float mul, float add) {
		// Loops over a copy because removeModifier changes the event's multimap during the loop.
		for (AttributeModifier m : new ArrayList<>(event.getModifiers().get(attribute))) {
			if (!m.m_22209_().equals(id) || m.m_22217_() != Operation.ADDITION)
				continue;
			// Example: a stock modifier of 6 with base 1, mul 1.16 and add 3 gives (1 + 6) * 1.16
			// + 3 = 11.12, stored as 10.12 so that the player's own base of 1 brings the total
			// back to 11.12.
			double target = (playerBase + m.m_22218_()) * mul + add;
			event.removeModifier(attribute, m);
			event.addModifier(attribute, new AttributeModifier(id, m.m_22214_(), target - playerBase, Operation.ADDITION));
			// Only the first match is replaced; if none matches, the event is left as it was and
			// the bonus is not applied.
			return;
		}
	}

	/**
	 * Rough average bonuses of the weapon's skills, specials, dash moves and enchantments:
	 * [damage multiplier, flat damage, area bonus, speed multiplier].
	 */
	public static double[] averageBonus(ItemStack stack) {
		// Most bonuses add to mul. Supercritical then multiplies only what has built up before it,
		// so the specials and dash moves added after it are not scaled by 1.48.
		double mul = 1, flat = 0, aoe = 0, speed = 1;
		if (Skills.has(stack, SkillTree.Upgrade.CHOREOGRAPHY))
			mul += 0.05;
		if (Skills.has(stack, SkillTree.Upgrade.SHADOWY_STRIKE))
			mul += 0.25;
		if (Skills.has(stack, SkillTree.Upgrade.FOCUS))
			mul += 0.05;
		if (Skills.has(stack, SkillTree.Upgrade.COUP_DE_GRACE))
			mul += 0.05;
		// Honed Edge counts per level, and the generic damage stat is added as a fraction.
		mul += 0.05 * Skills.count(stack, SkillTree.Upgrade.HONED_EDGE);
		mul += GenericUpgrades.of(stack, SkillTree.Stat.DAMAGE);
		if (Skills.has(stack, SkillTree.Upgrade.HEADSMAN))
			mul += 0.03;
		if (Skills.has(stack, SkillTree.Upgrade.GALES)) {
			mul += 0.05;
			aoe += 1;
		}
		if (Skills.has(stack, SkillTree.Upgrade.RAVAGE))
			mul += 0.1;
		if (Skills.has(stack, SkillTree.Upgrade.TOWERING))
			mul += 0.05;
		if (Skills.has(stack, SkillTree.Upgrade.GREATBLADE)) {
			mul += 0.2;
			aoe += 1;
		}
		if (Skills.has(stack, SkillTree.Upgrade.MAKE_WAY))
			mul += 0.05;
		if (Skills.has(stack, SkillTree.Upgrade.UNBLOCKABLE))
			mul += 0.08;
		if (Skills.has(stack, SkillTree.Upgrade.TITANFALL))
			aoe += 0.5; // the slam's radius is 4x
		// Assumes a victim with 20 max health, since onHurt scales these bonuses by the victim's
		// max health. Two Overestimation levels plus Bigger They Are give 20 * (0.02 + 0.02) =
		// 0.8.
		flat += 20 * (OVERESTIMATION * Skills.count(stack, SkillTree.Upgrade.OVERESTIMATION) + (Skills.has(stack, SkillTree.Upgrade.BIGGER_THEY_ARE) ? BIGGER_THEY_ARE : 0));
		if (Skills.has(stack, SkillTree.Upgrade.SUPERCRITICAL))
			mul *= 1.48;
		speed += 0.05 * Skills.count(stack, SkillTree.Upgrade.WITHOUT_TRACES);
		if (Skills.has(stack, SkillTree.Upgrade.QUICK_JAB))
			speed += 0.04;
		if (Skills.has(stack, SkillTree.Upgrade.DEFENSIVE))
			speed += 0.05;
		// Button specials
		int slam = WeaponChoices.every(WeaponChoices.Special.SLAM, stack), thrust = WeaponChoices.every(WeaponChoices.Special.THRUST, stack), xCut = WeaponChoices.every(WeaponChoices.Special.X_CUT, stack);
		if (slam > 1)
			mul += (WeaponChoices.chargeSlam(stack) ? 2 : 0.5) / slam;
		if (thrust > 1)
			mul += 0.5 / thrust;
		// A count of 1 divides by 5.5 rather than 1, giving about 0.091, while a count of 3 gives
		// 0.5 / 3, about 0.167.
		if (xCut != 0)
			mul += 0.5 / (xCut == 1 ? 5.5 : xCut);
		// The dash moves picked for the weapon.
		for (DashMove.Slot slot : DashMove.Slot.values()) {
			DashMove move = DashMove.picked(stack, slot);
			if (move == null)
				continue;
			switch (move) {
				case SWIFT_SLASH -> mul += 0.05;
				case SUPER_SPIN, JUMP_SLAM, GROUND_SLAM -> {
					mul += 0.05;
					aoe += 0.5;
				}
				case THRUST, CHARGE_DASH -> {
					mul += 0.05;
					aoe += 1;
				}
				case EN_PASSANT -> aoe += 1;
				case QUICKSTRAFE -> speed += 0.03;
			}
		}
		// Enchantment damage, and the Momentum enchantment's speed.
		flat += EnchantmentHelper.m_44833_(stack, MobType.f_21640_);
		int sharp = EnchantmentHelper.m_44843_(Enchantments.f_44977_, stack), smite = EnchantmentHelper.m_44843_(Enchantments.f_44978_, stack), bane = EnchantmentHelper.m_44843_(Enchantments.f_44979_, stack);
		flat += 3 / 4D * sharp + 3 / 8D * smite + bane;
		// The Momentum enchantment may be absent, hence the null check. Each level adds 0.06
		// speed.
		if (SkillEnchants.MOMENTUM != null)
			speed += 0.06 * EnchantmentHelper.m_44843_(SkillEnchants.MOMENTUM, stack);
		return new double[] {mul, flat, aoe, speed};
	}

	// === Spare durability ===

	/** Spare durability granted by Balance and Ol Reliable. */
	public static int bonusDurability(ItemStack stack) {
		// Example: two Balance levels and one Ol Reliable give 40 * 2 + 80 = 160.
		return BALANCE_DURABILITY * Skills.count(stack, SkillTree.Upgrade.BALANCE) + OL_RELIABLE_DURABILITY * Skills.count(stack, SkillTree.Upgrade.OL_RELIABLE);
	}

	/** Diffs the stack's damage each tick: new damage is taken from the spare reserve first, repairs refill it. */
	private static void wearReserve(ItemStack stack) {
		// Called for both hands on each player tick. With no reserve, or when the stack fails the
		// second check, the tag is left alone.
		int max = bonusDurability(stack);
		if (max <= 0 || !stack.m_41763_())
			return;
		CompoundTag tag = stack.m_41784_();
		int current = stack.m_41773_();
		// The first time it sees a stack, only the baseline is recorded, so damage already on the
		// item is never taken from the reserve.
		if (!tag.m_128441_(LAST_DAMAGE_KEY)) {
			tag.m_128405_(LAST_DAMAGE_KEY, current);
			return;
		}
		int last = tag.m_128451_(LAST_DAMAGE_KEY), used = tag.m_128451_(SPARE_USED_KEY);
		if (current != last) {
			if (current > last) {
				// Example: last 10, current 15, max 40 and used 38 give absorb = min(5, 2) = 2.
				// The item goes to 13, used reaches 40, and the remaining 3 stays on the item.
				int absorb = Math.min(current - last, max - used);
				if (absorb > 0) {
					current -= absorb; // the reserve takes the damage instead of the item
					stack.m_41721_(current);
					used += absorb;
				}
			} else
				used = Math.max(0, used - (last - current)); // a repair refills the reserve
			tag.m_128405_(SPARE_USED_KEY, used);
			// Stores the damage as written back, so the next tick's diff starts from the absorbed
			// value and not the raw one.
			tag.m_128405_(LAST_DAMAGE_KEY, current);
		}
	}

	/** Shows the spare durability and how much of it remains. */
	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent event) {
		// Stacks with no reserve get no line.
		int max = bonusDurability(event.getItemStack());
		if (max <= 0)
			return;
		// A stack without a tag has used none of its reserve, so remaining equals max.
		int remaining = max - (event.getItemStack().m_41783_() == null ? 0 : event.getItemStack().m_41783_().m_128451_(SPARE_USED_KEY));
		// The translation key takes max and remaining, in that order, as its two arguments.
		event.getToolTip().add(Component.m_237110_("tooltip.bowbash.spare_durability", max, remaining).m_130940_(ChatFormatting.GOLD));
	}

	// === Swing state ===

	/** The kind of the swing being dealt: -1 none, 0 regular, else special. */
	private static byte swingKind = -1;
	/**
	 * makeWaySwing and ravageSwing are fixed at startSwing, so every hit of one swing gets the
	 * bonus even though the stored stack or flag is spent once. dealing keeps onHurt's attack
	 * bonuses off this class's own extra damage.
	 */
	private static boolean makeWaySwing, ravageSwing, dealing;

	/**
	 * Keys into the player's persistent data, all removed on login. The _until keys and
	 * LAST_SPECIAL hold game times, the counters hold ints, FOCUS holds an entity id and MOMENTUM
	 * holds a double speed bonus.
	 */
	private static final String STREAK_KEY = "bowbash_special_streak";
	private static final String LAST_SPECIAL_KEY = "bowbash_last_special";
	private static final String SPIN_UNTIL_KEY = "bowbash_spin_until";
	private static final String SHADOW_UNTIL_KEY = "bowbash_shadow_until";
	private static final String RAVAGE_KEY = "bowbash_ravage";
	private static final String MAKE_WAY_KEY = "bowbash_make_way";
	private static final String WAS_HALF_KEY = "bowbash_was_half";
	private static final String CHARGING_KEY = "bowbash_charging";
	private static final String TOWER_HITS_KEY = "bowbash_tower_hits";
	private static final String TOWER_BONUS_KEY = "bowbash_tower_bonus";
	private static final String WITHOUT_TRACES_KEY = "bowbash_wt_until";
	private static final String MOMENTUM_KEY = "bowbash_momentum", MOMENTUM_UNTIL_KEY = "bowbash_momentum_until";
	private static final String FOCUS_KEY = "bowbash_focus";

	private static final int STREAK_TICKS = 50; // how close specials must land to count as one streak
	private static final int UNINTERRUPTIBLE_TICKS = 30; // how long after a special Choreography keeps knockback off
	/**
	 * Compared against a random float from 0 to 1, so Guided Strike fires on about 2% of special
	 * swings and Gales on about 33%.
	 */
	private static final float GUIDED_CHANCE = 0.02F, GALE_CHANCE = 0.33F;
	private static final int GUIDED_IFRAMES = 2;
	/**
	 * charging ignores a charge report more than 80 ticks older than the current game time.
	 */
	private static final long CHARGE_TICKS = 80L;
	/**
	 * gust samples points every 0.5 from 0.5 to 10 along the look vector, 20 points in all, each
	 * grown into a box 1.2 on every side.
	 */
	private static final double GALE_LENGTH = 10D, GALE_WIDTH = 1.2D;
	private static final float GALE_DAMAGE = 0.5F;

	private static final long SHADOW_TICKS = 60L;
	/**
	 * A hit inside the 60-tick window does 3.5 times damage and closes the window.
	 */
	private static final float SHADOW_MULTIPLIER = 3.5F;
	/** Knockback scales per victim entity id, consumed by onKnockback. */
	private static final Map<Integer, Float> KNOCKBACK = new HashMap<>();

	/**
	 * Choreography adds 10% for each streak step beyond the first, and Ravage multiplies by 1.5.
	 */
	private static final float CHOREOGRAPHY = 0.1F, RAVAGE = 1.5F;
	private static final float TOWERING_PER_HIT = 0.1F;
	private static final float MAKE_WAY = 1.33F;
	/**
	 * A victim at or below 30% of its max health takes 1.25 times damage from Coup de Grace, and a
	 * focused victim takes 1.1 times.
	 */
	private static final float FOCUS = 1.1F, COUP_DE_GRACE = 1.25F, COUP_DE_GRACE_HEALTH = 0.3F;
	/**
	 * Overestimation adds 1% of the victim's max health per level and Bigger They Are adds 2%.
	 * Unblockable rates the victim's armor at 75%.
	 */
	private static final float OVERESTIMATION = 0.01F, BIGGER_THEY_ARE = 0.02F, UNBLOCKABLE_ARMOR = 0.75F;
	/**
	 * Knockback bonus per level: Broad Blade adds 0.2 and BFG adds 0.5.
	 */
	private static final float BROAD_BLADE = 0.2F, BFG = 0.5F;
	private static final float SUPERCRITICAL = 1.8F, WITHOUT_TRACES = 0.1F;
	/**
	 * Greatblade deals 40% of the final hit to each victim nearby.
	 */
	private static final float GREATBLADE_SHARE = 0.4F;

	/**
	 * Harmful effects queued per player UUID by onEffectAdded and drained at that player's next
	 * end of tick.
	 */
	private static final Map<UUID, List<MobEffect>> SHORTEN = new HashMap<>();
	private static boolean reapplying; // receiving the shortened effect fires the very event that shortens it

	private static final UUID WITHOUT_TRACES_ID = UUID.fromString("0b2f6c3e-9d14-4a7b-8e5c-1f3a6d9b2c47");
	private static final UUID DEFENSIVE_ID = UUID.fromString("5a8e1d2c-7b3f-4c69-a0e4-9d2b6f1c3e85");
	public static final UUID MOMENTUM_ID = UUID.fromString("c3d9e7a1-4f2b-4e8c-9a65-2b7d0e4f1a36");
	private static final UUID SHINING_ARMOR_ID = UUID.fromString("e7f1a3c5-2d4b-4b9e-8c06-5a1d3f7b9e24");

	/** The attack-speed buffs that attackSpeedFactor folds in. */
	public static final UUID[] SPEED_BUFFS = {WITHOUT_TRACES_ID, DEFENSIVE_ID, MOMENTUM_ID, TreeEffects.BERSERK_ID};

	/** A swing begins: tracks the special streak, rolls Guided Strike and Gales, and arms Ravage and Make Way. */
	public static void startSwing(ServerPlayer player, byte kind) {
		// Records the kind for onHurt. Kind 0 is a regular swing, any other kind is a special, and
		// kind 4 is treated as the charged Towering swing.
		swingKind = kind;
		CompoundTag data = player.getPersistentData();
		long time = player.m_9236_().m_46467_();
		ItemStack weapon = player.m_21205_();
		if (kind != 0) {
			// Example: specials at 100, 140 and 200 give streaks 1, then 2 (40 ≤ 50), then 1 again
			// (60 > 50).
			data.m_128405_(STREAK_KEY, time - data.m_128454_(LAST_SPECIAL_KEY) <= STREAK_TICKS ? data.m_128451_(STREAK_KEY) + 1 : 1);
			data.m_128356_(LAST_SPECIAL_KEY, time);
			// Guided Strike and Gales each draw their own random float, so both can fire on the
			// same swing.
			if (Skills.has(weapon, SkillTree.Upgrade.GUIDED_STRIKE) && player.m_217043_().m_188501_() < GUIDED_CHANCE)
				BowDash.grantImmunity(player, GUIDED_IFRAMES);
			if (Skills.has(weapon, SkillTree.Upgrade.GALES) && player.m_217043_().m_188501_() < GALE_CHANCE)
				gust(player);
		} else
			data.m_128405_(STREAK_KEY, 0); // a plain swing breaks the streak
		// A full two-handed Zweihander swing (not a Waraxe, half-sword, slam or dual wield) counts as a spin.
		if (weapon.m_41720_() instanceof ZweihanderItem && !(weapon.m_41720_() instanceof WaraxeItem) && !ZweihanderItem.isHalfSwording(player) && WeaponChoices.every(WeaponChoices.Special.SLAM, weapon) <= 1 && !DualWield.isDualWielding(player))
			markSpinning(player);
		// The hits taken during the charge become this swing's Towering bonus. The tally and the
		// charge are then cleared, and endSwing removes the bonus.
		if (kind == 4) {
			data.m_128405_(TOWER_BONUS_KEY, data.m_128451_(TOWER_HITS_KEY)); // hits taken while charging buff this swing
			data.m_128473_(TOWER_HITS_KEY);
			data.m_128473_(CHARGING_KEY);
		}
		// Decided once per swing, and the stored count drops here, so a swing that hits nothing
		// still spends a stack.
		ravageSwing = data.m_128451_(RAVAGE_KEY) > 0 && Skills.has(weapon, SkillTree.Upgrade.RAVAGE);
		if (ravageSwing)
			data.m_128405_(RAVAGE_KEY, data.m_128451_(RAVAGE_KEY) - 1); // the swing uses a stack even if it misses
		// Make Way works only on a regular swing made while not half-swording. The armed flag is
		// spent as soon as the swing takes it.
		makeWaySwing = kind == 0 && data.m_128471_(MAKE_WAY_KEY) && !ZweihanderItem.isHalfSwording(player);
		if (makeWaySwing)
			data.m_128473_(MAKE_WAY_KEY);
	}

	public static void endSwing(ServerPlayer player) {
		// Resets the shared swing fields. Until this runs, onHurt would read the next hit, by any
		// player, as part of this swing.
		swingKind = -1;
		KNOCKBACK.clear();
		makeWaySwing = ravageSwing = false;
		player.getPersistentData().m_128473_(TOWER_BONUS_KEY);
	}

	/** Whether the client reported a charge recently enough to trust. */
	private static boolean charging(Player player) {
		CompoundTag data = player.getPersistentData();
		// Example: a report at game time 1000 keeps charging true until 1080, unless a report of 0
		// removes the key first.
		return data.m_128441_(CHARGING_KEY) && player.m_9236_().m_46467_() - data.m_128454_(CHARGING_KEY) <= CHARGE_TICKS;
	}

	private static boolean inChoreography(Player player) {
		CompoundTag data = player.getPersistentData();
		// Needs a streak of at least 2 with the last special no more than 30 ticks ago.
		return Skills.has(player.m_21205_(), SkillTree.Upgrade.CHOREOGRAPHY) && data.m_128451_(STREAK_KEY) >= 2 && player.m_9236_().m_46467_() - data.m_128454_(LAST_SPECIAL_KEY) <= UNINTERRUPTIBLE_TICKS;
	}

	private static void gust(ServerPlayer player) {
		ServerLevel level = (ServerLevel) player.m_9236_();
		Vec3 eye = player.m_146892_(), look = player.m_20154_();
		// Damage is half the player's current value of the attribute paired with the base damage
		// modifier.
		float damage = (float) player.m_21133_(Attributes.f_22281_) * GALE_DAMAGE;
		// An entity that spans several sample boxes is struck only once.
		Set<Integer> hit = new HashSet<>();
		for (double d = 0.5D; d <= GALE_LENGTH; d += 0.5D) {
			Vec3 point = eye.m_82549_(look.m_82490_(d));
			level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.15D, 0.15D, 0.15D, 0.01D);
			for (LivingEntity living : level.m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(GALE_WIDTH), target -> fairGame(target, player)))
				if (hit.add(living.m_19879_()))
					deal(player, living, damage);
		}
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), BowbashSounds.WIND_SLASH, SoundSource.PLAYERS, 0.8F, 1.2F);
	}

	/** Not self, not allies, not own pets, not passengers or the mount. */
	private static boolean fairGame(Entity entity, Player player) {
		if (entity == player || !entity.m_6084_() || entity.m_7307_(player))
			return false;
		if (entity instanceof OwnableEntity ownable && ownable.m_269323_() == player)
			return false;
		// Also leaves out the player's passengers and the entity the player rides.
		return !player.m_20365_(entity) && entity != player.m_20202_();
	}

	/** Player-attack damage from the player, with the recursion guard up. */
	private static void deal(ServerPlayer player, LivingEntity target, float damage) {
		// With dealing raised, onHurt skips its attack bonuses for this damage, so Gales and
		// Greatblade damage cannot set off Greatblade again. The finally lowers the flag even if
		// the hurt call throws.
		dealing = true;
		try {
			target.m_6469_(player.m_269291_().m_269075_(player), damage);
		} finally {
			dealing = false;
		}
	}

	// === Spin and Shadowy Strike ===

	/** Opens the spin window in which Wind Column and Frighten act. */
	public static void markSpinning(Player player) {
		// The window lasts 25 ticks from now, and onPlayerTick acts only inside it.
		player.getPersistentData().m_128356_(SPIN_UNTIL_KEY, player.m_9236_().m_46467_() + 25L);
	}

	/** Opens the Shadowy Strike window. */
	public static void onDodge(Player player) {
		// Each call resets the deadline to now plus 60, and does not add to a window still open.
		player.getPersistentData().m_128356_(SHADOW_UNTIL_KEY, player.m_9236_().m_46467_() + SHADOW_TICKS);
	}

	/** Willpower's scale on the invulnerability time after taking damage. */
	public static float iframeScale(Player player) {
		// Example: three Willpower levels give 1 + 0.03 * 3 = 1.09.
		return 1 + WILLPOWER_IFRAMES * Skills.count(player.m_21205_(), SkillTree.Upgrade.WILLPOWER);
	}

	/** Unwieldy Blade: no dashing while half-swording. */
	public static boolean dashBlocked(Player player) {
		return ZweihanderItem.isHalfSwording(player) && Skills.has(player.m_21205_(), SkillTree.Upgrade.UNWIELDY_BLADE);
	}

	/** Titanfall's ground slam scales. */
	public static float groundSlamRadiusScale(Player player) {
		// Titanfall makes the slam radius 4 times larger and its damage 1.2 times larger.
		return Skills.has(player.m_21205_(), SkillTree.Upgrade.TITANFALL) ? 4F : 1F;
	}

	public static float groundSlamDamageScale(Player player) {
		return Skills.has(player.m_21205_(), SkillTree.Upgrade.TITANFALL) ? 1.2F : 1F;
	}

	// === Damage hooks ===

	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		// The first block cuts damage a player takes. Example: Castle 2, then half-swording with
		// Unwieldy Blade turns 10 into 9 and then 4.5. A Towering charge multiplies by 0.2 and
		// counts the hit.
		LivingEntity victim = event.getEntity();
		if (victim.m_9236_().m_5776_())
			return;
		if (victim instanceof Player player) {
			ItemStack held = player.m_21205_();
			int castle = Skills.count(held, SkillTree.Upgrade.CASTLE);
			if (castle > 0)
				event.setAmount(event.getAmount() * (1 - 0.05F * castle));
			if (ZweihanderItem.isHalfSwording(player) && Skills.has(held, SkillTree.Upgrade.UNWIELDY_BLADE))
				event.setAmount(event.getAmount() * 0.5F);
			if (charging(player) && Skills.has(held, SkillTree.Upgrade.TOWERING)) {
				event.setAmount(event.getAmount() * 0.2F);
				player.getPersistentData().m_128405_(TOWER_HITS_KEY, player.getPersistentData().m_128451_(TOWER_HITS_KEY) + 1);
			}
		}
		if (dealing || !event.getSource().m_276093_(DamageTypes.f_268464_))
			return; // only direct player attacks, not this class's own extra damage
		Entity attacker = event.getSource().m_7640_();
		if (!(attacker instanceof ServerPlayer player))
			return;
		ItemStack weapon = player.m_21205_();
		SkillTree.Kind kind = SkillTree.kindOf(weapon);
		if (kind == null)
			return;
		CompoundTag data = player.getPersistentData();
		long time = player.m_9236_().m_46467_();
		float damage = event.getAmount();
		float knockback = 1F;
		// True only for special swings, not for regular swings (0) or hits outside any tracked
		// swing (-1).
		boolean swung = swingKind > 0;
		// Example: a streak of 3 multiplies by 1 + 0.1 * 2 = 1.2.
		if (swung && Skills.has(weapon, SkillTree.Upgrade.CHOREOGRAPHY) && data.m_128451_(STREAK_KEY) >= 2)
			damage *= 1 + CHOREOGRAPHY * (data.m_128451_(STREAK_KEY) - 1);
		if (Skills.has(weapon, SkillTree.Upgrade.SHADOWY_STRIKE) && time <= data.m_128454_(SHADOW_UNTIL_KEY)) {
			damage *= SHADOW_MULTIPLIER;
			data.m_128473_(SHADOW_UNTIL_KEY);
		}
		// Inside a tracked swing, the choice made at startSwing stands. Outside one, each hit
		// checks and spends a stack by itself.
		if (swingKind >= 0 ? ravageSwing : data.m_128451_(RAVAGE_KEY) > 0 && Skills.has(weapon, SkillTree.Upgrade.RAVAGE)) {
			damage *= RAVAGE;
			if (swingKind < 0)
				data.m_128405_(RAVAGE_KEY, data.m_128451_(RAVAGE_KEY) - 1);
		}
		// Example: three hits taken while charging give 1 + 0.1 * 3 = 1.3.
		if (swingKind == 4 && Skills.has(weapon, SkillTree.Upgrade.TOWERING))
			damage *= 1 + TOWERING_PER_HIT * data.m_128451_(TOWER_BONUS_KEY);
		if (makeWaySwing) {
			damage *= MAKE_WAY;
			knockback *= MAKE_WAY;
		}
		// The key check keeps a missing key, which reads as 0, from matching an entity whose id is
		// 0.
		if (Skills.has(weapon, SkillTree.Upgrade.FOCUS) && data.m_128451_(FOCUS_KEY) == victim.m_19879_() && data.m_128441_(FOCUS_KEY))
			damage *= FOCUS;
		if (Skills.has(weapon, SkillTree.Upgrade.COUP_DE_GRACE) && victim.m_21223_() <= victim.m_21233_() * COUP_DE_GRACE_HEALTH)
			damage *= COUP_DE_GRACE;
		float overestimation = OVERESTIMATION * Skills.count(weapon, SkillTree.Upgrade.OVERESTIMATION) + (Skills.has(weapon, SkillTree.Upgrade.BIGGER_THEY_ARE) ? BIGGER_THEY_ARE : 0F);
		// Added after every multiplier. Example: a victim with 100 max health, two Overestimation
		// levels and Bigger They Are gains 0.04 * 100 = 4.
		damage += victim.m_21233_() * overestimation;
		// Unblockable: damage as if the victim had a quarter less armor.
		if (Skills.has(weapon, SkillTree.Upgrade.UNBLOCKABLE) && !event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
			float armor = victim.m_21230_(), toughness = (float) victim.m_21133_(Attributes.f_22285_);
			float full = CombatRules.m_19272_(damage, armor, toughness), cut = CombatRules.m_19272_(damage, armor * UNBLOCKABLE_ARMOR, toughness);
			// The full > 0 guard keeps the ratio from dividing by zero.
			if (full > 0)
				damage *= cut / full;
		}
		event.setAmount(damage);
		// Example: Make Way with two Broad Blade levels gives 1.33 * 1.4 ≈ 1.86. A scale of
		// exactly 1 is not stored.
		knockback *= 1 + BROAD_BLADE * Skills.count(weapon, SkillTree.Upgrade.BROAD_BLADE) + BFG * Skills.count(weapon, SkillTree.Upgrade.BFG);
		if (knockback != 1F)
			KNOCKBACK.put(victim.m_19879_(), knockback);
		// Non-special hits give a 40-tick effect at amplifier 0, with no particles but with its
		// icon.
		if (!swung && Skills.has(weapon, SkillTree.Upgrade.NINJA))
			player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false, true));
		if (Skills.has(weapon, SkillTree.Upgrade.GREATBLADE)) {
			// Radius is 1 + 0.15 times the player's damage value, capped at 4, so a value of 10
			// gives 2.5. The box is then narrowed by squared distance from the victim.
			double radius = Math.min(4D, 1D + player.m_21133_(Attributes.f_22281_) * 0.15D);
			for (LivingEntity near : victim.m_9236_().m_6443_(LivingEntity.class, victim.m_20191_().m_82400_(radius), target -> target != victim && fairGame(target, player) && target.m_20280_(victim) <= radius * radius))
				deal(player, near, damage * GREATBLADE_SHARE);
		}
		// Other skill hooks run last and get the final damage.
		SkillEnchants.onHit(player, weapon, victim);
		SurgeEffects.onMeleeHit(player, weapon, victim, damage);
	}

	/** Supercritical multiplies the crit bonus; Without Traces opens its speed window on a crit. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onCriticalHit(CriticalHitEvent event) {
		// LOWEST priority, so the event's result already includes what other listeners decided.
		Player player = event.getEntity();
		if (player.m_9236_().m_5776_())
			return;
		// A crit is forced by ALLOW, or left to vanilla's own check under DEFAULT.
		boolean crit = event.getResult() == Event.Result.ALLOW || event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical();
		if (!crit)
			return;
		ItemStack held = player.m_21205_();
		if (Skills.has(held, SkillTree.Upgrade.SUPERCRITICAL))
			event.setDamageModifier(event.getDamageModifier() * SUPERCRITICAL);
		if (Skills.has(held, SkillTree.Upgrade.WITHOUT_TRACES))
			player.getPersistentData().m_128356_(WITHOUT_TRACES_KEY, player.m_9236_().m_46467_() + 60L);
	}

	/** Unblockable: a player's attack disables a blocking player's shield. */
	@SubscribeEvent
	public static void onAttacked(LivingAttackEvent event) {
		LivingEntity victim = event.getEntity();
		// Acts only when the victim is a player who is blocking and the attacker is a server-side
		// player holding Unblockable.
		if (victim instanceof Player player && player.m_21254_()) {
			Entity attacker = event.getSource().m_7640_();
			if (attacker instanceof Player attacking && !attacking.m_9236_().m_5776_() && Skills.has(attacking.m_21205_(), SkillTree.Upgrade.UNBLOCKABLE))
				player.m_36384_(true);
		}
	}

	/** Willpower lengthens the invulnerability after damage; taking damage opens the Shadowy Strike window. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamaged(LivingDamageEvent event) {
		LivingEntity victim = event.getEntity();
		// Ignores client copies and damage of zero or less.
		if (!(victim instanceof Player player) || player.m_9236_().m_5776_() || event.getAmount() <= 0)
			return;
		float scale = iframeScale(player);
		// Rewrites the value only while it is exactly 20, so the standard window is stretched once
		// and never compounds. Example: a scale of 1.09 gives round(21.8) = 22.
		if (scale > 1 && player.f_19802_ == 20)
			player.f_19802_ = Math.round(20F * scale);
		// Taking damage opens the Shadowy Strike window, just as onDodge does.
		if (Skills.has(player.m_21205_(), SkillTree.Upgrade.SHADOWY_STRIKE))
			onDodge(player);
	}

	@SubscribeEvent
	public static void onKnockback(LivingKnockBackEvent event) {
		LivingEntity victim = event.getEntity();
		if (victim.m_9236_().m_5776_())
			return;
		// remove spends the scale, so each hit's scale shapes at most one knockback.
		Float scale = KNOCKBACK.remove(victim.m_19879_());
		if (scale != null)
			event.setStrength(event.getStrength() * scale);
		// Choreography and a Towering charge keep the player from being knocked back.
		if (victim instanceof Player player && (inChoreography(player) || charging(player) && Skills.has(player.m_21205_(), SkillTree.Upgrade.TOWERING)))
			event.setCanceled(true);
	}

	/** Ravage: a shield block grants three stacks. */
	@SubscribeEvent
	public static void onShieldBlock(ShieldBlockEvent event) {
		LivingEntity victim = event.getEntity();
		if (!(victim instanceof Player player) || player.m_9236_().m_5776_() || !Skills.has(player.m_21205_(), SkillTree.Upgrade.RAVAGE))
			return;
		// Sets the count to 3 and does not add to it, so repeated blocks cap at three stacks.
		player.getPersistentData().m_128405_(RAVAGE_KEY, 3);
	}

	/** Excalibur: harmful effects are queued to be shortened on the next player tick. */
	@SubscribeEvent
	public static void onEffectAdded(MobEffectEvent.Added event) {
		// onPlayerTick re-adds the shortened effect, which fires this event again. Without this
		// guard the effect would be queued and cut again every tick.
		if (reapplying)
			return;
		LivingEntity target = event.getEntity();
		if (target instanceof Player player && !player.m_9236_().m_5776_() && event.getEffectInstance().m_19544_().m_19483_() == MobEffectCategory.HARMFUL && Skills.has(player.m_21205_(), SkillTree.Upgrade.EXCALIBUR))
			SHORTEN.computeIfAbsent(player.m_20148_(), m -> new ArrayList<>()).add(event.getEffectInstance().m_19544_());
	}

	/** Burglary: a chance per level to roll the victim's loot table again, adding items it didn't already drop. */
	@SubscribeEvent
	public static void onDrops(LivingDropsEvent event) {
		LivingEntity victim = event.getEntity();
		// Works only on the server, only for non-player victims, and only when the responsible
		// entity is a server player.
		if (!(victim.m_9236_() instanceof ServerLevel server) || victim instanceof Player)
			return;
		Entity source = event.getSource().m_7639_();
		if (!(source instanceof ServerPlayer player))
			return;
		int levels = Skills.count(player.m_21205_(), SkillTree.Upgrade.BURGLARY);
		// The chance is 5% per level, so three levels give 15%.
		if (levels <= 0 || player.m_217043_().m_188501_() >= 0.05F * levels)
			return;
		LootTable table = server.m_7654_().m_278653_().m_278676_(victim.m_5743_());
		// The context holds the victim, its position, the damage source, the player as killer, the
		// direct entity and the player's luck, against the entity param set.
		LootParams params = new LootParams.Builder(server).m_287286_(LootContextParams.f_81455_, victim).m_287286_(LootContextParams.f_81460_, victim.m_20182_()).m_287286_(LootContextParams.f_81457_, event.getSource()).m_287289_(LootContextParams.f_81458_, player).m_287289_(LootContextParams.f_81459_, event.getSource().m_7640_()).m_287286_(LootContextParams.f_81456_, player).m_287239_(player.m_36336_()).m_287235_(LootContextParamSets.f_81415_);
		// Extra items never repeat an item already among the drops.
		Set<Item> carried = new HashSet<>();
		for (ItemEntity drop : event.getDrops())
			carried.add(drop.m_32055_().m_41720_());
		// Only item types absent from the original drops are added, so copies of one type within
		// the new roll all pass.
		for (ItemStack loot : table.m_287195_(params))
			if (!loot.m_41619_() && !carried.contains(loot.m_41720_()))
				event.getDrops().add(new ItemEntity(server, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), loot));
	}

	// === End-of-tick wiring ===

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs only at the END phase, and only for server players.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		ItemStack weapon = player.m_21205_();
		CompoundTag data = player.getPersistentData();
		long time = player.m_9236_().m_46467_();
		// Clears scales left by hits that caused no knockback, so they cannot land on a later,
		// unrelated knockback.
		KNOCKBACK.clear();
		wearReserve(weapon);
		wearReserve(player.m_21206_()); // the offhand too
		// setModifier removes the modifier when the amount is 0. Inside the window, Without Traces
		// adds 10% per level as MULTIPLY_TOTAL.
		setModifier(player, Attributes.f_22283_, WITHOUT_TRACES_ID, "Without Traces", time <= data.m_128454_(WITHOUT_TRACES_KEY) ? WITHOUT_TRACES * Skills.count(weapon, SkillTree.Upgrade.WITHOUT_TRACES) : 0, Operation.MULTIPLY_TOTAL);
		// Defensive adds 10% speed while the offhand item can shield-block.
		boolean shielding = Skills.has(weapon, SkillTree.Upgrade.DEFENSIVE) && player.m_21206_().canPerformAction(ToolActions.SHIELD_BLOCK);
		setModifier(player, Attributes.f_22283_, DEFENSIVE_ID, "Defensive", shielding ? 0.1 : 0, Operation.MULTIPLY_TOTAL);
		// Past the deadline, the stored bonus is dropped, so the modifier below falls to 0 and is
		// removed.
		if (time > data.m_128454_(MOMENTUM_UNTIL_KEY))
			data.m_128473_(MOMENTUM_KEY); // the streak broke: the sword forgot it
		setModifier(player, Attributes.f_22283_, MOMENTUM_ID, "Momentum", data.m_128459_(MOMENTUM_KEY), Operation.MULTIPLY_TOTAL);
		// Adds 2 per Shining Armor level for each armor-slot item that is an ArmorItem. Two levels
		// with four pieces give 16.
		int shiningArmor = Skills.count(weapon, SkillTree.Upgrade.SHINING_ARMOR);
		int worn = 0;
		if (shiningArmor > 0)
			for (ItemStack armor : player.m_6168_())
				if (armor.m_41720_() instanceof ArmorItem)
					worn++;
		setModifier(player, Attributes.f_22284_, SHINING_ARMOR_ID, "Shining Armor", 2D * shiningArmor * worn, Operation.ADDITION);
		boolean halved = ZweihanderItem.isHalfSwording(player);
		// Make Way is armed on the tick half-swording ends: the last tick was half-swording and
		// this one is not.
		if (data.m_128471_(WAS_HALF_KEY) && !halved && Skills.has(weapon, SkillTree.Upgrade.MAKE_WAY))
			data.m_128379_(MAKE_WAY_KEY, true);
		data.m_128379_(WAS_HALF_KEY, halved);
		// Each queued effect that is still present and passes the second check is removed and
		// added back at 70% of its remaining time, at least 1 tick, keeping its amplifier and
		// flags. Example: 200 ticks become 140.
		List<MobEffect> trimmed = SHORTEN.remove(player.m_20148_());
		if (trimmed != null)
			for (MobEffect effect : trimmed) {
				MobEffectInstance present = player.m_21124_(effect);
				if (present != null && !present.m_267577_()) {
					reapplying = true;
					try {
						player.m_21195_(effect);
						player.m_7292_(new MobEffectInstance(effect, Math.max(1, Math.round(present.m_19557_() * 0.7F)), present.m_19564_(), present.m_19571_(), present.m_19572_(), present.m_19575_()));
					} finally {
						reapplying = false;
					}
				}
			}
		// Inside the 25-tick spin window, Wind Column fires on game times divisible by 20 and
		// Frighten on those divisible by 10.
		if (time <= data.m_128454_(SPIN_UNTIL_KEY)) {
			if (time % 20L == 0L && Skills.has(weapon, SkillTree.Upgrade.WIND_COLUMN))
				windColumn(player);
			if (time % 10L == 0L && Skills.has(weapon, SkillTree.Upgrade.FRIGHTEN))
				frighten(player);
		}
		SkillEnchants.onPlayerTick(player);
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		CompoundTag data = event.getEntity().getPersistentData();
		// Clears every key listed above, so no streak, window, stack or focus carries over.
		for (String key : new String[] {STREAK_KEY, LAST_SPECIAL_KEY, SPIN_UNTIL_KEY, SHADOW_UNTIL_KEY, RAVAGE_KEY, MAKE_WAY_KEY, WAS_HALF_KEY, CHARGING_KEY, TOWER_HITS_KEY, TOWER_BONUS_KEY, WITHOUT_TRACES_KEY, MOMENTUM_KEY, MOMENTUM_UNTIL_KEY, FOCUS_KEY})
			data.m_128473_(key); // skill state doesn't survive a relog
	}

	private static void setModifier(Player player, Attribute attribute, UUID id, String name, double amount, Operation operation) {
		// Players without the attribute are skipped.
		AttributeInstance instance = player.m_21051_(attribute);
		if (instance == null)
			return;
		AttributeModifier existing = instance.m_22111_(id);
		// Exact equality skips the remove and re-add when the value has not changed since the last
		// tick.
		if (existing != null && existing.m_22218_() == amount)
			return; // nothing changed
		if (existing != null)
			instance.m_22120_(id);
		// An amount of 0 only removes the modifier, so inactive buffs leave no zero modifier
		// behind.
		if (amount != 0)
			instance.m_22118_(new AttributeModifier(id, name, amount, operation));
	}

	/** Strikes every flying thing in a tall column over the player. */
	private static void windColumn(ServerPlayer player) {
		// The column reaches reach + 2 on each side horizontally and runs from 2.5 to 34.5 above
		// the player's feet.
		double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get()) + 2;
		double top = player.m_20186_() + 2.5D;
		AABB column = new AABB(player.m_20185_() - reach, top, player.m_20189_() - reach, player.m_20185_() + reach, top + 32D, player.m_20189_() + reach);
		for (LivingEntity living : player.m_9236_().m_6443_(LivingEntity.class, column, target -> fairGame(target, player) && flying(target)))
			deal(player, living, 1F);
	}

	private static boolean flying(LivingEntity entity) {
		// The entity must be off the ground and be either one of the listed types or pass the last
		// check.
		return !entity.m_20096_() && (entity instanceof FlyingMob || entity instanceof FlyingAnimal || entity instanceof Bat || entity instanceof Vex || entity instanceof Blaze || entity.m_20068_());
	}

	/** Frighten: nearby baby mobs run away from the player. */
	private static void frighten(ServerPlayer player) {
		// Babies within 12 that are PathfinderMobs get a position from DefaultRandomPos based on
		// the player's position with ranges 12 and 7, and move there at speed 1.6. A baby for
		// which no position comes back stays put.
		for (Mob mob : player.m_9236_().m_6443_(Mob.class, player.m_20191_().m_82400_(12D), m -> m.m_6162_() && m instanceof PathfinderMob))
			if (DefaultRandomPos.m_148407_((PathfinderMob) mob, 12, 7, player.m_20182_()) instanceof Vec3 to)
				mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.6D);
	}

	/** Momentum: 4% attack speed per level for each stack, up to five stacks, lapsing 40 ticks after the last one. */
	static void addMomentum(Player player, int level) {
		CompoundTag data = player.getPersistentData();
		long time = player.m_9236_().m_46467_();
		// The stack count is read back from the stored bonus. Example at level 2: a stored 0.16
		// divided by 0.08 gives 2, so this hit makes 3 stacks and stores 0.24. After the deadline
		// it starts again at 1.
		int stacks = time <= data.m_128454_(MOMENTUM_UNTIL_KEY) ? Math.min(5, Math.round((float) (data.m_128459_(MOMENTUM_KEY) / (0.04 * level))) + 1) : 1;
		data.m_128347_(MOMENTUM_KEY, 0.04 * level * stacks);
		// Each stack pushes the lapse time to 40 ticks ahead.
		data.m_128356_(MOMENTUM_UNTIL_KEY, time + 40L);
	}

	/** How much faster the weapon's skills and the player's speed buffs make its swings, clamped to 0.25-4. */
	public static float attackSpeedFactor(Player player, ItemStack stack) {
		// Compares the ADDITION speed modifiers of the stack and of its skill-free form, each on a
		// base of 4. A stock -2.4 gives 1.6, and a skilled 1.84 gives a factor of 1.15.
		float factor = 1F;
		Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
		Multimap<Attribute, AttributeModifier> stock = Skills.withoutSkills(stack).m_41638_(EquipmentSlot.MAINHAND);
		double skilledSpeed = 4D, stockSpeed = 4D;
		for (AttributeModifier m : modifiers.get(Attributes.f_22283_))
			if (m.m_22217_() == Operation.ADDITION)
				skilledSpeed += m.m_22218_();
		for (AttributeModifier m : stock.get(Attributes.f_22283_))
			if (m.m_22217_() == Operation.ADDITION)
				stockSpeed += m.m_22218_();
		// Skips the ratio when either total is zero or less, which also keeps it from dividing by
		// zero.
		if (stockSpeed > 0 && skilledSpeed > 0)
			factor *= (float) (skilledSpeed / stockSpeed);
		AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
		if (speed != null)
			for (UUID buff : SPEED_BUFFS) {
				// Each buff in SPEED_BUFFS that the player has multiplies the factor by 1 plus its
				// amount, so a Without Traces amount of 0.2 gives 1.2.
				AttributeModifier active = speed.m_22111_(buff);
				if (active != null)
					factor *= 1 + (float) active.m_22218_();
			}
		// Clamping keeps the factor between 0.25 and 4.
		return Mth.m_14036_(factor, 0.25F, 4F);
	}

	/** The entity the client marked as focus, if any. */
	@Nullable
	static Entity focusTarget(ServerPlayer player) {
		// Looks up the stored id in the player's level, and gives null when there is no key or no
		// entity with that id.
		return player.getPersistentData().m_128441_(FOCUS_KEY) ? player.m_9236_().m_6815_(player.getPersistentData().m_128451_(FOCUS_KEY)) : null;
	}

	/** Client-to-server skill state: CHARGING (whether a charge is held) and FOCUS (the focused entity id, -1 for none). */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record SkillStateMessage(byte state, int value) {
		public static final byte CHARGING = 0;
		public static final byte FOCUS = 1;

		public static void encode(SkillStateMessage message, FriendlyByteBuf buffer) {
			buffer.writeByte(message.state);
			buffer.m_130130_(message.value);
		}

		public static SkillStateMessage decode(FriendlyByteBuf buffer) {
			return new SkillStateMessage(buffer.readByte(), buffer.m_130242_());
		}

		public static void handle(SkillStateMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// The work is queued to run later on the server's main thread rather than on the
			// network thread. A null sender is ignored.
			context.enqueueWork(() -> {
				ServerPlayer player = context.getSender();
				if (player != null) {
					CompoundTag data = player.getPersistentData();
					if (message.state == CHARGING) {
						if (message.value != 0) {
							// Stores the time of the report. The client must report again within
							// 80 ticks for charging to stay true.
							data.m_128356_(CHARGING_KEY, player.m_9236_().m_46467_());
							data.m_128473_(TOWER_HITS_KEY); // starting a charge resets the hit count; the release keeps it for the slam
						} else
							data.m_128473_(CHARGING_KEY);
					} else if (message.state == FOCUS) {
						// A negative value clears focus, and any id of 0 or more is stored as
						// sent.
						if (message.value >= 0)
							data.m_128405_(FOCUS_KEY, message.value);
						else
							data.m_128473_(FOCUS_KEY);
					}
				}
			});
			// Marks the packet handled as soon as the work is queued.
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(SkillStateMessage.class, SkillStateMessage::encode, SkillStateMessage::decode, SkillStateMessage::handle);
		}
	}

}
