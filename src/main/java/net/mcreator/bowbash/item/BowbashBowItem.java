package net.mcreator.bowbash.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.client.BowbashBowClient;
import net.mcreator.bowbash.client.TooltipDetails;
import net.mcreator.bowbash.dash.SlowMo;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.QuiverEffects;
import net.mcreator.bowbash.fletching.QuiverModEffects;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.lockon.LockOnServer;
import net.mcreator.bowbash.lockon.LockOnState;
import net.mcreator.bowbash.lockon.LockTarget;
import net.mcreator.bowbash.ricochet.Ricochet;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The Bowbash bow. A thin override of {@link BowItem}:
 *
 * <ul>
 *   <li>arrows are drawn from the bow's quiver first;</li>
 *   <li>shots cost stamina, and bows can't be fired below the cost;</li>
 *   <li>arrow speed/damage follow the bow's stats.</li>
 * </ul>
 */
public class BowbashBowItem extends BowItem {
	private final BowStats stats;

	public BowbashBowItem(BowStats stats) {
		super(applyProperties(new Properties(), stats));
		this.stats = stats;
	}

	/**
	 * Durability, rarity and fire resistance are read once here, so later BowStats changes don't
	 * reach the item properties.
	 */
	private static Properties applyProperties(Properties properties, BowStats stats) {
		properties.m_41503_(stats.durability).m_41497_(stats.rarity);
		if (stats.fireResistant)
			properties.m_41486_();
		return properties;
	}

	public BowStats getStats() {
		return stats;
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(BowbashBowClient.handExtensions(this));
	}

	@Override
	protected String m_41467_() {
		return super.m_41467_() + ".name";
	}

	/** Draw progress 0..1 for the given ticks held. */
	public float getDrawPower(int ticksUsed) {
		return stats.drawPower(ticksUsed);
	}

	/**
	 * Power a lock-on volley fires at: shortbows use the current draw, every
	 * other class always fires at full power.
	 */
	public static float volleyPower(BowStats stats, float drawPower) {
		return stats.bowClass == BowClass.SHORTBOW ? drawPower : 1f;
	}

	/**
	 * Extra stamina cost (%) of a volley released before full draw. Linear from
	 * UNCHARGED_VOLLEY_MAX_COST at the 0.1 draw floor down to
	 * UNCHARGED_VOLLEY_MIN_COST near full draw; 0 at full draw or when the
	 * volley fires at the drawn power anyway.
	 */
	public static final float UNCHARGED_VOLLEY_MAX_COST = 0.33333334F;
	public static final float UNCHARGED_VOLLEY_MIN_COST = 0.05F;

	/**
	 * The result is in percent, like shotCost. Shortbows always get 0 because their volley power
	 * equals the draw. For other classes, a 0.55 draw gives c = 0.5, halfway from 33.3 to 5, so
	 * about 19.2.
	 */
	public static float unchargedVolleyCost(BowStats stats, float drawPower) {
		if (volleyPower(stats, drawPower) <= drawPower || drawPower >= 1f)
			return 0f;
		float c = Mth.m_14036_((drawPower - 0.1f) / 0.9f, 0f, 1f);
		return Mth.m_14179_(c, UNCHARGED_VOLLEY_MAX_COST, UNCHARGED_VOLLEY_MIN_COST) * 100f;
	}

	/** Ground Rush bows draw instantly while the player is rushing. */
	public static boolean drawsInstantly(Player player, ItemStack bow) {
		return UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.GROUND_RUSH
				&& LockOnState.isRushing(player);
	}

	/**
	 * Draw power of a shot: full when the bow draws instantly, otherwise the
	 * upgrade-adjusted draw curve.
	 */
	public static float drawPower(Player player, ItemStack bow, BowStats stats, int ticksUsed) {
		if (drawsInstantly(player, bow))
			return 1f;
		return UpgradeEffects.drawPower(bow, stats, ticksUsed);
	}

	/**
	 * The profile {@link #shootArrow} fires: Bullet Time bows fire the slow-mo
	 * shot while the player is at the apex, everything else fires the bow's
	 * own stats.
	 */
	public static BowStats shotProfile(Player player, ItemStack bow, BowStats stats) {
		return UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.BULLET_TIME
				&& LockOnState.isAtApex(player)
						? stats.getSlowMoShot()
						: stats;
	}

	/**
	 * BowStats of our bows, or the vanilla profile for {@code Items.BOW};
	 * null for anything else.
	 */
	@Nullable
	public static BowStats statsOf(ItemStack stack) {
		Item item = stack.m_41720_();
		if (item instanceof BowbashBowItem bow) {
			return bow.getStats();
		}
		return stack.m_150930_(Items.f_42411_) ? BowStats.VANILLA : null;
	}

	@Override
	public void m_5551_(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player))
			return;

		boolean infinite = player.m_150110_().f_35937_ || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
		ItemStack ammo = findAmmo(player, bow);

		int drawTicks = m_8105_(bow) - timeLeft;
		// Forge hook: may change the draw time, or cancel the shot with a negative value.
		drawTicks = ForgeEventFactory.onArrowLoose(bow, level, player, drawTicks, !ammo.m_41619_() || infinite);
		if (drawTicks >= 0 && (!ammo.m_41619_() || infinite)) {
			float power = drawPower(player, bow, stats, drawTicks);
			// Below 0.1 power the release is dropped with no ammo, stamina or durability spent.
			// releaseCost uses the same floor.
			if (power < 0.1f)
				return;

			if (!canAffordShot(player, bow))
				return;

			InteractionHand hand = player.m_7655_();
			BowStats shotStats = shotProfile(player, bow, stats);
			// With locks held the server fires a volley instead; the client fires nothing.
			if (LockOnState.hasLocks(player)) {
				if (!(player instanceof ServerPlayer sp))
					return;
				if (LockOnServer.startVolley(sp, bow, stats, shotStats, hand, volleyPower(stats, power), power))
					return;
			}
			// Velocity and damage come from the shot profile, but spread always comes from the
			// bow's own stats.
			shootArrow(player, bow, hand, power, player.m_146909_(), player.m_146908_(), shotStats.velocity,
					shotStats.damageMultiplier, stats.inaccuracy, shotStats);
		}
	}

	/** Callers without a locked target. */
	public static boolean shootArrow(Player player, ItemStack bow, InteractionHand hand, float power,
			float pitch, float yaw, float velocity, double damageMult, float inaccuracy, @Nullable BowStats ready) {
		return shootArrow(player, bow, hand, power, pitch, yaw, velocity, damageMult, inaccuracy, ready, null, false);
	}

	/**
	 * Fires one arrow: ammo from the quiver or inventory, stamina, durability,
	 * enchantments and the upgrade/quiver tags. Returns whether a shot was
	 * fired.
	 *
	 * @param ready stats of a full-charge shot, or null when it has none
	 * @param lockTarget the locked target ricochets chase, or null
	 * @param volleyShot marks the arrow as cooldown-piercing
	 */
	public static boolean shootArrow(Player player, ItemStack bow, InteractionHand hand, float power,
			float pitch, float yaw, float velocity, double damageMult, float inaccuracy, @Nullable BowStats ready, @Nullable LockTarget lockTarget, boolean volleyShot) {
		// Single gate for draw- and volley-driven releases alike, so a shot
		// the player can't afford can never fire.
		if (!canAffordShot(player, bow))
			return false;
		Level level = player.m_9236_();
		boolean infinite = player.m_150110_().f_35937_ || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
		boolean fromQuiver = !Quiver.selected(bow).m_41619_();

		ItemStack ammo = findAmmo(player, bow);
		if (ammo.m_41619_()) {
			if (!infinite)
				return false;
			// With infinity and nothing found, a fresh f_42412_ stack is fired, never one taken
			// from the inventory.
			ammo = new ItemStack(Items.f_42412_);
		}

		// infinite decides whether a shot may fire with no ammo found. infiniteShot decides
		// whether ammo is used up and whether the arrow is limited to creative pickup.
		boolean infiniteShot = player.m_150110_().f_35937_
				|| (ammo.m_41720_() instanceof ArrowItem a && a.isInfinite(ammo, bow, player));

		// Only the server spawns the arrow. The sound, ammo use, stat award and stamina below run
		// on both sides.
		ItemStack shotBow = bow.m_41777_();
		if (!level.m_5776_()) {
			ArrowItem item = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem a ? a : Items.f_42412_);
			AbstractArrow arrow = item.m_6394_(level, ammo, player);
			if (bow.m_41720_() instanceof BowItem b)
				arrow = b.customArrow(arrow);

			float pitchRad = pitch * (float) (Math.PI / 180.0);
			float yawRad = yaw * (float) (Math.PI / 180.0);
			// Speed and wear use the held bow's own stats, not the shot profile passed in.
			BowStats bowStats = statsOf(bow);
			float speedMult = bowStats == null ? 1f : UpgradeEffects.velocityMultiplier(bow, bowStats);
			arrow.m_6686_(-Mth.m_14031_(yawRad) * Mth.m_14089_(pitchRad), -Mth.m_14031_(pitchRad),
					Mth.m_14089_(yawRad) * Mth.m_14089_(pitchRad), power * velocity * speedMult, inaccuracy);

			// Damage is divided by the speed bonus so faster arrows don't hit harder.
			arrow.m_36781_(arrow.m_36789_() * damageMult * UpgradeEffects.damageMultiplier(bow) / speedMult);
			if (UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.BULLET_TIME
					&& LockOnState.isAtApex(player))
				SlowMo.tagShot(arrow);
			// Only an exact 1.0 makes a critical arrow; the draw curve clamps to 1, so a full hold
			// reaches it.
			if (power == 1.0f)
				arrow.m_36762_(true);

			// Volley, rush and apex shots pierce hit cooldowns.
			if (volleyShot || LockOnState.isRushing(player) || LockOnState.isAtApex(player))
				CooldownPiercingShots.tag(arrow);
			// ready is null for callers without a full-charge profile, so their shots get no
			// ricochets and no base health damage; only the upgrade bonus remains.
			boolean fullCharge = power == 1.0f && ready != null;
			// Full-charge grapple shots from the quiver don't ricochet.
			boolean grappleArrow = fromQuiver && fullCharge && QuiverEffects.type(bow) == QuiverEffects.QuiverType.GRAPPLE;
			int ricochets = fullCharge && !grappleArrow ? UpgradeEffects.fullChargeRicochets(bow, ready) : 0;
			// Full-charge health damage plus the upgrade bonus.
			float healthDamage = (fullCharge ? ready.getHealthDamage() : 0) + UpgradeEffects.healthDamageBonus(bow);
			Ricochet.tag(arrow, ricochets, healthDamage);
			// Ricochets chase the locked target.
			if (lockTarget != null && ricochets > 0)
				Ricochet.setTarget(arrow, lockTarget, level);

			if (fromQuiver) {
				// Quiver shots carry the upgrade and quiver effects.
				UpgradeEffects.tagFlatDamage(arrow, UpgradeEffects.flatDamageBonus(bow));
				QuiverEffects.tagShot(arrow, bow, fullCharge);
				QuiverModEffects.onShot(player, bow, arrow,
						lockTarget != null || LockOnState.hasLocks(player));
			}

			// Applied after the speed division, so a speed upgrade does not shrink the Power
			// bonus.
			int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
			if (powerLevel > 0)
				arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
			int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
			if (punch > 0)
				arrow.m_36735_(punch);
			if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0)
				arrow.m_20254_(100);

			// Per-shot wear; breaking the bow returns its quiver contents.
			int wear = bowStats == null ? 1 : UpgradeEffects.shotWear(bow, bowStats, level.m_213780_());
			if (wear > 0)
				bow.m_41622_(wear, player, plr -> {
					plr.m_21190_(hand);
					// The arrow being fired leaves the quiver before the rest is returned.
					if (fromQuiver && !infiniteShot && !plr.m_150110_().f_35937_)
						Quiver.setSelected(bow, Quiver.selected(bow).m_255036_(Quiver.selected(bow).m_41613_() - 1));
					Quiver.returnContents(plr, bow);
				});

			if (infiniteShot || player.m_150110_().f_35937_
					&& (ammo.m_150930_(Items.f_42737_) || ammo.m_150930_(Items.f_42738_))) {
				arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
			}

			level.m_7967_(arrow);
		}

		// Played on both sides with no excluded player. Pitch rises with power: a random 0.5 at
		// full power gives 1 / 1.4 + 0.5 ≈ 1.21.
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_,
				SoundSource.PLAYERS, 1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);
		// Quiver ammo is written back through setSelected after shrinking, so the quiver keeps the
		// new count.
		if (!infiniteShot && !player.m_150110_().f_35937_) {
			ammo.m_41774_(1);
			if (fromQuiver) {
				Quiver.setSelected(bow, ammo);
			} else if (ammo.m_41619_()) {
				player.m_150109_().m_36057_(ammo);
			}
		}
		player.m_36246_(Stats.f_12982_.m_12902_(shotBow.m_41720_()));
		// Charged only once the shot is committed, so every early return above costs no stamina.
		spendShotStamina(player, shotBow);
		if (player instanceof ServerPlayer sp
				&& UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.BULLET_TIME)
			SlowMo.onBulletTimeShot(sp);
		return true;
	}

	/** Per-shot stamina cost (%) of the bow; 0 for bows without stats. */
	private static float shotCost(ItemStack bow) {
		BowStats bs = statsOf(bow);
		return bs == null ? 0f : UpgradeEffects.shotCostFraction(bow, bs) * 100f;
	}

	/**
	 * Whether the player has the stamina for one shot's cost; the client
	 * checks its predicted stamina.
	 */
	public static boolean canAffordShot(Player player, ItemStack bow) {
		// Gates on the base cost times the multiplier; the Ground Rush surcharge is not part of
		// this check.
		float cost = shotCost(bow) * UpgradeEffects.staminaCostMultiplier(bow);
		if (cost <= 0) {
			return true;
		}
		return player.m_9236_().m_5776_() ? ClientStamina.canAfford(cost) : Stamina.canAfford(player, cost);
	}

	/**
	 * Total stamina the current draw will burn on release. {@code barrageArrows}
	 * is the volley size — each arrow costs the same as a single shot, plus the
	 * uncharged-volley cost for volleys released early; 0 means a single shot.
	 *
	 * <p>{@code ticksUsed} is the raw hold duration; power is derived here via
	 * {@link #drawPower} so it matches the actual shot.
	 */
	public static float releaseCost(Player player, ItemStack bow, int ticksUsed, int barrageArrows) {
		BowStats bs = statsOf(bow);
		if (bs == null)
			return 0f;
		float power = drawPower(player, bow, bs, ticksUsed);
		boolean infinite = player.m_150110_().f_35937_
				|| EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
		// Reports 0 when the release would fire nothing: under the 0.1 floor, or with no ammo and
		// no infinity.
		if (power < 0.1f || (findAmmo(player, bow).m_41619_() && !infinite))
			return 0f;
		// This surcharge matches the one in spendShotStamina, so the preview equals what each
		// arrow is charged.
		float base = shotCost(bow);
		// Flat per-shot surcharge while Ground Rush is rushing.
		if (UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.GROUND_RUSH
				&& LockOnState.isRushing(player))
			base += SlowMo.RUSH_SHOT_COST;
		// Every arrow pays the full cost (incl. the rush surcharge); early
		// volleys pay the uncharged-volley cost on top.
		int count = Math.max(1, barrageArrows);
		// Example: a base of 4 while rushing becomes 9 per arrow. A 3-arrow barrage costs 27 plus
		// the uncharged-volley cost, and then the upgrade multiplier applies.
		float total = base * count;
		if (barrageArrows > 0)
			total += unchargedVolleyCost(bs, power);
		return total * UpgradeEffects.staminaCostMultiplier(bow);
	}

	/**
	 * Charges the shot's stamina: the per-shot cost plus the flat Ground Rush
	 * surcharge while rushing. Predicted on the client, consumed on the server.
	 */
	private static void spendShotStamina(Player player, ItemStack bow) {
		float amount = shotCost(bow);
		// Same surcharge as releaseCost, added before the multiplier in both places.
		if (UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.GROUND_RUSH && LockOnState.isRushing(player))
			amount += SlowMo.RUSH_SHOT_COST;
		amount *= UpgradeEffects.staminaCostMultiplier(bow);
		if (amount <= 0)
			return;
		if (player.m_9236_().m_5776_())
			ClientStamina.predictConsume(amount);
		else
			Stamina.consume(player, amount);
	}

	public static ItemStack findAmmo(Player player, ItemStack bow) {
		ItemStack selected = Quiver.selected(bow);
		// The quiver's selected stack wins; the inventory is searched only when it is empty.
		return selected.m_41619_() ? player.m_6298_(bow) : selected;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Ammo is looked up through the held stack, so this bow's quiver counts.
		boolean hasAmmo = !findAmmo(player, stack).m_41619_();

		// Forge hook: listeners may decide the nock themselves.
		InteractionResultHolder<ItemStack> nock = ForgeEventFactory.onArrowNock(stack, level, player, hand, hasAmmo);
		// A non-null result from the hook skips every check below, including the stamina check.
		if (nock != null)
			return nock;
		// Creative players may draw with no ammo.
		if (!player.m_150110_().f_35937_ && !hasAmmo) {
			return InteractionResultHolder.m_19100_(stack);
		}
		// A bow you can't fire must not even be drawn — block the draw entirely
		// rather than only gating the release.
		if (!canAffordShot(player, stack)) {
			// The message is sent only from the client, so it shows once.
			if (level.m_5776_()) {
				player.m_5661_(Component.m_237115_("message.bowbash.no_stamina"), true);
			}
			return InteractionResultHolder.m_19100_(stack);
		}
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(stack);
	}

	/**
	 * Keeps drawing while the held stack changes, as long as it is still the
	 * same item.
	 */
	@Override
	public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
		// Compares the item only, so changes to the stack's damage or data during the draw do not
		// cancel it.
		return oldStack.m_41720_() == newStack.m_41720_();
	}

	// --- Quiver slot interactions; the handling lives in Quiver. ---------

	@Override
	public boolean m_142207_(ItemStack bow, Slot slot, ClickAction action, Player player) {
		return Quiver.clickBowOntoSlot(bow, slot, action, player);
	}

	@Override
	public boolean m_142305_(ItemStack bow, ItemStack carried, Slot slot, ClickAction action, Player player,
			SlotAccess cursor) {
		return Quiver.clickOntoBow(bow, carried, slot, action, player, cursor);
	}

	/** A destroyed dropped bow scatters its quiver, like a shulker box. */
	@Override
	public void m_142023_(ItemEntity entity) {
		ItemUtils.m_150952_(entity, Quiver.contents(entity.m_32055_()).stream());
	}

	/** Effective max durability after upgrades. */
	@Override
	public int getMaxDamage(ItemStack stack) {
		// Base durability also goes into the item properties; this override is what adds the
		// upgrades.
		return UpgradeEffects.maxDurability(stack, stats.durability);
	}

	@Override
	public void m_7373_(ItemStack bow, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.addAll(quiverTooltip(bow));
		tooltip.addAll(BowUpgrades.tooltip(bow));
		tooltip.addAll(foldedStatTooltip(bow, stats));
	}

	/** Stat section of the bow tooltip: full stats while details are expanded, otherwise a hint. */
	public static List<Component> foldedStatTooltip(ItemStack bow, BowStats stats) {
		return TooltipDetails.expanded()
				? statTooltip(bow, stats)
				: List.of(Component.m_237119_(), TooltipDetails.hint());
	}

	/** Quiver contents, marking the arrow that fires next. */
	public static List<Component> quiverTooltip(ItemStack bow) {
		List<Component> lines = new ArrayList<>();
		List<ItemStack> contents = Quiver.contents(bow);
		lines.add(Component.m_237110_("tooltip.bowbash.quiver", contents.size(), Quiver.capacity(bow))
				.m_130940_(ChatFormatting.GRAY));
		if (contents.isEmpty()) {
			lines.add(Component.m_237115_("tooltip.bowbash.quiver.empty").m_130940_(ChatFormatting.DARK_GRAY));
			return lines;
		}
		// Clamped to the last arrow in case the stored index exceeds the contents; index 4 with 3
		// arrows marks the third. contents is non-empty here, so the bound is at least 0.
		int selected = Math.min(Quiver.selectedIndex(bow), contents.size() - 1);
		for (int i = 0; i < contents.size(); i++) {
			ItemStack arrow = contents.get(i);
			boolean next = i == selected;
			lines.add(Component.m_237113_(next ? " > " : "   ")
					.m_130946_(arrow.m_41613_() + "x ").m_7220_(arrow.m_41786_())
					.m_130940_(next ? ChatFormatting.WHITE : ChatFormatting.GRAY));
		}
		if (contents.size() > 1)
			lines.add(Component.m_237110_("tooltip.bowbash.quiver.switch",
					Component.m_237117_("key.bowbash.cycle_arrows")).m_130940_(ChatFormatting.DARK_GRAY));
		return lines;
	}

	/** Gameplay stats under a "Bow" header. */
	public static List<Component> statTooltip(ItemStack bow, BowStats stats) {
		// Full-draw arrow damage range: vanilla's ceil(speed x damage), plus its random crit bonus.
		double velocity = stats.velocity;
		double damage = 2.0 * stats.damageMultiplier * UpgradeEffects.damageMultiplier(bow);
		int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
		if (power > 0) {
			damage += power * 0.5 + 0.5;
		}
		// Example at velocity 3 with multipliers of 1: damage 2 and 3 x 2 = 6, so the range is 6
		// to 10. Power II adds 1.5: ceil(3 x 3.5) = 11, so the range is 11 to 17.
		int minDamage = Mth.m_14165_(velocity * damage);
		int maxDamage = minDamage + minDamage / 2 + 1;

		// Draw time is shown in seconds with one trailing zero cut: 20 ticks shows "1.0", 15 shows
		// "0.75" and 30 shows "1.5".
		List<Component> lines = new ArrayList<>(List.of(Component.m_237119_(),
				Component.m_237115_("tooltip.bowbash.bow.header").m_130940_(ChatFormatting.GRAY),
				Component.m_237110_("tooltip.bowbash.bow.damage", minDamage, maxDamage)
						.m_130940_(ChatFormatting.DARK_GREEN),
				Component.m_237110_("tooltip.bowbash.bow.range", UpgradeEffects.maxRange(bow, stats))
						.m_130940_(ChatFormatting.DARK_GREEN),
				Component.m_237110_("tooltip.bowbash.bow.draw_time",
								String.format(Locale.ROOT, "%.2f", UpgradeEffects.drawTime(bow, stats) / 20f)
										.replaceAll("0$", ""))
						.m_130940_(ChatFormatting.DARK_GREEN),
				Component.m_237110_("tooltip.bowbash.bow.durability", UpgradeEffects.maxDurability(bow, stats.durability))
						.m_130940_(ChatFormatting.DARK_GREEN),
				// Per-class dash cost.
				Component.m_237110_("tooltip.bowbash.bow.dash_cost", Math.round(stats.bowClass.getDashCostFraction() * 100f))
						.m_130940_(ChatFormatting.BLUE)));
		// Upgrade extras, each line only when present.
		float flatDamage = UpgradeEffects.flatDamageBonus(bow);
		// Trailing zeros and a bare point are cut: 1.50 shows as "1.5" and 2.00 as "2".
		if (flatDamage > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.flat_damage",
							String.format(Locale.ROOT, "%.2f", flatDamage).replaceAll("\\.?0+$", ""))
					.m_130940_(ChatFormatting.DARK_GREEN));
		float starDamage = UpgradeEffects.healthDamageBonus(bow);
		if (starDamage > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.star_health_damage",
							Math.round(starDamage * 100))
					.m_130940_(ChatFormatting.DARK_GREEN));
		float shotCost = UpgradeEffects.shotCostFraction(bow, stats);
		if (shotCost > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.shot_cost", Math.round(shotCost * 100))
					.m_130940_(ChatFormatting.BLUE));
		int lockCount = UpgradeEffects.lockCount(bow);
		if (lockCount == 1)
			lines.add(Component.m_237115_("tooltip.bowbash.bow.lock_on_single").m_130940_(ChatFormatting.BLUE));
		else if (lockCount > 1)
			lines.add(Component.m_237110_(
							UpgradeEffects.lockStyle(bow) == UpgradeEffects.LockStyle.GROUP
									? "tooltip.bowbash.bow.lock_on"
									: "tooltip.bowbash.bow.lock_on_shots", lockCount)
					.m_130940_(ChatFormatting.BLUE));
		// Non-shortbows pay extra for volleys released before full draw.
		if (lockCount > 0 && stats.bowClass != BowClass.SHORTBOW)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.uncharged_volley_cost",
							Math.round(UNCHARGED_VOLLEY_MIN_COST * 100f),
							Math.round(UNCHARGED_VOLLEY_MAX_COST * 100f))
					.m_130940_(ChatFormatting.BLUE));
		int ricochets = UpgradeEffects.fullChargeRicochets(bow, stats);
		if (ricochets > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.ricochets", ricochets).m_130940_(ChatFormatting.BLUE));
		// health_damage: share of the target's max health, shown in percent.
		if (stats.healthDamage > 0)
			lines.add(Component.m_237110_("tooltip.bowbash.bow.health_damage",
					String.format(Locale.ROOT, "%.1f", stats.healthDamage * 100f)
							.replaceAll("\\.0$", "")).m_130940_(ChatFormatting.BLUE));
		// The slow-mo share prints like health_damage above, with one decimal and a trailing .0
		// dropped: 0.01 shows as "1" and 0.125 as "12.5".
		if (UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.BULLET_TIME) {
			if (stats.slowMoHealthDamage > 0)
				lines.add(Component.m_237110_("tooltip.bowbash.bow.slow_mo_health_damage",
						String.format(Locale.ROOT, "%.1f", stats.slowMoHealthDamage * 100f)
								.replaceAll("\\.0$", "")).m_130940_(ChatFormatting.BLUE));
			// Shows SlowMo.HIT_COST per slow-mo hit and SlowMo.RUSH_SHOT_COST, the Ground Rush
			// surcharge releaseCost and spendShotStamina add.
			lines.add(Component.m_237110_("tooltip.bowbash.bow.slow_mo_hit_cost", Math.round(SlowMo.HIT_COST))
					.m_130940_(ChatFormatting.BLUE));
		}
		if (UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.GROUND_RUSH) {
			lines.add(Component.m_237115_("tooltip.bowbash.bow.ground_rush").m_130940_(ChatFormatting.BLUE));
			lines.add(Component.m_237110_("tooltip.bowbash.bow.ground_rush_detail", Math.round(SlowMo.RUSH_SHOT_COST))
					.m_130940_(ChatFormatting.BLUE));
		}
		if (stats.bowClass.hasVerticalDashes())
			lines.add(Component.m_237115_("tooltip.bowbash.bow.vertical_dash").m_130940_(ChatFormatting.BLUE));
		return lines;
	}

	@Override
	public int m_6473_() {
		return stats.enchantability;
	}

	@Override
	public boolean m_6832_(ItemStack bow, ItemStack ingredient) {
		return stats.repairIngredient.get().test(ingredient);
	}

	@Override
	public int m_6615_() {
		return stats.projectileRange;
	}

	/** Builder-style per-bow stats. */
	public static class BowStats {
		/**
		 * One instance shared by every vanilla bow, including its cached slow-mo shot and range.
		 */
		public static final BowStats VANILLA = new BowStats().lockOnTargets(3).slowMoHealthDamage(0.01f);
		int drawTime = 20; // ticks to full draw (vanilla bow: 1.0s)
		float velocity = 3.0f; // arrow speed at full charge (vanilla: 3.0)
		double damageMultiplier = 1.0; // arrow base damage multiplier
		float inaccuracy = 1.0f; // arrow spread (vanilla: 1.0)
		int durability = 384;
		int enchantability = 1; // enchanting table enchantability
		int projectileRange = 15; // default projectile range (vanilla 15)
		boolean fireResistant = false;
		Rarity rarity = Rarity.COMMON;
		BowClass bowClass = BowClass.BOW;
		/** How many targets lock-on can hold at once. Set via .lockOnTargets(). */
		int lockOnTargets = 1;
		/** Full-charge-only ricochet count (0 = none). */
		int ricochets = 0;
		/**
		 * Share of the target's max health that full-charge shots deal as
		 * extra damage. 0 = off.
		 */
		float healthDamage = 0;
		/**
		 * Health damage share of the Bullet Time slow-mo shot. 0 = off.
		 * @see #getSlowMoShot
		 */
		float slowMoHealthDamage = 0;
		// Slow-mo shot profile, built lazily on first use.
		@Nullable
		private BowStats slowMoShot = null;
		Supplier<Ingredient> repairIngredient = () -> Ingredient.f_43901_;
		// Cached simulated flight range; -1 until computed.
		private int maxRange = -1;

		public BowStats drawTime(int drawTime) {
			this.drawTime = drawTime;
			return this;
		}

		public BowStats velocity(float velocity) {
			this.velocity = velocity;
			return this;
		}

		public BowStats damageMultiplier(double damageMultiplier) {
			this.damageMultiplier = damageMultiplier;
			return this;
		}

		public BowStats inaccuracy(float inaccuracy) {
			this.inaccuracy = inaccuracy;
			return this;
		}

		public BowStats durability(int durability) {
			this.durability = durability;
			return this;
		}

		/** Sets the bow's enchanting table enchantability. */
		public BowStats enchantability(int enchantability) {
			this.enchantability = enchantability;
			return this;
		}

		/** Sets the default projectile range (blocks). Bows default to vanilla 15. */
		public BowStats projectileRange(int projectileRange) {
			this.projectileRange = projectileRange;
			return this;
		}

		public BowStats fireResistant() {
			this.fireResistant = true;
			return this;
		}

		/** Sets this bow's class. */
		public BowStats bowClass(BowClass bowClass) {
			this.bowClass = bowClass;
			return this;
		}

		public BowClass getBowClass() {
			return bowClass;
		}

		/** How many targets this bow can lock at once. */
		public BowStats lockOnTargets(int lockOnTargets) {
			this.lockOnTargets = lockOnTargets;
			return this;
		}

		public int getLockOnTargets() {
			return lockOnTargets;
		}

		/** Full-charge-only ricochet count (0 = none). */
		public BowStats ricochets(int ricochets) {
			this.ricochets = ricochets;
			return this;
		}

		public int getRicochets() {
			return ricochets;
		}

		/** Health damage share (fraction of target max HP) of full-charge shots. */
		public BowStats healthDamage(float healthDamage) {
			this.healthDamage = healthDamage;
			return this;
		}

		public float getHealthDamage() {
			return healthDamage;
		}

		/** Health damage share of the slow-mo shot. 0 = off. */
		public BowStats slowMoHealthDamage(float share) {
			this.slowMoHealthDamage = share;
			return this;
		}

		/**
		 * The slow-mo shot: this bow's flight stats with
		 * {@code slowMoHealthDamage} as its health damage, built once and cached.
		 */
		public BowStats getSlowMoShot() {
			// Copies only velocity, damage multiplier, inaccuracy and health damage, so the rest
			// keeps defaults: no ricochets and a draw time of 20. It is built once, so those
			// fields must be set before the first call.
			if (slowMoShot == null) {
				slowMoShot = new BowStats()
						.velocity(velocity)
						.damageMultiplier(damageMultiplier)
						.inaccuracy(inaccuracy)
						.healthDamage(slowMoHealthDamage);
			}
			return slowMoShot;
		}

		public double getDamageMultiplier() {
			return damageMultiplier;
		}

		public float getInaccuracy() {
			return inaccuracy;
		}

		public int getDurability() {
			return durability;
		}

		/** Draw progress 0..1 for the given ticks held. */
		public float drawPower(int ticksUsed) {
			// Vanilla bow curve (p*p + p*2)/3, with hold time scaled by this bow's draw time.
			float power = ticksUsed / (float) drawTime;
			// Example at draw time 20: 10 ticks gives p = 0.5 and (0.25 + 1) / 3 ≈ 0.417, and 20
			// ticks gives exactly 1. Longer holds clamp to 1.
			power = (power * power + power * 2.0f) / 3.0f;
			return Math.min(power, 1.0f);
		}

		public BowStats rarity(Rarity rarity) {
			this.rarity = rarity;
			return this;
		}

		/** The ingredient this bow's repair accepts. Default: none. */
		public BowStats repairWith(Supplier<Ingredient> repairIngredient) {
			this.repairIngredient = repairIngredient;
			return this;
		}

		public int getDrawTime() {
			return drawTime;
		}

		public float getVelocity() {
			return velocity;
		}

		/** Lock-on range: two thirds of the bow's max range. */
		public double getLockOnRange() {
			// Example: a max range of 60 gives lock-on at 40 and drops locks at 50.
			return getMaxRange() * 2.0 / 3.0;
		}

		/** Range at which locks are dropped: 25% beyond the lock-on range. */
		public double getLockOnDropRange() {
			return getLockOnRange() * 1.25;
		}

		/**
		 * Simulated bow range (blocks): the max horizontal landing distance
		 * over all launch angles. Lazily computed and cached.
		 */
		public int getMaxRange() {
			// Uses the velocity at the first call; later velocity() calls do not reset the cached
			// range.
			if (maxRange < 0)
				maxRange = (int) Math.round(rangeFor(velocity));
			return maxRange;
		}

		/**
		 * Max horizontal landing distance (blocks) for a given launch velocity,
		 * stepping the flight with arrow drag and gravity from eye height, swept
		 * over launch angles from 0 to 90 degrees.
		 */
		public static double rangeFor(double velocity) {
			final double drag = 0.99, gravity = 0.05f, eye = 1.52;
			double best = 0;
			// Covers 361 angles in quarter-degree steps, each flown for up to 2000 ticks.
			for (double degrees = 0; degrees <= 90; degrees += 0.25) {
				double radians = Math.toRadians(degrees);
				double vx = velocity * Math.cos(radians);
				double vy = velocity * Math.sin(radians);
				double x = 0, y = eye;
				// A flight that doesn't land within 2000 ticks adds nothing to best.
				for (int t = 0; t < 2000; t++) {
					double nx = x + vx, ny = y + vy;
					if (ny <= 0) {
						// Takes only the part of the last tick that lies above y = 0. For example,
						// y going from 0.4 to -0.6 adds 0.4 / 1.0 = 40% of vx.
						best = Math.max(best, x + vx * (y / (y - ny)));
						break;
					}
					x = nx;
					y = ny;
					vx *= drag;
					// The arrow moves first, then its velocity is damped and gravity subtracted,
					// with gravity taken as the float 0.05.
					vy = vy * drag - gravity;
				}
			}
			return best;
		}
	}
}
