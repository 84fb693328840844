// Stand-in for Minecraft's CrossbowItem: only what bowbash calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * The vanilla crossbow: hold for the charge duration to load (the ammunition is stored under
 * "ChargedProjectiles" and "Charged" is set), use again to fire everything loaded.
 */
public class CrossbowItem extends ProjectileWeaponItem {
	private static final String CHARGED = "Charged";
	private static final String PROJECTILES = "ChargedProjectiles";

	public CrossbowItem(Item.Properties properties) {
		super(properties);
	}

	public static boolean m_40932_(ItemStack crossbow) {
		CompoundTag tag = crossbow.m_41783_();
		return tag != null && tag.m_128471_(CHARGED);
	}

	public static void m_40884_(ItemStack crossbow, boolean charged) {
		crossbow.m_41784_().m_128379_(CHARGED, charged);
	}

	/** Ticks to load: 25, less 5 per Quick Charge level. */
	public static int m_40939_(ItemStack crossbow) {
		int quickCharge = EnchantmentHelper.m_44843_(Enchantments.f_44960_, crossbow);
		return quickCharge == 0 ? 25 : 25 - 5 * quickCharge;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack crossbow = player.m_21120_(hand);
		if (m_40932_(crossbow)) {
			fire(level, player, hand, crossbow);
			m_40884_(crossbow, false);
			return InteractionResultHolder.m_19096_(crossbow);
		}
		if (!player.m_6298_(crossbow).m_41619_()) {
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(crossbow);
		}
		return InteractionResultHolder.m_19100_(crossbow);
	}

	@Override
	public void m_5929_(Level level, LivingEntity entity, ItemStack crossbow, int remainingTicks) {
		if (level.m_5776_())
			return;
		int used = m_8105_(crossbow) - remainingTicks;
		int chargeDuration = m_40939_(crossbow);
		// The two sounds here ignore Quick Charge, unlike Minecraft, which picks the start sound
		// by Quick Charge level and plays the middle one only without it.
		if (used == Math.round(chargeDuration * 0.2F))
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11843_, SoundSource.PLAYERS, 0.5F, 1.0F);
		else if (used == Math.round(chargeDuration * 0.5F))
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11842_, SoundSource.PLAYERS, 0.5F, 1.0F);
	}

	@Override
	public void m_5551_(ItemStack crossbow, Level level, LivingEntity entity, int timeLeft) {
		// Only a player can load in this stub; Minecraft loads the crossbow for any living entity
		// that releases it after a full charge.
		if (m_8105_(crossbow) - timeLeft < m_40939_(crossbow) || m_40932_(crossbow) || !(entity instanceof Player player))
			return;
		if (load(player, crossbow)) {
			m_40884_(crossbow, true);
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11841_, SoundSource.PLAYERS,
					1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.5F + 1.0F) + 0.2F);
		}
	}

	/** Stores the ammunition (three copies with Multishot) and spends one item outside creative. */
	private static boolean load(Player player, ItemStack crossbow) {
		boolean creative = player.m_150110_().f_35937_;
		ItemStack ammo = player.m_6298_(crossbow);
		if (ammo.m_41619_()) {
			if (!creative)
				return false;
			ammo = new ItemStack(Items.f_42412_);
		}
		int copies = EnchantmentHelper.m_44843_(Enchantments.f_44959_, crossbow) > 0 ? 3 : 1;
		ListTag loaded = new ListTag();
		for (int i = 0; i < copies; i++)
			loaded.add(ammo.m_255036_(1).m_41739_(new CompoundTag()));
		crossbow.m_41784_().m_128365_(PROJECTILES, loaded);
		if (!creative) {
			ammo.m_41774_(1);
			if (ammo.m_41619_())
				player.m_150109_().m_36057_(ammo);
		}
		return true;
	}

	/** Fires everything loaded, the Multishot copies 10 degrees to each side, then empties the crossbow. */
	private static void fire(Level level, Player player, InteractionHand hand, ItemStack crossbow) {
		CompoundTag tag = crossbow.m_41783_();
		ListTag loaded = tag == null ? new ListTag() : tag.m_128437_(PROJECTILES, 10);
		float[] angles = { 0.0F, -10.0F, 10.0F };
		for (int i = 0; i < loaded.size(); i++) {
			ItemStack ammo = ItemStack.m_41712_(loaded.m_128728_(i));
			if (ammo.m_41619_())
				continue;
			boolean firework = ammo.m_150930_(Items.f_42688_);
			if (!level.m_5776_()) {
				Projectile projectile = firework
						? new FireworkRocketEntity(level, ammo, player, player.m_20185_(), player.m_20188_() - 0.15, player.m_20189_(), true)
						: arrow(level, player, crossbow, ammo, i > 0);
				// The side shots turn the yaw by 10 degrees here, whereas Minecraft rotates a
				// player's aim about the player's up vector, which differs when looking up or
				// down.
				projectile.m_37251_(player, player.m_146909_(), player.m_146908_() + angles[Math.min(i, angles.length - 1)], 0.0F,
						firework ? 1.6F : 3.15F, 1.0F);
				level.m_7967_(projectile);
				crossbow.m_41622_(firework ? 3 : 1, player, p -> p.m_21190_(hand));
			}
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11847_, SoundSource.PLAYERS,
					1.0F, i == 0 ? 1.0F : 0.9F + level.m_213780_().m_188501_() * 0.2F);
		}
		if (tag != null)
			tag.m_128473_(PROJECTILES);
		player.m_36246_(Stats.f_12982_.m_12902_(crossbow.m_41720_()));
	}

	private static AbstractArrow arrow(Level level, Player player, ItemStack crossbow, ItemStack ammo, boolean extraShot) {
		ArrowItem arrowItem = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem a ? a : Items.f_42412_);
		AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
		arrow.m_36762_(true);
		arrow.m_36793_(true);
		arrow.m_36740_(SoundEvents.f_11840_);
		int piercing = EnchantmentHelper.m_44843_(Enchantments.f_44961_, crossbow);
		if (piercing > 0)
			arrow.m_36767_((byte) piercing);
		if (extraShot || player.m_150110_().f_35937_)
			arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
		return arrow;
	}

	@Override
	public int m_8105_(ItemStack crossbow) {
		return m_40939_(crossbow) + 3;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.CROSSBOW;
	}

	@Override
	public int m_6615_() {
		return 8;
	}
}
