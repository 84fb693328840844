/*
 * Netherite bow built with BowStats that sets no bow class. It has three lock-on targets, a
 * slow-motion health damage of 0.05, a durability of 1500 and the fireResistant flag.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteBowItem extends BowbashBowItem {
    public NetheriteBowItem() {
        super(new BowbashBowItem.BowStats().lockOnTargets(3).slowMoHealthDamage(0.05f).drawTime(18).velocity(3.6f)
            .damageMultiplier(1.15).inaccuracy(0.5f).durability(1500)
            .enchantability(15).projectileRange(20).fireResistant().repairWith(() -> Ingredient.m_43929_(Items.f_42418_)));
    }
}
