/*
 * Configures one LongswordItem by passing Tiers.DIAMOND, 9, 1f, 2000 and 10, repaired with
 * Items.f_42415_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondLongswordItem extends LongswordItem {
	public DiamondLongswordItem() {
		super(Tiers.DIAMOND, 9, 1f, 2000, 10, () -> Ingredient.m_43929_(Items.f_42415_));
	}
}
