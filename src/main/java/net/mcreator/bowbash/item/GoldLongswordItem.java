/*
 * Configures one LongswordItem by passing Tiers.GOLD, 6, 1.2f, 50 and 22, repaired with
 * Items.f_42417_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldLongswordItem extends LongswordItem {
	public GoldLongswordItem() {
		super(Tiers.GOLD, 6, 1.2f, 50, 22, () -> Ingredient.m_43929_(Items.f_42417_));
	}
}
