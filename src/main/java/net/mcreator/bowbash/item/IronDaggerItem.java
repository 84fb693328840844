/*
 * A DaggerItem on Tiers.IRON with damage 5, speed 2.4f, 220 uses and enchantability 14.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class IronDaggerItem extends DaggerItem {
	public IronDaggerItem() {
		super(Tiers.IRON, 5, 2.4f, 220, 14, () -> Ingredient.m_43929_(Items.f_42416_));
	}
}
