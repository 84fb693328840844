/*
 * Defines the copper bow purely through its stats: a 20-tick draw, velocity 3.0 and inaccuracy
 * 0.9, sitting between the copper shortbow and longbow, with three lock-on targets.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class CopperBowItem extends BowbashBowItem {
    public CopperBowItem() {
        super(new BowStats()
                .lockOnTargets(3)
                .slowMoHealthDamage(0.02F)
                .drawTime(20)
                .velocity(3.0F)
                .damageMultiplier(1.0)
                .inaccuracy(0.9F)
                .durability(320)
                .enchantability(12)
                .projectileRange(15)
                .repairWith(() -> Ingredient.m_43929_(Items.f_151052_)));
    }
}
