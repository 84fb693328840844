/*
 * Shortbow-class bow with the fastest shortbow draw time here, 7. It also has five lock-on
 * targets, a durability of 1300 and the fireResistant flag, and is repaired with a single-item
 * ingredient.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class NetheriteShortbowItem extends BowbashBowItem {
    public NetheriteShortbowItem() {
        super(new BowbashBowItem.BowStats().bowClass(BowClass.SHORTBOW).lockOnTargets(5).drawTime(7).velocity(2.6f)
            .damageMultiplier(0.95).inaccuracy(1.0f).durability(1300).enchantability(15).projectileRange(12)
            .fireResistant().repairWith(() -> Ingredient.m_43929_(Items.f_42418_)));
    }
}
