package net.mcreator.bowbash.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.mcreator.bowbash.client.ThirdPersonSwing;
import net.mcreator.bowbash.skill.SkillEnchants;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ForgeMod;

/**
 * A handheld melee weapon with class-based stats: mining tier, attack damage and attack speed (the
 * same numbers as a vanilla sword) and an optional attack-reach bonus.
 *
 * <p>Each item carries its own durability and enchantability instead of taking them from the tier.</p>
 */
public class MeleeWeaponItem extends SwordItem {
    /**
     * A constant id, so the reach modifier is the same one each time the item's modifiers are
     * rebuilt.
     */
    private static final UUID REACH_ID = UUID.fromString("5c7d6e83-61b2-4f7e-9c84-3d2f1a9b0e17");

    /**
     * Applies only in the main hand. At 0, no reach modifier is added.
     */
    private final double reachBonus;

    /**
     * Damage and speed are totals. Speed 1.0 becomes a -3.0 modifier. A damage result such as 6.5
     * rounds to 7.
     */
    public MeleeWeaponItem(Tier tier, float attackDamage, float attackSpeed, int durability, int enchantability,
                         Supplier<Ingredient> repair, double reachBonus) {
        // Subtract the base hand damage and the tier's bonus so the total comes out at attackDamage.
        super(tier(tier, durability, enchantability, repair), Math.round(attackDamage - 1.0F - tier.m_6631_()), attackSpeed - 4.0F, new Item.Properties());
        this.reachBonus = reachBonus;
    }

    /** {@code tier}'s mining stats, with our own durability, enchantability and repair ingredient. */
    private static Tier tier(Tier tier, int durability, int enchantability, Supplier<Ingredient> repair) {
        // A new Tier is built per item. Only durability, enchantability and repair differ from the
        // given tier.
        return new Tier() {
            public int m_6609_() {
                return durability;
            }

            @Override
            public float m_6624_() {
                return tier.m_6624_();
            }

            @Override
            public float m_6631_() {
                return tier.m_6631_();
            }

            @Override
            public int m_6604_() {
                return tier.m_6604_();
            }

            public int m_6601_() {
                return enchantability;
            }

            // The supplier runs on every call, not once at construction.
            public Ingredient m_6282_() {
                return repair.get();
            }
        };
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = super.getAttributeModifiers(slot, stack);
        // Any other slot, or a zero bonus, returns the parent's modifiers unchanged.
        if (slot == EquipmentSlot.MAINHAND && reachBonus != 0.0) {
            // Copied into a new builder, so the parent's map is left untouched.
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.putAll(modifiers);
            // ADDITION: a bonus of 0.75 raises entity reach by exactly 0.75.
            builder.put(ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(REACH_ID, "Weapon reach", reachBonus, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return modifiers;
    }

    /** Allowed on the table only where {@link SkillEnchants} also permits the enchantment. */
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return super.canApplyAtEnchantingTable(stack, enchantment) && SkillEnchants.allowed(stack, enchantment);
    }

    // Uses the third-person swing client extensions.
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(ThirdPersonSwing.extensions());
    }

    @Override
    public String m_5524_() {
        return super.m_5524_() + ".name";
    }
}
