package net.mcreator.bowbash.item;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.crossbow.ArbalestRecoilMessage;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Arbalest — a heavy crossbow. It loads slowly; using it while loaded arms
 * it, and it looses its bolts a few ticks later on its own, pushing the shooter
 * back. Multishot loads three bolts, Quick Charge shortens the loading, and
 * Piercing is applied to every bolt.
 */
public class ArbalestItem extends CrossbowItem {
	/**
	 * With no Quick Charge, a draw time of 80 ticks is four seconds at 20 ticks per second.
	 */
	public static final BowbashBowItem.BowStats STATS = new BowbashBowItem.BowStats().drawTime(80) // ticks to load
			.velocity(4.2F)
			.damageMultiplier(2.0) // applied to the bolt's base damage
			.inaccuracy(0.3F)
			.durability(900)
			.enchantability(10)
			.repairWith(() -> Ingredient.m_43929_(Items.f_42416_));

	/** Ticks between arming and release. */
	public static final int FIRE_DELAY_TICKS = 8;

	/** The recoil on the shooter: horizontal push away from the look direction, and upward lift. */
	private static final double RECOIL_PUSH = 1.3;
	/**
	 * The lift is added to vertical motion as it is, with no scaling against the horizontal push.
	 */
	private static final double RECOIL_LIFT = 0.25;

	/** Launch velocity of a loaded firework rocket. */
	private static final float FIREWORK_VELOCITY = 1.6F;

	/** The vanilla NBT key for what a crossbow is holding. */
	private static final String PROJECTILES_KEY = "ChargedProjectiles";

	/** Set while armed; holds the game time at which the arbalest was armed. */
	private static final String FIRING_KEY = "BowbashFiring";

	/** Persistent-data tag put on every bolt fired by an arbalest. */
	public static final String BOLT_TAG = "bowbash_arbalest_bolt";

	/**
	 * Max durability is taken from STATS, which gives 900 uses.
	 */
	public ArbalestItem() {
		super(new Item.Properties().m_41503_(STATS.getDurability()));
	}

	/** Ticks to load — the draw time, shortened by 20% per Quick Charge level. */
	public static int loadTime(ItemStack stack) {
		int quickCharge = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
		// At level 5 or more the factor drops to zero or below. The floor of 1 keeps this divisor
		// in loadProgress positive.
		return Math.max(1, Math.round(STATS.getDrawTime() * (1.0F - 0.2F * quickCharge)));
	}

	/** 0.0 → 1.0 across the loading. */
	public static float loadProgress(ItemStack stack, int ticksUsed) {
		// Capped at 1.0, so holding past the load time still counts as a full load.
		return Math.min(1.0F, (float) ticksUsed / loadTime(stack));
	}

	/** Whether this has been armed and is waiting to fire. */
	public static boolean isFiring(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		// A stack with no tag is never armed. Only the presence of the key matters here, not the
		// stored time.
		return tag != null && tag.m_128441_(FIRING_KEY);
	}

	// ---------------------------------------------------------- use / release

	@Override
	public int m_8105_(ItemStack stack) {
		// A few ticks of margin past the load time, so a full load can be held.
		return loadTime(stack) + 3;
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
	public boolean m_6832_(ItemStack mine, ItemStack other) {
		// Any stack matching the repair ingredient counts, whatever the state of the arbalest
		// itself.
		return STATS.repairIngredient.get().test(other);
	}

	@Override
	public int m_6615_() {
		return 12;
	}

	@Override
	public String m_5524_() {
		return super.m_5524_() + ".name";
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack arbalest = player.m_21120_(hand);
		if (isFiring(arbalest)) {
			// Already armed — never a second shot, whatever the player mashes.
			return InteractionResultHolder.m_19100_(arbalest);
		}
		if (m_40932_(arbalest)) {
			/*
			 * Loaded: arm it. The shot itself is taken later, in the inventory
			 * tick, once the fire delay has passed.
			 */
			if (!level.m_5776_()) {
				// Only the server records the arming time. The delay in the inventory tick is
				// measured from this game time.
				arbalest.m_41784_().m_128356_(FIRING_KEY, level.m_46467_());
			}
			level
					.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11846_, SoundSource.PLAYERS, 1.0F, 0.6F);
			return InteractionResultHolder.m_19096_(arbalest);
		}
		// Start loading — provided there is ammunition.
		if (!player.m_6298_(arbalest).m_41619_()) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(arbalest);
		}
		return InteractionResultHolder.m_19100_(arbalest);
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack arbalest, int timeCharged) {
		// Server-side loading sounds at 20%, 50% and 75% of the load time.
		if (level.m_5776_()) {
			return;
		}
		// Ticks held equal the use duration minus the ticks remaining. At 80 ticks the sounds fall
		// at 16, 40 and 60.
		int used = m_8105_(arbalest) - timeCharged;
		int drawTime = loadTime(arbalest);
		// Exact equality matches a single tick, so each sound plays at most once per draw.
		if (used == Math.round(drawTime * 0.2F)) {
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11843_, SoundSource.PLAYERS, 0.8F, 0.5F);
		} else if (used == Math.round(drawTime * 0.5F) || used == Math.round(drawTime * 0.75F)) {
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11842_, SoundSource.PLAYERS, 0.8F, 0.5F);
		}
	}

	@Override
	public void m_5551_(ItemStack arbalest, Level level, LivingEntity entity, int timeLeft) {
		// Released: load only if not yet loaded and the loading has completed.
		if (m_40932_(arbalest) || loadProgress(arbalest, m_8105_(arbalest) - timeLeft) < 1.0F) {
			return;
		}
		// Only players can load. Any other user's release has no effect.
		if (entity instanceof Player player) {
			if (load(player, arbalest)) {
				// The stack is marked only after load() succeeds, so a failed load never leaves it
				// flagged.
				m_40884_(arbalest, true);
				level
						.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11841_, SoundSource.PLAYERS, 1.0F, 0.55F);
			}
		}
	}

	// -------------------------------------------------------------- the hand-off

	@Override
	public void m_6883_(ItemStack arbalest, Level level, Entity entity, int slot, boolean selected) {
		// Fires an armed arbalest once the fire delay has passed.
		if (level.m_5776_() || !isFiring(arbalest)) {
			return;
		}
		if (!(entity instanceof Player player)) {
			// Held by something other than a player: disarm.
			arbalest.m_41749_(FIRING_KEY);
			return;
		}
		// Reference equality: only this exact stack object counts as held, not an equal copy.
		InteractionHand hand = player.m_21205_() == arbalest ? InteractionHand.MAIN_HAND : player.m_21206_() == arbalest ? InteractionHand.OFF_HAND : null;
		if (hand == null) {
			// No longer in either hand: disarm without firing.
			arbalest.m_41749_(FIRING_KEY);
			return;
		}
		// Worked example: armed at game time 1000, it fires on the first inventory tick at 1008 or
		// later.
		if (level.m_46467_() - arbalest.m_41784_().m_128454_(FIRING_KEY) < FIRE_DELAY_TICKS) {
			return; // delay not yet over
		}
		// Disarmed before the shot, so the next tick cannot fire it a second time.
		arbalest.m_41749_(FIRING_KEY);
		fire(level, player, hand, arbalest);
		m_40884_(arbalest, false);
	}

	/**
	 * Stores the player's ammunition in the arbalest (three copies with Multishot,
	 * the extra ones marked) and spends one item outside Creative. A Creative
	 * player without ammunition loads an arrow.
	 */
	private static boolean load(Player player, ItemStack arbalest) {
		boolean creative = player.m_150110_().f_35937_;
		ItemStack stack = player.m_6298_(arbalest);
		if (stack.m_41619_()) {
			if (!creative) {
				return false;
			}

			stack = new ItemStack(Items.f_42412_);
		}
		// Multishot at any level gives exactly three copies.
		int copies = EnchantmentHelper.m_44843_(Enchantments.f_44959_, arbalest) > 0 ? 3 : 1;
		ListTag loaded = new ListTag();
		for (int i = 0; i < copies; i++) {
			// Each copy holds a single item, whatever the stack count. Copies after the first are
			// marked, and bolt() reads that mark to block pickup.
			CompoundTag saved = stack.m_255036_(1).m_41739_(new CompoundTag());
			if (i > 0) {
				saved.m_128379_("BowbashExtra", true);
			}
			loaded.add(saved);
		}
		// This replaces anything previously stored under the vanilla key.
		arbalest.m_41784_().m_128365_(PROJECTILES_KEY, loaded);
		if (!creative) {
			// Only one item is spent, however many copies were stored.
			stack.m_41774_(1);
			if (stack.m_41619_()) {
				player.m_150109_().m_36057_(stack);
			}
		}
		return true;
	}

	/**
	 * Fires every loaded projectile, damages the arbalest (3 per firework, 1 per
	 * bolt), clears the load and applies the recoil to the shooter.
	 */
	private static void fire(Level level, Player player, InteractionHand hand, ItemStack arbalest) {
		// Read before the shots: a stack that breaks on one reads as air.
		Item used = arbalest.m_41720_();
		CompoundTag tag = arbalest.m_41783_();
		// Tag type 10 is an NBT compound. A missing key gives an empty list, so the shot then only
		// makes sounds and recoil.
		ListTag loaded = tag == null ? new ListTag() : tag.m_128437_(PROJECTILES_KEY, 10);
		// The side bolts fan out 10° each way; any beyond the third reuse the last angle.
		float[] spread = { 0.0F, -10.0F, 10.0F };
		for (int i = 0; i < loaded.size(); i++) {
			CompoundTag saved = loaded.m_128728_(i);
			ItemStack projectileStack = ItemStack.m_41712_(saved);
			// Empty or unreadable entries are skipped and cost no durability.
			if (projectileStack.m_41619_()) {
				continue;
			}
			boolean firework = projectileStack.m_150930_(Items.f_42688_);
			Projectile projectile = firework
					? new FireworkRocketEntity(level, projectileStack, player, player.m_20185_(), player.m_20188_() - 0.15D, player.m_20189_(), true)
					: bolt(level, player, arbalest, projectileStack, saved.m_128471_("BowbashExtra"));
			projectile
					.m_37251_(
							player, player.m_146909_(), player.m_146908_() + spread[Math.min(i, spread.length - 1)], 0.0F,
							firework ? FIREWORK_VELOCITY : STATS.getVelocity(), STATS.getInaccuracy());
			level.m_7967_(projectile);
			// Worked example: three fireworks from Multishot cost 9 durability, and three bolts
			// cost 3.
			arbalest.m_41622_(firework ? 3 : 1, player, user -> user.m_21190_(hand));
		}

		if (tag != null) {
			// Only the loaded list is removed. Other data on the stack stays.
			tag.m_128473_(PROJECTILES_KEY);
		}
		level
				.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 1.5F, 0.5F);
		level
				.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5F, 1.6F);
		player.m_36246_(Stats.f_12982_.m_12902_(used));
		// Recoil: push back horizontally, away from where the player looks, with a small lift.
		Vec3 back = player.m_20154_();
		// The vertical part is dropped before normalizing, so pitch never shortens the
		// 1.3-per-tick push. Looking almost straight up or down normalizes to zero, leaving only
		// the lift.
		back = new Vec3(-back.f_82479_, 0.0D, -back.f_82481_).m_82541_().m_82490_(RECOIL_PUSH);
		// The recoil is added to the current motion, so it stacks with the shooter's own movement.
		player.m_20256_(player.m_20184_().m_82520_(back.f_82479_, RECOIL_LIFT, back.f_82481_));
		player.f_19864_ = true;
		// Tell the shooter's client about the recoil as well.
		if (player instanceof ServerPlayer serverPlayer) {
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new ArbalestRecoilMessage());
		}
	}

	/**
	 * One bolt, built from the loaded ammunition (an arrow if it is not an arrow
	 * item). Extra Multishot bolts and a Creative player's bolts cannot be picked up.
	 */
	private static AbstractArrow bolt(Level level, Player player, ItemStack arbalest, ItemStack ammo, boolean extraShot) {
		ArrowItem ammoType = ammo.m_41720_() instanceof ArrowItem arrowAmmo ? arrowAmmo : (ArrowItem) Items.f_42412_;
		AbstractArrow arrow = ammoType.m_6394_(level, ammo, player);
		arrow.m_36762_(true); // critical
		arrow.m_36793_(true); // shot from a crossbow
		arrow.m_36740_(SoundEvents.f_11840_);
		// This scales whatever base damage the arrow type set; for example, a base of 2.0 becomes
		// 4.0.
		arrow.m_36781_(arrow.m_36789_() * STATS.getDamageMultiplier());
		// Piercing comes from the arbalest's own enchantment.
		arrow.m_36767_((byte) EnchantmentHelper.m_44843_(Enchantments.f_44961_, arbalest));
		CompoundTag persistent = arrow.getPersistentData();
		// The tag sits in persistent data, so the bolt stays identifiable after it is fired.
		persistent.m_128379_(BOLT_TAG, true);
		if (extraShot || player.m_150110_().f_35937_) {
			arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
		}

		return arrow;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
		tooltip.addAll(CrossbowMechanics.foldedStatTooltip(stack));
	}
}
