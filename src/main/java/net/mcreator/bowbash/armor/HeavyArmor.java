/*
 * Builds one armour set per metal tier and adds it to a creative tab. Registration walks every
 * Tier, then the four PIECES, creating a HeavyArmorItem for each pair and appending it to ITEMS.
 * The tab handler later reads ITEMS in that same order. Tier doubles as the ArmorMaterial, so each
 * piece's durability, defence, toughness, knockback resistance, repair item and material name come
 * from its tier. On the client, each item supplies its own cached model per slot. Gauntlets' tab
 * handler runs at LOWEST priority and anchors on the last entry of ITEMS, so it relies on this LOW
 * handler having run first.
 */
package net.mcreator.bowbash.armor;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.mcreator.bowbash.client.HeavyArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Heavy armour: a full set of four armour pieces per metal tier.
 */
public final class HeavyArmor {

    /**
     * The live items, filled during registration. Creative-tab ordering reads
     * this list.
     */
    public static final List<Item> ITEMS = new ArrayList<>();

    /**
     * Registration order within a tier is helmet, chestplate, leggings, boots. This differs from
     * the boots-first order that Tier.index uses for array lookups.
     */
    private static final ArmorItem.Type[] PIECES = {
            ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS
    };

    private HeavyArmor() {
    }

    /**
     * One heavy armour piece.
     */
    public static class HeavyArmorItem extends ArmorItem {
        /**
         * Kept alongside the material passed to super because it picks the texture and the model
         * layout.
         */
        private final Tier tier;

        public HeavyArmorItem(final Tier tier, final Type type) {
            // Netherite pieces get one extra property call that the other tiers do not.
            super(tier, type, tier == Tier.NETHERITE ? new Properties().m_41486_() : new Properties());
            this.tier = tier;
        }

        @Override
        public String getArmorTexture(final ItemStack stack, final Entity entity, final EquipmentSlot slot, final String type) {
            // The texture depends only on the tier. Slot and type are ignored, so IRON gives
            // heavy_armor_iron.png for all four pieces.
            return "bowbash:textures/models/armor/heavy_armor_" + tier.id + ".png";
        }

        /** Supplies one cached model per slot, using the netherite layout for netherite. */
        @Override
        public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                // One map per item instance, filled lazily. It never holds more than one model per
                // EquipmentSlot.
                private final Map<EquipmentSlot, HeavyArmorModel> models = new EnumMap<>(EquipmentSlot.class);

                @Override
                public HumanoidModel<?> getHumanoidArmorModel(final LivingEntity entity, final ItemStack stack,
                                                              final EquipmentSlot slot, final HumanoidModel<?> original) {
                    // The first request for a slot builds the model with the tier's layout, and
                    // later requests reuse it. Every call returns forWearer(entity) for the
                    // current wearer.
                    return models.computeIfAbsent(slot,
                                    s -> new HeavyArmorModel(tier == Tier.NETHERITE
                                            ? HeavyArmorModel.Layout.NETHERITE : HeavyArmorModel.Layout.STANDARD, s))
                            .forWearer(entity);
                }
            });
        }
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class HeavyArmorRegistration {
        @SubscribeEvent
        public static void register(final RegisterEvent event) {
            event.register(ForgeRegistries.Keys.ITEMS, helper -> {
                // 5 tiers × 4 pieces registers 20 items. ITEMS is appended in the same order.
                for (final Tier tier : Tier.values()) {
                    for (final ArmorItem.Type type : PIECES) {
                        final Item item = new HeavyArmorItem(tier, type);
                        // The name is the tier id, "_heavy_", and the piece type's name, all under
                        // the bowbash namespace.
                        helper.register(new ResourceLocation("bowbash", tier.id + "_heavy_" + type.m_266355_()), item);
                        ITEMS.add(item);
                    }
                }
            });
        }

        /** Adds the pieces in one block after a vanilla armour item. */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void addToTab(final BuildCreativeModeTabContentsEvent event) {
            // Every tab other than this one is left untouched.
            if (event.getTabKey() != CreativeModeTabs.f_256797_) return;

            // The vanilla item that the first heavy piece follows.
            var anchor = new ItemStack(Items.f_42483_);
            for (final Item item : ITEMS) {
                final var entry = new ItemStack(item);
                event.getEntries().putAfter(anchor, entry, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                // Each new entry becomes the next anchor, so the items form one contiguous run in
                // ITEMS order rather than each landing straight after the vanilla item in reverse.
                anchor = entry;
            }
        }
    }

    /**
     * The armour material of each heavy tier.
     */
    public enum Tier implements ArmorMaterial {
        /**
         * Defence arrays are ordered by index(): boots, leggings, chestplate, helmet. IRON's {3,
         * 6, 7, 3} therefore gives boots 3, leggings 6, chestplate 7 and helmet 3.
         */
        COPPER("copper", 12, new int[]{2, 5, 6, 2}, 13, 0.5F, 0.1F,
                () -> Ingredient.m_43929_(Items.f_151052_)),
        IRON("iron", 18, new int[]{3, 6, 7, 3}, 9, 1.0F, 0.1F,
                () -> Ingredient.m_43929_(Items.f_42416_)),
        GOLD("gold", 9, new int[]{2, 4, 6, 2}, 25, 0.0F, 0.05F,
                () -> Ingredient.m_43929_(Items.f_42417_)),
        DIAMOND("diamond", 36, new int[]{4, 7, 9, 4}, 10, 2.5F, 0.15F,
                () -> Ingredient.m_43929_(Items.f_42415_)),
        NETHERITE("netherite", 40, new int[]{4, 7, 9, 4}, 15, 3.5F, 0.2F,
                () -> Ingredient.m_43929_(Items.f_42418_));

        /** boots, leggings, chestplate, helmet */
        private static final int[] BASE_DURABILITY = {13, 15, 16, 11};

        /**
         * Shared by the texture path, the registry name and the material name.
         */
        final String id;
        /**
         * A multiplier on BASE_DURABILITY, not a final durability.
         */
        private final int durability;
        private final int enchantability;
        private final int[] defence;
        private final float toughness;
        private final float knockbackResistance;
        /**
         * A Supplier, so the Ingredient is built on each call to m_6230_ rather than when the enum
         * is created.
         */
        private final Supplier<Ingredient> repair;

        Tier(final String id, final int durability, final int[] defence, final int enchantability, final float toughness,
             final float knockbackResistance, final Supplier<Ingredient> repair) {
            this.id = id;
            this.durability = durability;
            this.defence = defence;
            this.enchantability = enchantability;
            this.toughness = toughness;
            this.knockbackResistance = knockbackResistance;
            this.repair = repair;
        }

        /**
         * Maps a piece to its slot in BASE_DURABILITY and the defence arrays. The switch covers
         * all four types.
         */
        private static int index(final ArmorItem.Type type) {
            return switch (type) {
                case BOOTS -> 0;
                case LEGGINGS -> 1;
                case CHESTPLATE -> 2;
                case HELMET -> 3;
            };
        }

        @Override
        public int m_266425_(final ArmorItem.Type type) {
            // For example, a DIAMOND chestplate has index 2, giving 16 × 36 = 576. A DIAMOND
            // helmet has index 3, giving 11 × 36 = 396.
            return BASE_DURABILITY[index(type)] * durability;
        }

        @Override
        public int m_7366_(final ArmorItem.Type type) {
            return defence[index(type)];
        }

        @Override
        public int m_6646_() {
            return enchantability;
        }

        @Override
        public SoundEvent m_7344_() {
            return switch (this) {
                case COPPER -> SoundEvents.f_11677_;
                // IRON shares COPPER's sound.
                case IRON -> SoundEvents.f_11677_;
                case GOLD -> SoundEvents.f_11676_;
                case DIAMOND -> SoundEvents.f_11673_;
                case NETHERITE -> SoundEvents.f_11679_;
            };
        }

        @Override
        public Ingredient m_6230_() {
            return repair.get();
        }

        @Override
        public String m_6082_() {
            // For example, GOLD gives "bowbash:heavy_gold".
            return "bowbash:heavy_" + id;
        }

        @Override
        public float m_6651_() {
            return toughness;
        }

        @Override
        public float m_6649_() {
            return knockbackResistance;
        }
    }
}
