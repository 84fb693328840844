package net.mcreator.bowbash.fletching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.skill.GenericUpgrades;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns a bow's upgrades, skills and weapon choices into the numbers its behaviour uses.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class UpgradeEffects {

	/** Persistent-data key holding an arrow's flat bonus damage. */
	private static final String FLAT_DAMAGE_KEY = "bowbash_flat_damage";

	/** Solved velocity multipliers, keyed by base velocity and target range. */
	private static final Map<String, Float> SPEED_CACHE = new ConcurrentHashMap<>();

	/**
	 * A weapon choice overrides; otherwise the class default, shifted by Bullet Time upgrades.
	 */
	public static SlowMoType slowMoType(ItemStack bow) {
		// Without bow stats the bow has no class to read a default from, so it never slows time.
		BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
		if (stats == null)
			return SlowMoType.NONE;
		// A weapon choice wins even when Bullet Time upgrades are fitted; the upgrade count is not
		// read at all.
		SlowMoType chosen = WeaponChoices.slowMoType(bow);
		if (chosen != null)
			return chosen;
		SlowMoType base = stats.getBowClass().hasBulletTime() ? SlowMoType.BULLET_TIME
				: stats.getBowClass().hasGroundRush() ? SlowMoType.GROUND_RUSH : SlowMoType.NONE;
		int flips = BowUpgrades.count(bow, Upgrade.BULLET_TIME);
		if (flips <= 0)
			return base;
		// With no class default, one upgrade gives Bullet Time and two or more give Ground Rush.
		if (base == SlowMoType.NONE)
			return flips >= 2 ? SlowMoType.GROUND_RUSH : SlowMoType.BULLET_TIME;
		// With a class default, any positive count swaps it once; a second upgrade does not swap
		// back.
		return base == SlowMoType.BULLET_TIME ? SlowMoType.GROUND_RUSH : SlowMoType.BULLET_TIME;
	}

	/**
	 * How a bow marks its lock-on targets.
	 *
	 * <p>A weapon choice overrides; otherwise shortbows start at Group, heavy bows at Single and
	 * everything else at Stack, and each Lock-On Style upgrade steps it to the next style.</p>
	 */
	public static LockStyle lockStyle(ItemStack bow) {
		BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
		if (stats == null)
			return LockStyle.STACK;
		LockStyle chosen = WeaponChoices.lockStyle(bow);
		if (chosen != null)
			return chosen;
		// The Stack fallback also covers bows with no stats.
		LockStyle base = switch (stats.getBowClass()) {
			case SHORTBOW -> LockStyle.GROUP;
			case HEAVY -> LockStyle.SINGLE;
			default -> LockStyle.STACK;
		};
		LockStyle style = base;
		// Three upgrades return to the base style. A heavy bow with one upgrade goes from Single
		// to Group.
		for (int i = 0; i < BowUpgrades.count(bow, Upgrade.LOCK_STYLE); i++)
			style = style.next();
		return style;
	}

	/** The slow motion a bow starts: none, bullet time, or ground rush. Stored by name. */
	public enum SlowMoType {
		NONE, BULLET_TIME, GROUND_RUSH
	}

	/**
	 * The ways lock-on targets can be marked.
	 */
	public enum LockStyle {
		/**
		 * next() follows declaration order, so reordering these constants changes the upgrade
		 * cycle.
		 */
		GROUP, STACK, SINGLE;

		/** The next style in the cycle. */
		LockStyle next() {
			return values()[(ordinal() + 1) % values().length];
		}
	}


	/**
	 * How many targets a lock-on can hold.
	 *
	 * <p>Zero when lock-on is disabled or the bow has no lock-on targets, one for Single style.
	 * Otherwise the class's target count (at least three) plus lock-on skills.</p>
	 */
	public static int lockCount(ItemStack bow) {
		if (!Features.on(Features.Feature.LOCK_ON))
			return 0;
		BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
		if (stats == null || stats.getLockOnTargets() <= 0)
			return 0;
		// Single ignores the lock skills, so Extra Lock and Swarm add nothing in this style.
		if (lockStyle(bow) == LockStyle.SINGLE)
			return 1;
		int bonus = Skills.count(bow, SkillTree.Upgrade.EXTRA_LOCK) + Skills.count(bow, SkillTree.Upgrade.SWARM);
		// A class count of one is raised to three before skills are added. One target and two
		// skills give 3 + 2 = 5.
		return (stats.getLockOnTargets() <= 1 ? 3 : stats.getLockOnTargets()) + bonus;
	}

	/** Lock-on damage bonus from the Lock-On Style upgrade and Stacked Volley. */
	public static double lockOnDamageMultiplier(ItemStack bow) {
		double group = BowUpgrades.count(bow, Upgrade.LOCK_STYLE) > 0 ? 1.1 : 1.0;
		// One style upgrade and two Stacked Volley give 1.1 × 1.2 = 1.32; more style upgrades add
		// nothing.
		return group * (1.0 + 0.1 * Skills.count(bow, SkillTree.Upgrade.STACKED_VOLLEY));
	}

	/** Extra ricochets from upgrades and skills. */
	public static int bonusRicochets(ItemStack bow) {
		return BowUpgrades.count(bow, Upgrade.RICOCHET) + Skills.count(bow, SkillTree.Upgrade.BANK_SHOT);
	}

	public static int fullChargeRicochets(ItemStack bow, BowbashBowItem.BowStats stats) {
		return stats.getRicochets() + bonusRicochets(bow);
	}

	/** Health-based damage bonus from the upgrade and Giant Slayer. */
	public static float healthDamageBonus(ItemStack bow) {
		// Two upgrades and four Giant Slayer give 0.04 + 0.02 = 0.06.
		return 0.02f * BowUpgrades.count(bow, Upgrade.HEALTH_DAMAGE)
				+ 0.005f * Skills.count(bow, SkillTree.Upgrade.GIANT_SLAYER);
	}

	/** Flat bonus damage from Sharpened, added on hit. */
	public static float flatDamageBonus(ItemStack bow) {
		return Upgrade.SHARPENED.scaled(BowUpgrades.count(bow, Upgrade.SHARPENED), 3f, 18f);
	}

	/** The damage-dealing multiplier applied to the arrow's base impact. */
	public static double damageMultiplier(ItemStack bow) {
		return 1.0 + 0.3 * BowUpgrades.count(bow, Upgrade.BONE_TIP);
	}

	/**
	 * The class's shot cost; bone tips raise it to at least the heavy class's cost.
	 */
	public static float shotCostFraction(ItemStack bow, BowbashBowItem.BowStats stats) {
		float fraction = stats.getBowClass().getShotCostFraction();
		return BowUpgrades.count(bow, Upgrade.BONE_TIP) > 0
				? Math.max(fraction, BowClass.HEAVY.getShotCostFraction()) : fraction;
	}

	public static int drawTime(ItemStack bow, BowbashBowItem.BowStats stats) {
		// A 20-tick draw after Reinforced, with one Light String and one Quickdraw and no Draw
		// bonus, is 20 × 0.9 × 0.9 = 16.2, rounded to 16.
		float ticks = stats.getDrawTime()
				+ Upgrade.REINFORCED.scaled(BowUpgrades.count(bow, Upgrade.REINFORCED), 10, 40);
		ticks *= 1f - 0.1f * BowUpgrades.count(bow, Upgrade.LIGHT_STRING);
		ticks *= 1f - 0.1f * (Skills.count(bow, SkillTree.Upgrade.STEADY_DRAW) + Skills.count(bow, SkillTree.Upgrade.QUICKDRAW));
		ticks /= 1f + GenericUpgrades.of(bow, SkillTree.Stat.DRAW);
		// The one-tick floor holds even when the stacked factors reach zero or below, and keeps
		// drawPower's divisor nonzero.
		return Math.max(1, Math.round(ticks));
	}

	public static float drawPower(ItemStack bow, BowbashBowItem.BowStats stats, int ticksUsed) {
		float f = (float) ticksUsed / drawTime(bow, stats);
		// Half the draw time gives (0.25 + 1) / 3 ≈ 0.42, and a full draw gives exactly 1.
		f = (f * f + f * 2) / 3;
		return Math.min(f, 1.0f);
	}

	public static int maxRange(ItemStack bow, BowbashBowItem.BowStats stats) {
		int base = stats.getMaxRange();
		int lightStrings = BowUpgrades.count(bow, Upgrade.LIGHT_STRING);
		int quartzTips = BowUpgrades.count(bow, Upgrade.QUARTZ_TIP);
		// Returning the base unchanged lets rangeVelocity match it exactly and skip the search.
		if (lightStrings == 0 && quartzTips == 0)
			return base;
		double range = base
				- Upgrade.LIGHT_STRING.scaled(lightStrings, 10, 50)
				+ base * Upgrade.QUARTZ_TIP.scaled(quartzTips, 0.025f, 0.15f);
		// The range never drops below 5.
		return (int) Math.round(Math.max(5, range));
	}

	/**
	 * The factor applied to the class's flight speed.
	 *
	 * <p>When upgrades change the maximum range, the range formula is inverted to find the velocity
	 * that reaches the new maximum; Eagle Eye adds on top of that.</p>
	 */
	public static float velocityMultiplier(ItemStack bow, BowbashBowItem.BowStats stats) {
		return rangeVelocity(bow, stats) * (1f + 0.15f * Skills.count(bow, SkillTree.Upgrade.EAGLE_EYE));
	}

	private static float rangeVelocity(ItemStack bow, BowbashBowItem.BowStats stats) {
		int target = maxRange(bow, stats);
		if (target == stats.getMaxRange())
			return 1f;
		// The search uses only the base velocity and the target, so those two values are a
		// complete cache key.
		return SPEED_CACHE.computeIfAbsent(stats.getVelocity() + ":" + target, key -> {
			// Bisect for the velocity whose range reaches the target.
			double lo = 0.1, hi = 15.0;
			// Thirty halvings of [0.1, 15] narrow it to about 1.4e-8. This assumes rangeFor grows
			// with velocity.
			for (int i = 0; i < 30; i++) {
				double mid = (lo + hi) / 2;
				if (BowbashBowItem.BowStats.rangeFor(mid) < target)
					lo = mid;
				else
					hi = mid;
			}
			// hi is the lowest probed velocity that reaches the target. If even 15 falls short, hi
			// stays 15.
			return (float) (hi / stats.getVelocity());
		});
	}

	/** Two thirds of the bow's maximum range. */
	public static double lockOnRange(ItemStack bow, BowbashBowItem.BowStats stats) {
		// A 60-block range locks at 40 and, through lockOnDropRange, drops at 50.
		return maxRange(bow, stats) * 2.0 / 3;
	}

	/**
	 * Beyond the lock-on range with some overshoot, so a lock does not drop the instant the target
	 * steps back.
	 */
	public static double lockOnDropRange(ItemStack bow, BowbashBowItem.BowStats stats) {
		return lockOnRange(bow, stats) * 1.25;
	}

	/**
	 * Reinforced raises the durability, Quartz Tip lowers it.
	 */
	public static int maxDurability(ItemStack bow, int base) {
		float durability = base + Upgrade.REINFORCED.scaled(BowUpgrades.count(bow, Upgrade.REINFORCED), 50, 250);
		durability *= 1f - Upgrade.QUARTZ_TIP.scaled(BowUpgrades.count(bow, Upgrade.QUARTZ_TIP), 0.05f, 0.2f);
		// At least 1, so the wear ratio in shotWear never divides by zero.
		return Math.max(1, Math.round(durability));
	}

	/**
	 * Durability one shot costs. Only the vanilla bow is scaled by its upgraded durability; every
	 * other item wears by one.
	 */
	public static int shotWear(ItemStack bow, BowbashBowItem.BowStats stats, RandomSource random) {
		if (!bow.m_150930_(Items.f_42411_))
			return 1;
		// The fractional part of the wear is paid out by chance.
		float perShot = stats.getDurability() / (float) maxDurability(bow, stats.getDurability());
		int wear = (int) perShot;
		// At 0.75 a shot wears 0 or 1; at 1.25 it wears 1 or 2. Either way, the average wear
		// follows perShot.
		return wear + (random.m_188501_() < perShot - wear ? 1 : 0);
	}

	public static float zoomBonus(ItemStack bow) {
		return Upgrade.SCOPE.scaled(BowUpgrades.count(bow, Upgrade.SCOPE), 0.2f, 0.5f);
	}

	/** Any scope upgrade highlights the target. */
	public static boolean highlightsTarget(ItemStack bow) {
		return BowUpgrades.count(bow, Upgrade.SCOPE) > 0;
	}

	/**
	 * How much of every stamina cost is kept, lowered by Stamina Saver, Nimble and Endurance.
	 */
	public static float staminaCostMultiplier(ItemStack bow) {
		int free = Skills.count(bow, SkillTree.Upgrade.NIMBLE) + Skills.count(bow, SkillTree.Upgrade.ENDURANCE);
		// Two Stamina Saver and one Nimble keep 1 − 0.2 − 0.15 = 0.65. The floor of zero keeps
		// costs from going negative.
		return Math.max(0f, 1f - 0.1f * BowUpgrades.count(bow, Upgrade.STAMINA_SAVER) - 0.15f * free);
	}

	/**
	 * The bow being used, else the first held bow, else an empty stack.
	 */
	public static ItemStack activeBow(Player player) {
		if (player.m_6117_() && BowbashBowItem.statsOf(player.m_21211_()) != null)
			return player.m_21211_();
		// Hands are tried in enum order, so the main hand wins when both hold bows.
		for (InteractionHand hand : InteractionHand.values()) {
			if (BowbashBowItem.statsOf(player.m_21120_(hand)) != null)
				return player.m_21120_(hand);
		}
		// Callers always get a stack, never null.
		return ItemStack.f_41583_;
	}

	/** A stamina cost the wielded bow's components and skills discount. */
	public static float cost(Player player, float base) {
		return base * staminaCostMultiplier(activeBow(player));
	}

	// --- Flat damage bookkeeping ---

	public static void tagFlatDamage(AbstractArrow arrow, float flat) {
		// A zero or negative bonus writes nothing, and onHurt treats an untagged arrow like one
		// with no bonus.
		if (flat > 0)
			arrow.getPersistentData().m_128350_(FLAT_DAMAGE_KEY, flat);
	}

	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		Entity source = event.getSource().m_7640_();
		// The bonus rides on the arrow's own data, so it applies to every hit that arrow deals.
		if (source instanceof AbstractArrow arrow && !arrow.m_9236_().m_5776_()) {
			float flat = arrow.getPersistentData().m_128457_(FLAT_DAMAGE_KEY);
			// LivingHurtEvent fires before armour reduces the amount, so the flat bonus is reduced
			// along with the rest.
			if (flat > 0)
				event.setAmount(event.getAmount() + flat);
		}
	}

}
