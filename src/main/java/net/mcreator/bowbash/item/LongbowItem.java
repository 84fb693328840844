/*
 * Heavy-class bow with the same BowStats shape as IronLongbowItem but weaker numbers. Its repair
 * ingredient comes from an item tag rather than a single item.
 */
package net.mcreator.bowbash.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.crafting.Ingredient;

public class LongbowItem extends BowbashBowItem {
    public LongbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.HEAVY).lockOnTargets(1).ricochets(2).healthDamage(0.004f)
            .drawTime(30).velocity(3.6f).damageMultiplier(1.25).inaccuracy(0.5f)
            .durability(350).enchantability(15).projectileRange(22).repairWith(() -> Ingredient.m_204132_(ItemTags.f_13168_)));
    }
}
