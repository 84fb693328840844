/*
 * Netherite longsword with a total attack damage of 10 and an attack speed of 1.0, so
 * MeleeWeaponItem applies a -3.0 speed modifier.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteLongswordItem extends LongswordItem {
    public NetheriteLongswordItem() {
        super(Tiers.NETHERITE, 10f, 1.0f, 2600, 15, () -> Ingredient.m_43929_(Items.f_42418_));
    }

    /**
     * Returns true unconditionally, like the other netherite weapons here.
     */
    public boolean m_41475_() {
        return true;
    }
}
