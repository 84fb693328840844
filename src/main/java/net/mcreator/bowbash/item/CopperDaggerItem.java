/*
 * A dagger built on the stone tier with its own stats, repaired with the same ingredient as the
 * copper bows.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperDaggerItem extends DaggerItem {
	public CopperDaggerItem() {
		super(Tiers.STONE, 4f, 2.4f, 160, 13, () -> Ingredient.m_43929_(Items.f_151052_));
	}
}
