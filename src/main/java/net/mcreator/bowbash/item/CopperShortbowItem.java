/*
 * The shortbow-class copper bow has the quickest draw at 10 ticks but is the slowest (2.3) and
 * least accurate (1.5 inaccuracy) of the copper bows, with two lock-on targets and a 0.8 damage
 * multiplier.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperShortbowItem extends BowbashBowItem {
    public CopperShortbowItem() {
        super(new BowStats()
                .bowClass(BowClass.SHORTBOW)
                .lockOnTargets(2)
                .drawTime(10)
                .velocity(2.3F)
                .damageMultiplier(0.8)
                .inaccuracy(1.5F)
                .durability(280)
                .enchantability(12)
                .projectileRange(10)
                .repairWith(() -> Ingredient.m_43929_(Items.f_151052_)));
    }
}
