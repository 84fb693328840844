/*
 * Defines a wood-tier zweihander: 8 damage, 0.8 speed, 100 durability and enchantability 15 go to
 * ZweihanderItem, with a tag-built repair ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/** Wooden zweihander: wood tier, planks repair. */
public class WoodenZweihanderItem extends ZweihanderItem {
    public WoodenZweihanderItem() {
        super(Tiers.WOOD, 8F, 0.8f, 100, 15, () -> Ingredient.m_204132_(ItemTags.f_13168_));
    }
}
