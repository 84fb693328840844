/*
 * Configures a SHORTBOW-class bow through a BowStats builder with a short draw and four lock-on
 * targets, repaired with Items.f_42415_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondShortbowItem extends BowbashBowItem {
	public DiamondShortbowItem() {
		super(new BowbashBowItem.BowStats()
				.bowClass(BowClass.SHORTBOW)
				.lockOnTargets(4)
				.drawTime(8).velocity(2.5f).damageMultiplier(0.9).inaccuracy(1.1f)
				.durability(850)
				.enchantability(10)
				.projectileRange(12)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42415_)));
	}
}
