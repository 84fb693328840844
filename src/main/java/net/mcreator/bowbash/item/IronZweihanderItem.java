/*
 * Iron zweihander that hands ZweihanderItem the iron tier, the floats 10 and 0.8, the integers 410
 * and 14, and a repair-ingredient supplier.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class IronZweihanderItem extends ZweihanderItem {
    public IronZweihanderItem() {
        super(Tiers.IRON, 10f, 0.8f, 410, 14, () -> Ingredient.m_43929_(Items.f_42416_));
    }
}
