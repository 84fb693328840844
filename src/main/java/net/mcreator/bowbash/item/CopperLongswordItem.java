/*
 * A longsword on the stone tier with its own numbers, sharing the copper bows' repair ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperLongswordItem extends LongswordItem {
	public CopperLongswordItem() {
		super(Tiers.STONE, 7f, 1f, 230, 13, () -> Ingredient.m_43929_(Items.f_151052_));
	}
}
