/*
 * Defines a heavy-class bow through chained BowStats builder calls. Its notable values are four
 * ricochets, a draw time of 28 and a projectile range of 24, and it is repaired with a single-item
 * ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class IronLongbowItem extends BowbashBowItem {
    public IronLongbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.HEAVY).lockOnTargets(1).ricochets(4).healthDamage(0.012f)
            .drawTime(28).velocity(3.9f).damageMultiplier(1.35).inaccuracy(0.4f)
            .durability(550).enchantability(9).projectileRange(24).repairWith(() -> Ingredient.m_43929_(Items.f_42416_)));
    }
}
