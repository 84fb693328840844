package net.mcreator.bowbash.skill;

import net.mcreator.bowbash.Features;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Base for the Skill Surge's enchantments: while the enchantments feature is off,
 * the enchantment cannot be applied, offered at tables, traded, discovered or put
 * on books.
 */
public abstract class ToggledEnchantment extends Enchantment {
    protected ToggledEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    /**
     * The feature is read on every call rather than cached, so flipping it changes every gate at
     * the next check.
     */
    private static boolean on() {
        return Features.on(Features.Feature.ENCHANTMENTS);
    }

    // Every acquisition gate defers to vanilla only while the feature is on.
    @Override public boolean m_6081_(ItemStack stack) { return on() && super.m_6081_(stack); }
    /**
     * on() is checked first, so with the feature off the inherited rule is never consulted.
     */
    @Override public boolean canApplyAtEnchantingTable(ItemStack stack) { return on() && super.canApplyAtEnchantingTable(stack); }
    @Override public boolean m_6592_() { return on() && super.m_6592_(); }
    @Override public boolean m_6594_() { return on() && super.m_6594_(); }
    @Override public boolean isAllowedOnBooks() { return on() && super.isAllowedOnBooks(); }
}
