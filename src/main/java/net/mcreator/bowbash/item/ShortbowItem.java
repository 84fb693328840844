/*
 * Base shortbow with the slowest shortbow draw time, 10, and a single lock-on target. It also has
 * the highest inaccuracy, 1.6, and the shortest range, 10, and is repaired from an item tag.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.crafting.Ingredient;

public class ShortbowItem extends BowbashBowItem {
    public ShortbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.SHORTBOW).lockOnTargets(1).drawTime(10).velocity(2.2f)
            .damageMultiplier(0.8).inaccuracy(1.6f).durability(240).enchantability(15).projectileRange(10)
            .repairWith(() -> Ingredient.m_204132_(ItemTags.f_13168_)));
    }
}
