/*
 * The heavy-class copper bow has the slowest draw of the copper bows (30 ticks) but the fastest
 * and most accurate shot, with three ricochets and one lock-on target.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperLongbowItem extends BowbashBowItem {
	public CopperLongbowItem() {
		super(new BowStats().bowClass(BowClass.HEAVY).lockOnTargets(1).ricochets(3).healthDamage(0.008F).drawTime(30).velocity(3.7F).damageMultiplier(1.3).inaccuracy(0.45F)
				.durability(420).enchantability(12).projectileRange(22).repairWith(() -> Ingredient.m_43929_(Items.f_151052_)));
	}
}
