/*
 * Configures a SHORTBOW-class bow through a BowStats builder with a short draw and three lock-on
 * targets, repaired with Items.f_42417_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldShortbowItem extends BowbashBowItem {
	public GoldShortbowItem() {
		super(new BowbashBowItem.BowStats()
				.bowClass(BowClass.SHORTBOW)
				.lockOnTargets(3)
				.drawTime(8).velocity(2.35f).damageMultiplier(0.85).inaccuracy(1.3f)
				.durability(180)
				.enchantability(25)
				.projectileRange(11)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42417_)));
	}
}
