/*
 * Configures a HEAVY-class bow through a BowStats builder with one lock-on target, five ricochets
 * and health damage, repaired with Items.f_42415_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondLongbowItem extends BowbashBowItem {
	public DiamondLongbowItem() {
		super(new BowbashBowItem.BowStats()
				.bowClass(BowClass.HEAVY)
				.lockOnTargets(1).ricochets(5).healthDamage(0.016f)
				.drawTime(26).velocity(4.1f).damageMultiplier(1.45).inaccuracy(0.3f)
				.durability(1200)
				.enchantability(10)
				.projectileRange(26)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42415_)));
	}
}
