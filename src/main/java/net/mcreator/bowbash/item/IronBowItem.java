/*
 * Configures one bow through a chained BowStats builder handed to BowbashBowItem, with a repair
 * ingredient built lazily from Items.f_42416_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class IronBowItem extends BowbashBowItem {
	public IronBowItem() {
		super(new BowbashBowItem.BowStats()
				.lockOnTargets(3).slowMoHealthDamage(0.03f)
				.drawTime(20).velocity(3.2f).damageMultiplier(1.05).inaccuracy(0.8f)
				.durability(465)
				.enchantability(9)
				.projectileRange(16)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42416_)));
	}
}
