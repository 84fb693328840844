package net.mcreator.bowbash.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.skill.SkillEnchants;
import net.mcreator.bowbash.skill.SkillTree;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Gauntlets: a tiered family of hand-held items, copper -> netherite, that
 * grant armour while held in either hand.
 */
public final class Gauntlets {

    /**
     * The live items, filled during registration. Creative-tab ordering reads
     * this list.
     */
    public static final List<Item> ITEMS = new ArrayList<>();

    private Gauntlets() {
    }

    /** The tier held, or {@code null} if the stack is not a gauntlet. */
    @Nullable
    public static Tier tierOf(final ItemStack stack) {
        // Any stack whose item is not a GauntletItem gives null, including other bowbash items.
        final Item item = stack.m_41720_();
        return item instanceof final GauntletItem gauntlet ? gauntlet.tier : null;
    }

    /**
     * Registration walks values() in declaration order, so ITEMS and the creative tab run copper
     * to netherite. A new constant also needs a case in m_6473_, whose switch has no default and
     * otherwise fails to compile.
     */
    public enum Tier {
        //                 uppercut   armour tough knockback resist
        COPPER(1.0F, 1.0F, 0.0F, 0.0F),
        IRON(2.0F, 2.0F, 0.0F, 0.0F),
        GOLD(3.0F, 2.0F, 0.0F, 0.0F),
        DIAMOND(4.0F, 3.0F, 1.0F, 0.0F),
        NETHERITE(5.0F, 3.0F, 2.0F, 0.05F);

        /** Uppercut strength, shown in the tooltip. */
        public final float uppercut;

        /** Armour rating while held. */
        public final float armor;

        /**
         * A zero value here adds no attribute modifier at all, rather than a zero-valued one.
         */
        public final float toughness;
        public final float knockbackResistance;

        Tier(final float uppercut, final float armor, final float toughness, final float knockbackResistance) {
            this.uppercut = uppercut;
            this.armor = armor;
            this.toughness = toughness;
            this.knockbackResistance = knockbackResistance;
        }

        /** Lower-case name, used in the registry name. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * One gauntlet item, carrying its tier.
     */
    public static class GauntletItem extends Item {
        // Fixed modifier ids: first row for the main hand, second for the off hand.
        private static final UUID[][] IDS = {
                {
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7a01"),
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7a02"),
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7a03")},
                {
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7b01"),
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7b02"),
                        UUID.fromString("6c3c9a52-1d0e-4a57-9a51-2f1e0c3b7b03")}};

        final Tier tier;

        private final Multimap<Attribute, AttributeModifier> mainHand;
        private final Multimap<Attribute, AttributeModifier> offHand;

        GauntletItem(final Tier tier, final Properties properties) {
            super(properties);
            this.tier = tier;
            // Each hand has its own row of ids, so a gauntlet in each hand adds both sets instead
            // of two modifiers colliding on one id. Every tier shares these rows, so a different
            // tier in the same hand replaces the old modifiers.
            this.mainHand = modifiers(tier, IDS[0]);
            this.offHand = modifiers(tier, IDS[1]);
        }

        /**
         * Armour while held, plus toughness and knockback resistance where the
         * tier has any.
         */
        private static Multimap<Attribute, AttributeModifier> modifiers(final Tier tier, final UUID[] ids) {
            // Built once per item and immutable. ids[0], ids[1] and ids[2] belong to armour,
            // toughness and knockback resistance.
            final var modifiers = ImmutableMultimap.<Attribute, AttributeModifier>builder();
            modifiers.put(Attributes.f_22284_, new AttributeModifier(ids[0], "Gauntlet armor", tier.armor, AttributeModifier.Operation.ADDITION));
            // For example, COPPER gets only armour 1.0, while NETHERITE gets armour 3, toughness 2
            // and knockback resistance 0.05.
            if (tier.toughness > 0.0F) {
                modifiers.put(Attributes.f_22285_,
                        new AttributeModifier(ids[1], "Gauntlet toughness", tier.toughness, AttributeModifier.Operation.ADDITION));
            }
            if (tier.knockbackResistance > 0.0F) {
                modifiers.put(Attributes.f_22278_,
                        new AttributeModifier(ids[2], "Gauntlet knockback resistance", tier.knockbackResistance, AttributeModifier.Operation.ADDITION));
            }
            return modifiers.build();
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(final EquipmentSlot slot) {
            // Any other slot falls back to the superclass, so the bonuses apply only while the
            // gauntlet is held.
            return slot == EquipmentSlot.MAINHAND ? mainHand
                    : slot == EquipmentSlot.OFFHAND ? offHand : super.m_7167_(slot);
        }

        @Override
        public boolean m_8120_(final ItemStack stack) {
            // Only a count of exactly one passes; registration caps stacks at one, so only an
            // empty stack fails.
            return stack.m_41613_() == 1;
        }

        /** Enchantability by metal. */
        @Override
        public int m_6473_() {
            // These match the enchantability of the same metal in HeavyArmor.Tier (13, 9, 25, 10,
            // 15); keep the two in step.
            return switch (tier) {
                case COPPER -> 13;
                case DIAMOND -> 10;
                case GOLD -> 25;
                case IRON -> 9;
                case NETHERITE -> 15;
            };
        }

        /**
         * Only the enchantments the skill tree lists for
         * {@link SkillTree.Kind#GAUNTLET}, and only while {@link SkillEnchants}
         * allows them on this stack.
         */
        @Override
        public boolean canApplyAtEnchantingTable(final ItemStack stack, final Enchantment enchantment) {
            // An enchantment with no registry key is refused. The match is against the key's
            // "namespace:path" string.
            final ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            return id != null
                    && Arrays.asList(SkillTree.enchantmentsFor(SkillTree.Kind.GAUNTLET)).contains(id.toString())
                    && SkillEnchants.allowed(stack, enchantment);
        }

        /** Enchanted books can always be applied at the anvil. */
        @Override
        public boolean isBookEnchantable(final ItemStack stack, final ItemStack book) {
            // The anvil path skips the skill-tree and SkillEnchants checks above.
            return true;
        }

        @Override
        public void m_7373_(final ItemStack stack, @Nullable final Level level, final List<Component> tooltip,
                                    final TooltipFlag flag) {
            // Locale.ROOT keeps the decimal point fixed, so 5.0F shows as "5.0" in every language.
            tooltip.add(Component.m_237110_("item.bowbash.gauntlet.uppercut", String.format(Locale.ROOT, "%.1f", tier.uppercut))
                    .m_130940_(ChatFormatting.BLUE));
        }
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class GauntletRegistration {
        @SubscribeEvent
        public static void register(final RegisterEvent event) {
            event.register(ForgeRegistries.Keys.ITEMS, helper -> {
                for (final Tier tier : Tier.values()) {
                    // Gauntlets do not stack.
                    final Item.Properties properties = new Item.Properties().m_41487_(1);
                    final Item item = new GauntletItem(tier,
                            tier == Tier.NETHERITE ? properties.m_41486_() : properties);
                    // For example, NETHERITE registers as "bowbash:netherite_gauntlet".
                    helper.register(new ResourceLocation("bowbash", tier.id() + "_gauntlet"), item);
                    ITEMS.add(item);
                }
            });
        }

        /**
         * Straight after the last heavy armour piece; runs at the lowest
         * priority so the heavy armour is already in the tab.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void addToTab(final BuildCreativeModeTabContentsEvent event) {
            // LOWEST runs after HeavyArmor's LOW handler, so its pieces are already in the tab.
            // With no heavy armour there is no anchor, and the gauntlets are left out of the tab.
            // Switched off, they stay out: Features.FeatureTabs#hideItems may already have run.
            if (event.getTabKey() != CreativeModeTabs.f_256797_ || HeavyArmor.ITEMS.isEmpty()
                    || !Features.on(Features.Feature.GAUNTLETS)) return;

            // The anchor is the last heavy item registered, the netherite boots.
            var anchor = new ItemStack(HeavyArmor.ITEMS.get(HeavyArmor.ITEMS.size() - 1));
            for (final Item item : ITEMS) {
                final var entry = new ItemStack(item);
                event.getEntries().putAfter(anchor, entry, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                // Each new entry becomes the next anchor, which keeps ITEMS order. Inserting every
                // entry after one fixed anchor would reverse it.
                anchor = entry;
            }
        }
    }
}
