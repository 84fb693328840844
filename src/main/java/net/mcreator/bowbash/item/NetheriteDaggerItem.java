/*
 * Netherite-tier dagger whose stats and repair supplier are handed to DaggerItem.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteDaggerItem extends DaggerItem {
    public NetheriteDaggerItem() {
        super(Tiers.NETHERITE, 7f, 2.4f, 1800, 15, () -> Ingredient.m_43929_(Items.f_42418_));
    }

    /**
     * Returns true unconditionally, while the iron and stone weapons here leave this method
     * unchanged.
     */
    public boolean m_41475_() {
        return true;
    }
}
