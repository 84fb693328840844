/*
 * A DaggerItem on Tiers.DIAMOND with damage 6, speed 2.4f, 1400 uses and enchantability 10.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class DiamondDaggerItem extends DaggerItem {
	public DiamondDaggerItem() {
		super(Tiers.DIAMOND, 6, 2.4f, 1400, 10, () -> Ingredient.m_43929_(Items.f_42415_));
	}
}
