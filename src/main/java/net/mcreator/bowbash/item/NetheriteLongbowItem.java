/*
 * Strongest heavy-class bow here, with six ricochets, a health damage of 0.02, a velocity of 4.3,
 * an inaccuracy of 0.25, a range of 28 and a durability of 1800. It also sets the fireResistant
 * flag, which LongbowItem and IronLongbowItem lack.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteLongbowItem extends BowbashBowItem {
    public NetheriteLongbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.HEAVY).lockOnTargets(1).ricochets(6).healthDamage(0.02f)
            .drawTime(26).velocity(4.3f).damageMultiplier(1.55).inaccuracy(0.25f)
            .durability(1800).enchantability(15).projectileRange(28).fireResistant()
            .repairWith(() -> Ingredient.m_43929_(Items.f_42418_)));
    }
}
