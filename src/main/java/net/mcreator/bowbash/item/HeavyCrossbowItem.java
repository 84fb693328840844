/*
 * Gives a crossbow subclass its own load and fire cycle, driven by the STATS builder. While use is
 * held, m_5929_ plays two loading sounds on fixed ticks, and on release m_5551_ calls load once
 * loadProgress reaches 1, writing the ammo into the stack's ChargedProjectiles list and setting
 * m_40884_. The next use goes through m_7203_, which sees m_40932_ and calls fire. fire spawns one
 * projectile per list entry, damages the crossbow and then removes the list. Arrows are built in
 * arrow, with damage, pierce and knockback; rockets are built in firework.
 */
package net.mcreator.bowbash.item;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * A crossbow that loads through Vanilla's charged-projectile state, then fires with its own
 * STATS: slower charge, piercing crit arrows and a fixed knockback.
 */
public class HeavyCrossbowItem extends CrossbowItem {
	/**
	 * Only draw, velocity, damage, inaccuracy, durability, enchantability and repair are set;
	 * unlike the bow subclasses, no projectile range or lock-on values are given.
	 */
	public static final BowbashBowItem.BowStats STATS = new BowbashBowItem.BowStats()
			.drawTime(40).velocity(3.8f).damageMultiplier(1.5).inaccuracy(0.5f)
			.durability(650)
			.enchantability(10)
			.repairWith(() -> Ingredient.m_43929_(Items.f_42416_));

	/**
	 * Added to the crossbow's Enchantments.f_44961_ level when arrow sets the pierce byte.
	 */
	public static final int EXTRA_PIERCE = 1;
	/**
	 * Passed to m_36735_ on every arrow; rockets never receive it.
	 */
	public static final int KNOCKBACK = 1;

	/**
	 * Rockets launch at this speed instead of STATS velocity.
	 */
	private static final float FIREWORK_VELOCITY = 1.6f;
	private static final String PROJECTILES_KEY = "ChargedProjectiles"; // Vanilla's NBT key

	public HeavyCrossbowItem() {
		// Only durability comes from STATS here; the overrides below read the other stats.
		super(new Item.Properties().m_41503_(STATS.getDurability()));
	}

	/** Load time honoring Quick Charge. */
	public static int loadTime(ItemStack stack) {
		// Each level removes 20% of the 40-tick draw: level 1 gives 32 and level 3 gives 16. Level
		// 5 would round to 0, so Math.max keeps it at 1 tick.
		int quickCharge = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
		return Math.max(1, Math.round(STATS.getDrawTime() * (1f - 0.2f * quickCharge)));
	}

	/** 0..1 load progress, driving the HUD meter. */
	public static float loadProgress(ItemStack stack, int ticksUsed) {
		// Float division gives fractional progress: with 40 load ticks, 20 used ticks give 0.5,
		// and anything past 40 clamps to 1.
		return Math.min(1f, ticksUsed / (float) loadTime(stack));
	}

	/**
	 * Callers get used ticks as this value minus timeCharged, so a full load fits inside the
	 * window: 40 load ticks give a total of 43.
	 */
	@Override
	public int m_8105_(ItemStack stack) {
		return loadTime(stack) + 3; // small grace window beyond a full load, like vanilla's +3
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.CROSSBOW;
	}

	@Override
	public int m_6473_() {
		return STATS.enchantability;
	}

	@Override
	public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
		// The Ingredient is rebuilt from the supplier on every repair check.
		return STATS.repairIngredient.get().test(repair);
	}

	@Override
	public int m_6615_() {
		return 10;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack heavyCrossbow = player.m_21120_(hand);
		// A charged stack fires and clears its flag in the same call, without starting a hold.
		if (m_40932_(heavyCrossbow)) {
			fire(level, player, hand, heavyCrossbow);
			m_40884_(heavyCrossbow, false);
			return InteractionResultHolder.m_19096_(heavyCrossbow);
		}
		// A hold starts only when m_6298_ finds ammo; otherwise the use fails with m_19100_.
		if (!player.m_6298_(heavyCrossbow).m_41619_()) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(heavyCrossbow);
		}
		return InteractionResultHolder.m_19100_(heavyCrossbow);
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeCharged) {
		// Returns when m_5776_ is true, the same check fire uses before it spawns projectiles.
		if (level.m_5776_())
			return;
		int usedTicks = m_8105_(stack) - timeCharged;
		int loadTicks = loadTime(stack);
		// The comparisons are exact, so each sound plays on one tick: with 40 load ticks, f_11843_
		// plays at tick 8 and f_11842_ at tick 20.
		if (usedTicks == Math.round(loadTicks * 0.2f))
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11843_, SoundSource.PLAYERS, 0.6f, 0.75f);
		else if (usedTicks == Math.round(loadTicks * 0.5f))
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11842_, SoundSource.PLAYERS, 0.6f, 0.75f);
	}

	@Override
	public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
		boolean alreadyLoaded = m_40932_(stack);
		// Releasing early, or on a stack m_40932_ already reports as loaded, does nothing, so ammo
		// is never taken twice.
		if (alreadyLoaded || loadProgress(stack, m_8105_(stack) - timeCharged) < 1)
			return;
		// Only players can load, because load reads the player's abilities and inventory.
		if (!(entity instanceof Player player))
			return;
		// The flag and the sound follow only a successful load.
		if (load(player, stack)) {
			m_40884_(stack, true);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11841_, SoundSource.PLAYERS, 1f, 0.75f / (level.m_213780_().m_188501_() * 0.5f + 1f) + 0.2f);
		}
	}

	/**
	 * Loads the ammo into Vanilla's charged-projectile list. Multishot copies are tagged with
	 * BowbashExtra=true.
	 */
	private static boolean load(Player player, ItemStack heavyCrossbow) {
		// In creative, an empty ammo slot is replaced by a new Items.f_42412_ stack, and nothing
		// is consumed below.
		boolean creative = player.m_150110_().f_35937_;
		ItemStack ammo = player.m_6298_(heavyCrossbow);

		if (ammo.m_41619_()) {
			if (!creative)
				return false;
			ammo = new ItemStack(Items.f_42412_);
		}

		// Multishot compatibility: a Multishot crossbow consumes one ammo item but loads extra
		// copies into the charged-projectile list.
		int shots = EnchantmentHelper.m_44843_(Enchantments.f_44959_, heavyCrossbow) > 0
				? 3 : 1;

		// Each entry is saved from m_255036_(1) into a fresh CompoundTag. Entries after the first
		// are tagged BowbashExtra so that arrow restricts their pickup. The new list replaces any
		// earlier one.
		ListTag loaded = new ListTag();
		for (int i = 0; i < shots; i++) {
			CompoundTag entry = ammo.m_255036_(1).m_41739_(new CompoundTag());
			if (i > 0)
				entry.m_128379_("BowbashExtra", true);
			loaded.add(entry);
		}
		heavyCrossbow.m_41784_().m_128365_(PROJECTILES_KEY, loaded);

		// One item is taken whatever the shot count is; when that empties the stack, the stack
		// goes to m_36057_ on the inventory.
		if (!creative) {
			ammo.m_41774_(1);
			if (ammo.m_41619_())
				player.m_150109_().m_36057_(ammo);
		}
		return true;
	}

	private static void fire(Level level, Player player, InteractionHand hand, ItemStack heavyCrossbow) {
		// Read before the shots: a stack that breaks on one reads as air.
		Item used = heavyCrossbow.m_41720_();
		CompoundTag tag = heavyCrossbow.m_41783_();
		// A missing tag gives an empty list, so nothing spawns, but the use stat is still
		// recorded.
		ListTag loaded = tag == null ? new ListTag() : tag.m_128437_(PROJECTILES_KEY, 10);
		// Shot i uses yawOffsets[min(i, 2)]: shot 0 goes straight, shot 1 goes -10 and shot 2 goes
		// +10; any later entries reuse +10.
		float[] yawOffsets = {0f, -10f, 10f};
		for (int i = 0; i < loaded.size(); i++) {
			CompoundTag entry = loaded.m_128728_(i);
			ItemStack ammo = ItemStack.m_41712_(entry);
			// Entries that decode to an empty stack are skipped, and no sound plays for them.
			if (ammo.m_41619_())
				continue;
			boolean extraShot = entry.m_128471_("BowbashExtra");
			if (!level.m_5776_()) {
				Projectile shot = ammo.m_150930_(Items.f_42688_)
						? firework(level, player, ammo)
						: arrow(level, player, heavyCrossbow, ammo, extraShot);
				// Rockets use FIREWORK_VELOCITY and other ammo uses STATS velocity; STATS
				// inaccuracy applies to both.
				shot.m_37251_(player, player.m_146909_(), player.m_146908_() + yawOffsets[Math.min(i, yawOffsets.length - 1)], 0f,
						ammo.m_150930_(Items.f_42688_) ? FIREWORK_VELOCITY : STATS.getVelocity(), STATS.getInaccuracy());
				level.m_7967_(shot);
				// Rockets cost 3 durability and other ammo costs 1; the callback receives the hand
				// that holds the crossbow.
				heavyCrossbow.m_41622_(ammo.m_150930_(Items.f_42688_) ? 3 : 1, player, x -> x.m_21190_(hand));
			}
			// Runs on both sides for every fired entry: the first at pitch 0.8, later ones between
			// 0.7 and a random offset.
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1f, i == 0 ? 0.8f : 0.7f + level.m_213780_().m_188501_() * 0.2f);
		}
		// Removing the list ends the charge; m_7203_ clears the flag after fire returns.
		if (tag != null)
			tag.m_128473_(PROJECTILES_KEY);
		player.m_36246_(Stats.f_12982_.m_12902_(used));
	}

	private static AbstractArrow arrow(Level level, Player player, ItemStack heavyCrossbow, ItemStack ammo, boolean extraShot) {
		// Ammo that is not an ArrowItem falls back to Items.f_42412_.
		ArrowItem item = ammo.m_41720_() instanceof ArrowItem arrowItem ? arrowItem : (ArrowItem) Items.f_42412_;
		AbstractArrow vanillaArrow = item.m_6394_(level, ammo, player);
		vanillaArrow.m_36762_(true);
		vanillaArrow.m_36793_(true);
		vanillaArrow.m_36740_(SoundEvents.f_11840_);
		// Scales the value from m_36789_ by 1.5, so 2.0 becomes 3.0.
		vanillaArrow.m_36781_(vanillaArrow.m_36789_() * STATS.getDamageMultiplier());
		// Enchantment level plus EXTRA_PIERCE: level 0 gives 1 and level 4 gives 5.
		vanillaArrow.m_36767_((byte) (EnchantmentHelper.m_44843_(Enchantments.f_44961_, heavyCrossbow) + EXTRA_PIERCE));
		vanillaArrow.m_36735_(KNOCKBACK);
		// Multishot copies and creative shots cost no ammo, so their pickup is restricted to
		// CREATIVE_ONLY to keep them from adding arrows.
		if (extraShot || player.m_150110_().f_35937_)
			vanillaArrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
		return vanillaArrow;
	}

	private static FireworkRocketEntity firework(Level level, Player player, ItemStack rocket) {
		// The rocket spawns 0.15 below m_20188_ at the player's x and z.
		return new FireworkRocketEntity(level, rocket, player, player.m_20185_(), player.m_20188_() - 0.15, player.m_20189_(), true);
	}

	@Override
	public void m_7373_(ItemStack item, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(item, level, tooltip, flag);
		// The folded stat lines come after the inherited tooltip lines.
		tooltip.addAll(CrossbowMechanics.foldedStatTooltip(item));
	}
}
