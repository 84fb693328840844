package net.mcreator.bowbash.crossbow;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.bowbash.item.ArbalestItem;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.HeavyCrossbowItem;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Crossbow mechanic — loading costs stamina.
 *
 * A crossbow load attempt only starts if the player can afford the load cost; releasing
 * early just doesn't load it (no stamina spent). A completed load costs
 * {@link #LIGHT_LOAD_COST}, {@link #HEAVY_LOAD_COST} for the heavy crossbow and
 * {@link #ARBALEST_LOAD_COST} for the arbalest. Heavy bolts carry an area-of-effect
 * knockback: impact spawns a falloff blast that shoves nearby targets.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class CrossbowMechanics {
	/** Stamina cost of one load of each crossbow. */
	public static final float HEAVY_LOAD_COST = 50f;
	/**
	 * The tooltip rounds the cost, so this shows as 15.
	 */
	public static final float LIGHT_LOAD_COST = 15.000001f;
	public static final float ARBALEST_LOAD_COST = 100f;

	/** Heavy bolt area-of-effect knockback: base radius, peak shove and upward lift. */
	private static final double BLAST_RADIUS = 5.0;
	private static final double BLAST_STRENGTH = 1.8;
	private static final double BLAST_LIFT = 0.5;
	/** Marks a heavy crossbow bolt for the impact blast. */
	private static final String BLAST_TAG = "bowbash_crossbow_blast";

	/** Vanilla crossbow arrow velocity, used for the light crossbow. */
	private static final float VANILLA_VELOCITY = 3.15f;

	/**
	 * Fraction (0..1) of a crossbow load completed; 1.0 = loaded. The heavy crossbow and
	 * the Arbalest use their own schedules, other crossbows vanilla's charge duration.
	 */
	public static float loadProgress(ItemStack crossbow, int ticksUsed) {
		// The item checks come before the generic fallback. With a charge duration of 25, 10 ticks
		// give 0.4, and 30 ticks clamp to 1.0.
		if (crossbow.m_41720_() instanceof HeavyCrossbowItem)
			return HeavyCrossbowItem.loadProgress(crossbow, ticksUsed);
		if (crossbow.m_41720_() instanceof ArbalestItem)
			return ArbalestItem.loadProgress(crossbow, ticksUsed);
		return Math.min(1f, ticksUsed / (float) CrossbowItem.m_40939_(crossbow));
	}

	public static boolean isCrossbow(ItemStack stack) {
		return stack.m_41720_() instanceof CrossbowItem;
	}

	public static boolean isHeavy(ItemStack stack) {
		return stack.m_41720_() instanceof HeavyCrossbowItem;
	}

	/** The per-load stamina cost for this crossbow (100 for the Arbalest). */
	public static float loadCost(ItemStack crossbow) {
		// The Arbalest is tested before isHeavy, so it always gets its own cost whatever isHeavy
		// returns for it.
		if (crossbow.m_41720_() instanceof ArbalestItem)
			return ARBALEST_LOAD_COST;
		return isHeavy(crossbow) ? HEAVY_LOAD_COST : LIGHT_LOAD_COST;
	}

	/** True if any crossbow in the player's inventory or offhand is loaded. */
	public static boolean holdsChargedCrossbow(Player player) {
		// The main inventory is scanned, then the offhand; the first loaded crossbow ends the
		// search.
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (isCrossbow(stack) && CrossbowItem.m_40932_(stack))
				return true;
		}
		for (ItemStack stack : player.m_150109_().f_35976_) {
			if (isCrossbow(stack) && CrossbowItem.m_40932_(stack))
				return true;
		}
		return false;
	}

	public static float boltVelocity(ItemStack crossbow) {
		if (crossbow.m_41720_() instanceof ArbalestItem)
			return ArbalestItem.STATS.getVelocity();
		return isHeavy(crossbow) ? HeavyCrossbowItem.STATS.getVelocity() : VANILLA_VELOCITY;
	}

	public static double boltDamageMultiplier(ItemStack crossbow) {
		if (crossbow.m_41720_() instanceof ArbalestItem)
			return ArbalestItem.STATS.getDamageMultiplier();
		return isHeavy(crossbow) ? HeavyCrossbowItem.STATS.getDamageMultiplier() : 1.0;
	}

	public static int loadTicks(ItemStack crossbow) {
		if (crossbow.m_41720_() instanceof ArbalestItem)
			return ArbalestItem.loadTime(crossbow);
		return isHeavy(crossbow) ? HeavyCrossbowItem.loadTime(crossbow) : CrossbowItem.m_40939_(crossbow);
	}

	/**
	 * The crossbow tooltip: the full stat block when expanded details are shown, otherwise
	 * an empty line and the hint.
	 */
	public static List<Component> foldedStatTooltip(ItemStack crossbow) {
		return net.mcreator.bowbash.client.TooltipDetails.expanded()
				? statTooltip(crossbow)
				: List.of(Component.m_237119_(), net.mcreator.bowbash.client.TooltipDetails.hint());
	}

	/**
	 * The full stat block for a crossbow: damage, range, load time, durability, load cost
	 * and the pierce/blast/arbalest rules. The first line is left empty.
	 */
	public static List<Component> statTooltip(ItemStack crossbow) {
		boolean heavy = isHeavy(crossbow);
		boolean arbalest = crossbow.m_41720_() instanceof ArbalestItem;
		float velocity = boltVelocity(crossbow);
		double multiplier = boltDamageMultiplier(crossbow);
		int loadTicks = loadTicks(crossbow);
		// The heavy crossbow shows one pierce level above its enchantment level.
		int pierce = EnchantmentHelper.m_44843_(net.minecraft.world.item.enchantment.Enchantments.f_44961_, crossbow) + (heavy ? 1 : 0);
		// base bolt damage at this velocity and multiplier
		int min = Mth.m_14165_(velocity * 2.0 * multiplier);
		List<Component> lines = new ArrayList<>();
		lines.add(Component.m_237119_());
		lines.add(Component.m_237115_("tooltip.bowbash.crossbow.header").m_130940_(net.minecraft.ChatFormatting.GRAY));
		// Range is min to min + min/2 + 1 in integer division. Velocity 3.15 with multiplier 1.0
		// gives 6.3 before m_14165_; a min of 7 shows as 7 to 11.
		lines.add(Component.m_237110_("tooltip.bowbash.crossbow.damage", min, min + min / 2 + 1).m_130940_(net.minecraft.ChatFormatting.DARK_GREEN));
		lines.add(Component.m_237110_("tooltip.bowbash.bow.range", Math.round(BowbashBowItem.BowStats.rangeFor(velocity))).m_130940_(net.minecraft.ChatFormatting.DARK_GREEN));
		// Seconds at 20 ticks each, two decimals, with one trailing zero trimmed. 25 ticks show
		// "1.25", 30 show "1.5", and 20 show "1.0".
		lines.add(Component.m_237110_("tooltip.bowbash.crossbow.load_time", String.format(java.util.Locale.ROOT, "%.2f", loadTicks / 20f).replaceAll("0$", "")).m_130940_(net.minecraft.ChatFormatting.DARK_GREEN));
		lines.add(Component.m_237110_("tooltip.bowbash.bow.durability", crossbow.m_41776_()).m_130940_(net.minecraft.ChatFormatting.DARK_GREEN));
		// Dividing by 100 and multiplying back leaves the cost unchanged except for float rounding
		// before Math.round.
		lines.add(Component.m_237110_("tooltip.bowbash.crossbow.load_cost", Math.round(loadCost(crossbow) / 100f * 100f)).m_130940_(net.minecraft.ChatFormatting.BLUE));
		if (pierce > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.crossbow.pierce", pierce).m_130940_(net.minecraft.ChatFormatting.BLUE));
		if (heavy) {
			lines.add(Component.m_237115_("tooltip.bowbash.crossbow.knockback").m_130940_(net.minecraft.ChatFormatting.BLUE));
			lines.add(Component.m_237115_("tooltip.bowbash.crossbow.blast").m_130940_(net.minecraft.ChatFormatting.BLUE));
		}
		if (arbalest) {
			lines.add(Component.m_237115_("tooltip.bowbash.arbalest.blast").m_130940_(net.minecraft.ChatFormatting.BLUE));
			lines.add(Component.m_237110_("tooltip.bowbash.arbalest.min_damage", Math.round(ArbalestBolts.MIN_HEALTH_SHARE * 100f)).m_130940_(net.minecraft.ChatFormatting.BLUE));
			lines.add(Component.m_237115_("tooltip.bowbash.arbalest.recoil").m_130940_(net.minecraft.ChatFormatting.BLUE));
		}
		lines.add(Component.m_237115_("tooltip.bowbash.crossbow.no_regen").m_130940_(net.minecraft.ChatFormatting.BLUE));
		return lines;
	}

	// can-afford against the right side's stamina store (server authoritative / client predicted)
	private static boolean affordable(Player player, float cost) {
		return player.m_9236_().m_5776_() ? net.mcreator.bowbash.stamina.ClientStamina.canAfford(cost)
				: net.mcreator.bowbash.stamina.Stamina.canAfford(player, cost);
	}

	@SubscribeEvent
	public static void onUseStart(LivingEntityUseItemEvent.Start event) {
		ItemStack stack = event.getItem();
		if (!(event.getEntity() instanceof Player player))
			return;
		// Only unloaded crossbows are gated here; a loaded one starts use whatever the stamina.
		if (isCrossbow(stack) && !CrossbowItem.m_40932_(stack) && !affordable(player, loadCost(stack)))
			event.setCanceled(true); // not enough stamina to load
	}

	@SubscribeEvent
	public static void onUseStop(LivingEntityUseItemEvent.Stop event) {
		ItemStack stack = event.getItem();
		if (!(event.getEntity() instanceof Player player))
			return;
		if (!isCrossbow(stack) || CrossbowItem.m_40932_(stack))
			return;
		// Load only a full, affordable draw; short of it the hold was just a checked attempt.
		if (loadProgress(stack, stack.m_41779_() - event.getDuration()) < 1.0f)
			return;
		if (player.m_6298_(stack).m_41619_() && !player.m_150110_().f_35937_)
			return; // a vanilla load failure (no ammo) — nothing to charge
		float cost = loadCost(stack);
		// Cancelling Stop keeps the release from running, so the crossbow stays unloaded and
		// nothing is spent.
		if (!affordable(player, cost)) {
			event.setCanceled(true); // release nothing — would overdraw stamina
			return;
		}
		// Each side deducts from its own store: the client predicts, and the server consume is the
		// one that counts.
		if (player.m_9236_().m_5776_())
			net.mcreator.bowbash.stamina.ClientStamina.predictConsume(cost);
		else
			net.mcreator.bowbash.stamina.Stamina.consume(player, cost); // server authoritative
	}

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		// Only fresh server-side spawns are tagged. Arrows loaded from disk keep whatever data
		// they were saved with.
		if (event.getLevel().m_5776_() || event.loadedFromDisk())
			return;
		if (event.getEntity() instanceof AbstractArrow arrow && arrow.m_36795_()) {
			Entity owner = arrow.m_19749_();
			// The main hand decides first; the offhand counts only when the main hand holds no
			// crossbow. A light crossbow in the main hand with a heavy one in the offhand gives no
			// tag.
			if (owner instanceof Player player && (isHeavy(player.m_21205_())
					|| !isCrossbow(player.m_21205_()) && isHeavy(player.m_21206_())))
				arrow.getPersistentData().m_128379_(BLAST_TAG, true);
		}
	}

	@SubscribeEvent
	public static void onImpact(ProjectileImpactEvent event) {
		Projectile projectile = event.getProjectile();
		if (!(projectile instanceof AbstractArrow arrow))
			return;
		Level level = arrow.m_9236_();
		if (!(level instanceof ServerLevel serverLevel))
			return;
		if (!arrow.getPersistentData().m_128471_(BLAST_TAG)
				|| event.getRayTraceResult().m_6662_() == HitResult.Type.MISS)
			return;
		// The tag is removed before the blast, so a bolt blasts at most once, and a miss leaves it
		// for a later hit.
		arrow.getPersistentData().m_128473_(BLAST_TAG);
		Vec3 center = event.getRayTraceResult().m_82450_();
		Entity owner = arrow.m_19749_();
		// A non-living owner passes null, so the filter then excludes no entity.
		blast(serverLevel, center, owner instanceof LivingEntity shooter ? shooter : null,
				BLAST_RADIUS + net.mcreator.bowbash.skill.TreeEffects.blastBonus(arrow));
	}

	/**
	 * This blast only shoves and deals no damage, unlike the arbalest blast.
	 */
	private static void blast(ServerLevel level, Vec3 center, LivingEntity shooter, double radius) {
		level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
		level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_,
				SoundSource.PLAYERS, 0.7f, 1.3f + level.m_213780_().m_188501_() * 0.2f);
		for (LivingEntity living : level.m_6443_(LivingEntity.class,
				new AABB(center, center).m_82400_(radius),
				e -> e != shooter && e.m_6084_() && !e.m_5833_() && !(e instanceof ArmorStand))) {
			Vec3 toTarget = living.m_20182_().m_82520_(0, living.m_20206_() * 0.5, 0).m_82546_(center);
			double distance = toTarget.m_82553_();
			if (distance > radius)
				continue;
			// With radius 5, a target centred 2 blocks away gets falloff 0.6: a 1.08 shove and 0.3
			// lift, before knockback resistance.
			double falloff = 1.0 - distance / radius;
			// knockback resistance scales the shove down
			double blastPush = BLAST_STRENGTH * falloff * (1.0 - living.m_21133_(Attributes.f_22278_));
			if (blastPush <= 0)
				continue;
			Vec3 push = distance < 1.0E-3 ? Vec3.f_82478_
					: new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();
			living.m_20256_(living.m_20184_().m_82549_(push.m_82490_(blastPush))
					.m_82520_(0, BLAST_LIFT * falloff, 0));
			living.f_19812_ = true;
			living.f_19864_ = true;
		}
	}
}
