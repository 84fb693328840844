/*
 * Configures one ZweihanderItem variant by passing Tiers.STONE, 9, 0.8f, 250 and 13, with a repair
 * ingredient built lazily from Items.f_151052_.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperZweihanderItem extends ZweihanderItem {
	public CopperZweihanderItem() {
		super(Tiers.STONE, 9, 0.8f, 250, 13, () -> Ingredient.m_43929_(Items.f_151052_));
	}
}
