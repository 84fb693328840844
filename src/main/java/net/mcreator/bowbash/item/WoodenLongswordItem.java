/*
 * Defines a wood-tier longsword whose fixed stats go to LongswordItem; the repair supplier builds
 * its ingredient from an item tag on each call.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/** Wooden longsword: wood tier, planks repair. */
public class WoodenLongswordItem extends LongswordItem {
    public WoodenLongswordItem() {
        super(Tiers.WOOD, 6F, 1F, 90, 15, () -> Ingredient.m_204132_(ItemTags.f_13168_));
    }
}
