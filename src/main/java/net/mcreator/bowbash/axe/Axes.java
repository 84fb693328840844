/*
 * Registers one thrown-axe entity type and, for each Kind constant, a waraxe item and a
 * throwing-axe item, both during Forge's mod-bus RegisterEvent. The Kind enum holds all per-tier
 * stats, and register reads them when it builds the items. A static block derives the public id
 * lists from the same enum, so list order follows declaration order. THROWN_AXE is a handle
 * resolved by its id, so it can only be read after the entity registration has run.
 */
package net.mcreator.bowbash.axe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Axes: registers the thrown-axe entity and, for every tier, BOTH variants:
 *   <ul>
 *     <li><b>Waraxe</b> ({@link WaraxeItem});</li>
 *     <li><b>Throwing axe</b> ({@link ThrowingAxeItem}).</li>
 *   </ul>
 *
 * <p>Registry handles: entity {@code bowbash:thrown_axe}; waraxes
 * {@code bowbash:[tier]_waraxe} and throwing axes {@code bowbash:[tier]_throwing_axe}
 * for every {@link Kind}.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Axes {

    public static final ResourceLocation THROWN_AXE_ID = new ResourceLocation("bowbash", "thrown_axe");
    /**
     * The ThrownAxe throwing constructor calls get() on this handle, so axes can only be spawned
     * after the entity type above is registered.
     */
    public static final RegistryObject<EntityType<ThrownAxe>> THROWN_AXE =
            RegistryObject.create(THROWN_AXE_ID, ForgeRegistries.ENTITY_TYPES);

    // The ids must stay in sync with the per-kind registration below (both derive from Kind).
    public static final List<ResourceLocation> WARAXES = new ArrayList<>();
    public static final List<ResourceLocation> THROWING_AXES = new ArrayList<>();
    static {
        // Both lists fill in Kind declaration order, so index i names the same tier in each: index
        // 0 is bowbash:wooden_waraxe and bowbash:wooden_throwing_axe.
        for (Kind k : Kind.values()) {
            WARAXES.add(new ResourceLocation("bowbash", k.id() + "_waraxe"));
            THROWING_AXES.add(new ResourceLocation("bowbash", k.id() + "_throwing_axe"));
        }
    }

    private Axes() {
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The entity type's description string is the full id, bowbash:thrown_axe.
        event.register(Registries.f_256939_, h -> h.register(
                THROWN_AXE_ID,
                EntityType.Builder.<ThrownAxe>m_20704_(ThrownAxe::new, MobCategory.MISC)
                        .m_20699_(0.5F, 0.5F)
                        .m_20702_(4)
                        .m_20717_(20)
                        .m_20712_(THROWN_AXE_ID.toString())));
        // This handler registers items, and a new item instance is built for each tier on every
        // call.
        event.register(Registries.f_256913_, h -> {
            for (Kind k : Kind.values()) {
                // COPPER passes Tiers.STONE as its mining tier, but its own values: durability
                // 240, enchantability 13 and a copper repair item.
                Item waraxe = new WaraxeItem(k.mining, k.waraxeDamage, k.waraxeSpeed,
                        k.waraxeDurability, k.enchantability, k.repair);
                h.register(new ResourceLocation("bowbash", k.id() + "_waraxe"), waraxe);
                // Only the NETHERITE kind passes true as the last argument.
                h.register(new ResourceLocation("bowbash", k.id() + "_throwing_axe"),
                        new ThrowingAxeItem(k.axeDamage, k.axeSpeed, k.thrownDamage,
                                k.axeDurability, k.enchantability, k.repair, k == Kind.NETHERITE));
            }
        });
    }

    /**
     * The seven tiers: mining tier, waraxe and throwing-axe stats, enchantability
     * and repair ingredient.
     */
    private enum Kind {
                        // tier     wd   ws   wdur  td   ts   tdmg  adur ench repair
        WOODEN  (Tiers.WOOD,     7F, 0.9F,   95, 3F, 1.3F, 5F,    59, 15, () -> Ingredient.m_204132_(ItemTags.f_13168_)),
        STONE   (Tiers.STONE,    8F, 0.9F,  200, 4F, 1.3F, 6F,   131,  5, () -> Ingredient.m_204132_(ItemTags.f_13165_)),
        COPPER  (Tiers.STONE,    8F, 0.9F,  240, 4F, 1.3F, 6F,   190, 13, () -> Ingredient.m_43929_(Items.f_151052_)),
        IRON    (Tiers.IRON,     9F, 0.9F,  390, 5F, 1.3F, 7F,   250, 14, () -> Ingredient.m_43929_(Items.f_42416_)),
        GOLD    (Tiers.GOLD,     7F, 1.1F,   52, 3F, 1.5F, 5F,    32, 22, () -> Ingredient.m_43929_(Items.f_42417_)),
        DIAMOND (Tiers.DIAMOND, 10F, 0.9F, 2100, 6F, 1.3F, 8F,  1561, 10, () -> Ingredient.m_43929_(Items.f_42415_)),
        NETHERITE(Tiers.NETHERITE, 11F, 0.9F, 2750, 7F, 1.3F, 9F, 2031, 15, () -> Ingredient.m_43929_(Items.f_42418_));

        final Tier mining;
        final float waraxeDamage, waraxeSpeed;
        final float axeDamage, axeSpeed, thrownDamage;
        final int waraxeDurability, axeDurability, enchantability;
        /**
         * Each call to the supplier builds a new Ingredient, so nothing is built when the enum
         * loads.
         */
        final Supplier<Ingredient> repair;

        /**
         * The parameter order follows the column header above: waraxe durability comes before
         * throwing-axe damage, unlike the field declarations. Check this order when adding a tier.
         */
        Kind(Tier mining, float waraxeDamage, float waraxeSpeed, int waraxeDurability,
             float axeDamage, float axeSpeed, float thrownDamage, int axeDurability,
             int enchantability, Supplier<Ingredient> repair) {
            this.mining = mining;
            this.waraxeDamage = waraxeDamage;
            this.waraxeSpeed = waraxeSpeed;
            this.waraxeDurability = waraxeDurability;
            this.axeDamage = axeDamage;
            this.axeSpeed = axeSpeed;
            this.thrownDamage = thrownDamage;
            this.axeDurability = axeDurability;
            this.enchantability = enchantability;
            this.repair = repair;
        }

        /**
         * Locale.ROOT keeps the lower-casing the same under any default locale. NETHERITE gives
         * netherite, which becomes bowbash:netherite_waraxe.
         */
        String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
