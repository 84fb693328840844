/*
 * Melee weapon that adds only a fixed reach bonus and passes every other stat straight to
 * MeleeWeaponItem.
 */
package net.mcreator.bowbash.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class LongswordItem extends MeleeWeaponItem {
    /**
     * MeleeWeaponItem adds this as an additive main-hand entity-reach modifier, and a value of
     * zero would skip the modifier.
     */
    public static final double EXTRA_REACH = 0.75;

    public LongswordItem(Tier tier, float baseDamage, float attackSpeed, int durability, int enchantability,
                         Supplier<Ingredient> repair) {
        super(tier, baseDamage, attackSpeed, durability, enchantability, repair, EXTRA_REACH);
    }
}
