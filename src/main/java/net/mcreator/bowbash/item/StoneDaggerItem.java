/*
 * Stone-tier dagger that passes DaggerItem the floats 4 and 2.4, the integers 110 and 5, and a
 * tag-based repair ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

public class StoneDaggerItem extends DaggerItem {
    public StoneDaggerItem() {
        super(Tiers.STONE, 4f, 2.4f, 110, 5, () -> Ingredient.m_204132_(ItemTags.f_13165_));
    }
}
