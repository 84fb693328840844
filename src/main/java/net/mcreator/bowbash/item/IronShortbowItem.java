/*
 * Shortbow-class bow built from BowStats. It has a short draw time of 9, three lock-on targets, a
 * wider inaccuracy of 1.3 and a projectile range of 11, and sets no ricochets or health damage.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class IronShortbowItem extends BowbashBowItem {
    public IronShortbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.SHORTBOW).lockOnTargets(3).drawTime(9).velocity(2.4f)
            .damageMultiplier(0.85).inaccuracy(1.3f).durability(400).enchantability(9).projectileRange(11)
            .repairWith(() -> Ingredient.m_43929_(Items.f_42416_)));
    }
}
