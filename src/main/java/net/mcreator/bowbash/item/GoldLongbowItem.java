/*
 * Configures a HEAVY-class bow through a BowStats builder with one lock-on target, four ricochets
 * and health damage, repaired with Items.f_42417_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldLongbowItem extends BowbashBowItem {
	public GoldLongbowItem() {
		super(new BowbashBowItem.BowStats()
				.bowClass(BowClass.HEAVY)
				.lockOnTargets(1).ricochets(4).healthDamage(0.012f)
				.drawTime(25).velocity(3.85f).damageMultiplier(1.3).inaccuracy(0.4f)
				.durability(300)
				.enchantability(25)
				.projectileRange(23)
				.repairWith(() -> Ingredient.m_43929_(Items.f_42417_)));
	}
}
