/*
 * Configures one bow through a chained BowStats builder handed to BowbashBowItem, with a repair
 * ingredient built lazily from Items.f_42415_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondBowItem extends BowbashBowItem {
	public DiamondBowItem() {
		super(new BowbashBowItem.BowStats()
				.lockOnTargets(3).slowMoHealthDamage(0.04f)
				.drawTime(18).velocity(3.4f).damageMultiplier(1.1).inaccuracy(0.6f)
				.durability(1000)
				.enchantability(10)
				.projectileRange(18)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42415_)));
	}
}
