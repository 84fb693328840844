// Stand-in for Minecraft's BowItem: only what bowbash calls.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

/** The vanilla bow: hold to draw, release to fire an arrow with power from the draw time. */
public class BowItem extends ProjectileWeaponItem {
	public BowItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public void m_5551_(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player))
			return;
		boolean creative = player.m_150110_().f_35937_;
		boolean infinite = creative || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
		ItemStack ammo = player.m_6298_(bow);
		int charge = ForgeEventFactory.onArrowLoose(bow, level, player, m_8105_(bow) - timeLeft, !ammo.m_41619_() || infinite);
		if (charge < 0 || ammo.m_41619_() && !infinite)
			return;
		if (ammo.m_41619_())
			ammo = new ItemStack(Items.f_42412_);
		float power = m_40661_(charge);
		if (power < 0.1F)
			return;
		boolean infiniteArrow = creative || ammo.m_41720_() instanceof ArrowItem arrowItem && arrowItem.isInfinite(ammo, bow, player);
		if (!level.m_5776_()) {
			ArrowItem arrowItem = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem a ? a : Items.f_42412_);
			AbstractArrow arrow = customArrow(arrowItem.m_6394_(level, ammo, player));
			arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
			if (power == 1.0F)
				arrow.m_36762_(true);
			int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
			if (powerLevel > 0)
				arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
			int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
			if (punch > 0)
				arrow.m_36735_(punch);
			if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0)
				arrow.m_20254_(100);
			InteractionHand hand = player.m_7655_();
			bow.m_41622_(1, player, p -> p.m_21190_(hand));
			if (infiniteArrow || creative && (ammo.m_150930_(Items.f_42737_) || ammo.m_150930_(Items.f_42738_)))
				arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
			level.m_7967_(arrow);
		}
		level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS,
				1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);
		if (!infiniteArrow && !creative) {
			ammo.m_41774_(1);
			if (ammo.m_41619_())
				player.m_150109_().m_36057_(ammo);
		}
		player.m_36246_(Stats.f_12982_.m_12902_(this));
	}

	/** Draw power 0..1 after charge ticks: a full draw takes 20. */
	public static float m_40661_(int charge) {
		float power = charge / 20.0F;
		return Math.min((power * power + power * 2.0F) / 3.0F, 1.0F);
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 72000;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.BOW;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack bow = player.m_21120_(hand);
		boolean hasAmmo = !player.m_6298_(bow).m_41619_();
		InteractionResultHolder<ItemStack> nock = ForgeEventFactory.onArrowNock(bow, level, player, hand, hasAmmo);
		if (nock != null)
			return nock;
		if (!player.m_150110_().f_35937_ && !hasAmmo)
			return InteractionResultHolder.m_19100_(bow);
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(bow);
	}

	/** Forge hook letting a bow replace the arrow it fires. */
	public AbstractArrow customArrow(AbstractArrow arrow) {
		return arrow;
	}

	@Override
	public int m_6615_() {
		return 15;
	}
}
