/*
 * Defines a stone-tier longsword whose fixed stats go to LongswordItem, with repair ingredients
 * built from an item tag.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/** Stone longsword. */
public class StoneLongswordItem extends LongswordItem {
    public StoneLongswordItem() {
        super(Tiers.STONE, 7F, 1F, 190, 5, () -> Ingredient.m_204132_(ItemTags.f_13165_));
    }
}
