/*
 * Iron-tier longsword with a total attack damage of 8 and an attack speed of 1.0, which
 * MeleeWeaponItem turns into a -3.0 speed modifier.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class IronLongswordItem extends LongswordItem {
    public IronLongswordItem() {
        super(Tiers.IRON, 8f, 1.0f, 375, 14, () -> Ingredient.m_43929_(Items.f_42416_));
    }
}
