/*
 * Registers armor items for nine materials (four chainmail, five studded), each in four pieces,
 * plus a chain link and a chain weave part for each tier, all inside one Forge item-registry
 * callback. That callback fills the shared ITEMS and PARTS lists, which the creative-tab handler
 * later reads, so registration must run before tab building. Each armor item swaps in a custom
 * leggings model when its material is studded, and cuts durability damage according to riveted
 * upgrades. The Material enum supplies each piece's stats through an index shared by its arrays.
 * The static predicates sort any stack into chainmail or studded.
 */
package net.mcreator.bowbash.armor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.mcreator.bowbash.client.StuddedLeggingsModel;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

// Chainmail and studded armor families, together with the chain parts
// registered for each tier.
public final class ChainmailArmor {
    // Each rivet adds a flat amount to the chance that any item durability
    // damage is negated.
    private static final float RIVETED = 0.1f;

    /**
     * Both lists are filled only inside register's callback, in registration order, and stay empty
     * until it runs: 36 armor items (9 materials × 4 pieces) and 8 parts (4 tiers × 2 kinds).
     */
    public static final List<Item> ITEMS = new ArrayList<>(),
        PARTS = new ArrayList<>();

    /**
     * Each tier yields two registry names, so "copper" gives copper_chain_link and
     * copper_chain_weave.
     */
    public static final String[] PART_TIERS =
        new String[]{"copper", "iron", "gold", "diamond"};

    // Chainmail item types.
    private static final ArmorItem.Type[] PIECES = {ArmorItem.Type.HELMET,
        ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS,
        ArmorItem.Type.BOOTS};

    // REGISTRATION

    @Mod.EventBusSubscriber(modid = "bowbash",
        bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ChainmailRegistration {

        @SubscribeEvent
        public static void register(RegisterEvent event) {
            // Register the chainmail and studded chainmail equipment.
            event.register(ForgeRegistries.Keys.ITEMS, helper -> {
                // The outer loop is over materials and the inner one over PIECES, so ITEMS holds
                // groups of four in enum declaration order, each group starting with the helmet.
                // addToTab lays the combat tab out in exactly this order.
                for (Material material : Material.values()) {
                    for (ArmorItem.Type type : PIECES) {
                        ChainmailArmorItem item =
                            new ChainmailArmorItem(material, type);

                        // The registry name joins the material id and the string from
                        // type.m_266355_() with an underscore, so every material and piece pair
                        // gets a distinct name.
                        helper.register(new ResourceLocation("bowbash",
                            material.id + "_" + type.m_266355_()), item);
                        ITEMS.add(item);
                    }
                }

                // Register the chain link and chain weave parts for each
                // tier.
                for (String tier : PART_TIERS) {
                    for (String part : new String[]{"_chain_link",
                        "_chain_weave"}) {
                        // Parts are plain items with default properties and no behaviour of their
                        // own.
                        Item partItem = new Item(new Item.Properties());
                        helper.register(new ResourceLocation("bowbash",
                            tier + part), partItem);
                        PARTS.add(partItem);
                    }
                }
            });
        }

        /**
         * LOW priority runs this handler after normal-priority handlers for the same event, so
         * appended parts land after the entries those handlers add.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void addToTab(BuildCreativeModeTabContentsEvent event) {
            // Add all parts to the end of the ingredients tab.
            if (event.getTabKey() == CreativeModeTabs.f_256968_) {
                for (Item part : PARTS)
                    event.m_246326_(part);
            }

            // Add all chainmail armor items to the combat tab, each directly
            // after the previous one, starting after the vanilla item.
            if (event.getTabKey() == CreativeModeTabs.f_256797_) {
                // Each putAfter inserts the new stack after previous, and then previous moves
                // forward. Without that step every item would go straight after the first stack
                // and the list would come out reversed.
                ItemStack previous = new ItemStack(Items.f_42467_);
                for (Item item : ITEMS) {
                    ItemStack current = new ItemStack(item);
                    event.getEntries().putAfter(previous, current,
                        CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                    previous = current;
                }
            }
        }
    }

    // ARMOR ITEM

    public static class ChainmailArmorItem extends ArmorItem {
        // The chainmail material associated with this armor item.
        public final Material material;

        /**
         * Only the two netherite materials get their properties from m_41486_(); every other
         * material uses default properties.
         */
        public ChainmailArmorItem(Material material, ArmorItem.Type type) {
            super(material, type, (material.netherite() ?
                new Item.Properties().m_41486_() : new Item.Properties()));
            this.material = material;
        }

        @Override
        public void initializeClient(
            Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                @Override
                public HumanoidModel<?> getHumanoidArmorModel(LivingEntity e,
                    ItemStack stack, EquipmentSlot slot,
                    HumanoidModel<?> original) {
                    // Only leggings whose stack is studded get StuddedLeggingsModel; every other
                    // slot or material keeps the model that was passed in.
                    return (slot == EquipmentSlot.LEGS && studded(stack) ?
                        StuddedLeggingsModel.get() : original);
                }
            });
        }

        // Each riveted upgrade on the stack gives every point of durability
        // damage a chance to be negated.
        @Override
        public <T extends LivingEntity> int damageItem(ItemStack stack,
            int amount, T entity, Consumer<T> onBroken) {
            // Check upgrade count.
            int rivetLevel = Skills.count(stack, SkillTree.Upgrade.RIVETED);

            // Negate the damage of the item in stack with the count of rivets
            // on this armor piece.
            int negated = 0;
            // Each point of damage gets its own roll against rivetLevel * RIVETED. With 3 rivets
            // the chance is 0.3 per point, so 10 damage loses about 3 points on average. When
            // rivetLevel is 0, the && short-circuits and no value is drawn from m_217043_().
            for (int i = 0; i < amount; i++) {
                if (rivetLevel > 0
                    && entity.m_217043_().m_188501_() < rivetLevel * RIVETED)
                    negated++;
            }

            // negated never exceeds amount, so the result is never negative, and an amount of 0
            // returns 0 without any roll.
            return amount - negated;
        }
    }

    // ARMOR MATERIALS

    public static enum Material implements ArmorMaterial {
        /**
         * Arguments run as id, durability multiplier, defence by index (boots, leggings,
         * chestplate, helmet), enchantability, toughness, knockback resistance, repair ingredient
         * supplier and studded flag.
         */
        COPPER_CHAINMAIL("copper_chainmail", 12, new int[]{1, 3, 4, 2}, 13,
            0.0f, 0.0f, () -> Ingredient.m_43929_(Items.f_151052_), false),
        GOLD_CHAINMAIL("gold_chainmail", 9, new int[]{1, 3, 4, 2}, 25, 0.0f,
            0.0f, () -> Ingredient.m_43929_(Items.f_42417_), false),
        DIAMOND_CHAINMAIL("diamond_chainmail", 28, new int[]{2, 5, 6, 2}, 10,
            1.0f, 0.0f, () -> Ingredient.m_43929_(Items.f_42415_), false),
        NETHERITE_CHAINMAIL("netherite_chainmail", 33, new int[]{2, 5, 7, 2},
            15, 1.5f, 0.05f, () -> Ingredient.m_43929_(Items.f_42418_),false),

        COPPER_STUDDED("copper_studded", 17, new int[]{1, 3, 4, 2}, 13, 0.0f,
            0.0f, () -> Ingredient.m_43929_(Items.f_151052_), true),
        IRON_STUDDED("iron_studded", 21, new int[]{1, 4, 5, 2}, 12, 0.0f,
            0.0f, () -> Ingredient.m_43929_(Items.f_42416_), true),
        GOLD_STUDDED("gold_studded", 13, new int[]{1, 3, 4, 2}, 25, 0.0f, 0.0f,
            () -> Ingredient.m_43929_(Items.f_42417_), true),
        DIAMOND_STUDDED("diamond_studded", 39, new int[]{2, 5, 6, 2}, 10,
            1.0f, 0.0f, () -> Ingredient.m_43929_(Items.f_42415_), true),
        NETHERITE_STUDDED("netherite_studded", 46, new int[]{2, 5, 7, 2}, 15,
            1.5f, 0.05f, () -> Ingredient.m_43929_(Items.f_42418_), true);

        // Base durabilities of armor pieces, multiplied by the material's
        // durability.
        private static final int[] BASE_DURABILITY = new int[]{13, 15, 16, 11};

        public final String id;
        public final boolean studded;

        // Armor piece statistics.
        private final int durability, enchantability;
        private final int[] defence;
        private final float toughness, knockbackResistance;
        private final Supplier<Ingredient> repair;

        private Material(String id, int durability, int[] defence,
            int enchantability, float toughness, float knockbackResistance,
            Supplier<Ingredient> repair, boolean studded) {
            this.id = id;
            this.durability = durability;
            this.defence = defence;
            this.enchantability = enchantability;
            this.toughness = toughness;
            this.knockbackResistance = knockbackResistance;
            this.repair = repair;
            this.studded = studded;
        }

        // Utility function for yielding the index of the given item type.
        private static int index(ArmorItem.Type type) {
            // This index selects from both BASE_DURABILITY and each defence array, so the order of
            // all three must match. With defence {1, 3, 4, 2}, boots get 1 and the helmet gets 2.
            return switch (type) {
                case BOOTS -> 0;
                case LEGGINGS -> 1;
                case CHESTPLATE -> 2;
                case HELMET -> 3;
            };
        }

        @Override
        public int m_266425_(ArmorItem.Type type) {
            // For example, an IRON_STUDDED chestplate has index 2, so its durability is
            // BASE_DURABILITY[2] = 16 × 21 = 336.
            return BASE_DURABILITY[index(type)] * durability;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return defence[index(type)];
        }

        @Override
        public int m_6646_() {
            return enchantability;
        }

        @Override
        public SoundEvent m_7344_() {
            // The studded flag alone picks the sound, so every studded material shares one sound
            // and every chainmail material shares the other.
            return (studded ? SoundEvents.f_11678_ : SoundEvents.f_11672_);
        }

        @Override
        public Ingredient m_6230_() {
            // The supplier runs on every call, so the ingredient is built when it is asked for
            // rather than when the enum constants are created.
            return repair.get();
        }

        @Override
        public String m_6082_() {
            // The id is prefixed with the bowbash namespace, for example
            // "bowbash:diamond_studded".
            return "bowbash:" + this.id;
        }

        @Override
        public float m_6651_() {
            return toughness;
        }

        @Override
        public float m_6649_() {
            return knockbackResistance;
        }

        public boolean netherite() {
            // Only the two netherite constants return true; this decides which items get the
            // different properties in the ChainmailArmorItem constructor.
            return (this == NETHERITE_CHAINMAIL
                || this == NETHERITE_STUDDED);
        }
    }

    // UTILITY

    public static boolean chainmail(ItemStack stack) {
        // For this class's own items, chainmail means a material that isn't studded. For any other
        // ArmorItem, it means the material is the vanilla ArmorMaterials.CHAIN, and any stack that
        // isn't armor gives false.
        return (stack.m_41720_() instanceof ChainmailArmorItem chainmail ?
            !chainmail.material.studded : (stack.m_41720_() instanceof
                ArmorItem item && item.m_40401_() == ArmorMaterials.CHAIN));
    }

    /**
     * Returns true only for this class's own items with a studded material; vanilla armor is never
     * counted as studded.
     */
    public static boolean studded(ItemStack stack) {
        return (stack.m_41720_() instanceof ChainmailArmorItem chainmail
            && chainmail.material.studded);
    }

    /**
     * The private constructor blocks instantiation, since the outer class holds only static
     * members and nested types.
     */
    private ChainmailArmor() {
    }
}
