/*
 * Netherite zweihander that passes ZweihanderItem the floats 12 and 0.8, the integers 2900 and 15,
 * and a repair supplier.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteZweihanderItem extends ZweihanderItem {
    public NetheriteZweihanderItem() {
        super(Tiers.NETHERITE, 12f, 0.8f, 2900, 15, () -> Ingredient.m_43929_(Items.f_42418_));
    }

    /**
     * Returns true unconditionally, as the netherite dagger and longsword do.
     */
    public boolean m_41475_() {
        return true;
    }
}
