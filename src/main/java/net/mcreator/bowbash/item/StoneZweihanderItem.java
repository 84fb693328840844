/*
 * Defines a stone-tier zweihander: 9 damage, 0.8 speed, 210 durability and enchantability 5 go to
 * ZweihanderItem, repaired by a tagged ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/** Stone zweihander. */
public class StoneZweihanderItem extends ZweihanderItem {
    public StoneZweihanderItem() {
        super(Tiers.STONE, 9F, 0.8f, 210, 5, () -> Ingredient.m_204132_(ItemTags.f_13165_));
    }
}
