/*
 * Configures one ZweihanderItem by passing Tiers.GOLD, 8, 1f, 55 and 22, repaired with
 * Items.f_42417_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldZweihanderItem extends ZweihanderItem {
	public GoldZweihanderItem() {
		super(Tiers.GOLD, 8, 1f, 55, 22, () -> Ingredient.m_43929_(Items.f_42417_));
	}
}
