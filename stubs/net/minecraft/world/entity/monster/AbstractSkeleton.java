// Stand-in for Minecraft's AbstractSkeleton: only what bowbash calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends PathfinderMob implements Enemy, RangedAttackMob {
	protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
		super(type, level);
	}

	// Looses an arrow from the held bow at the target, aimed a little high to make up for the drop.
	@Override
	public void m_6504_(LivingEntity target, float power) {
		ItemStack bow = this.m_21205_();
		// Minecraft builds the arrow from the mob's own projectile through an overridable hook (a
		// stray's arrows slow the target) and plays the skeleton shooting sound; this stub always
		// makes a plain arrow and plays no sound.
		AbstractArrow arrow = ((ArrowItem) Items.f_42412_).m_6394_(this.m_9236_(), new ItemStack(Items.f_42412_), this);
		int difficulty = this.m_9236_().m_46791_().ordinal();
		arrow.m_36781_(power * 2.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.57425F + difficulty * 0.11F);
		int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
		if (powerLevel > 0)
			arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
		int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
		if (punch > 0)
			arrow.m_36735_(punch);
		if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0)
			arrow.m_20254_(100);
		if (bow.m_41720_() instanceof BowItem bowItem)
			arrow = bowItem.customArrow(arrow);
		double dx = target.m_20185_() - this.m_20185_();
		double dy = target.m_20186_() + target.m_20206_() / 3.0 - arrow.m_20186_();
		double dz = target.m_20189_() - this.m_20189_();
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		arrow.m_6686_(dx, dy + horizontal * 0.2, dz, 1.6F, 14 - difficulty * 4);
		this.m_9236_().m_7967_(arrow);
	}
}
