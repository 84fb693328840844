/*
 * Configures one bow through a chained BowStats builder handed to BowbashBowItem, with a repair
 * ingredient built lazily from Items.f_42417_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldBowItem extends BowbashBowItem {
	public GoldBowItem() {
		super(new BowbashBowItem.BowStats()
				.lockOnTargets(3).slowMoHealthDamage(0.03f)
				.drawTime(16).velocity(3.1f).damageMultiplier(1.0).inaccuracy(0.8f)
				.durability(200)
				.enchantability(25)
				.projectileRange(16)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42417_)));
	}
}
