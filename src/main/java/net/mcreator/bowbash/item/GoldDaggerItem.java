/*
 * A DaggerItem on Tiers.GOLD with damage 3, speed 2.8f, 28 uses and enchantability 22.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class GoldDaggerItem extends DaggerItem {
	public GoldDaggerItem() {
		super(Tiers.GOLD, 3, 2.8f, 28, 22, () -> Ingredient.m_43929_(Items.f_42417_));
	}
}
