/*
 * Defines a wood-tier dagger whose fixed stats go to DaggerItem; the repair supplier builds its
 * ingredient from an item tag on each call.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/** Wooden dagger: wood tier, planks repair. */
public class WoodenDaggerItem extends DaggerItem {
    public WoodenDaggerItem() {
        super(Tiers.WOOD, 3F, 2.4f, 50, 15, () -> Ingredient.m_204132_(ItemTags.f_13168_));
    }
}
