/*
 * Configures one ZweihanderItem by passing Tiers.DIAMOND, 11, 0.8f, 2200 and 10, repaired with
 * Items.f_42415_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondZweihanderItem extends ZweihanderItem {
	public DiamondZweihanderItem() {
		super(Tiers.DIAMOND, 11, 0.8f, 2200, 10, () -> Ingredient.m_43929_(Items.f_42415_));
	}
}
