/*
 * Registers the training dummy entity and its placing item through the mod-bus register event,
 * gives the entity its attribute set, and lists the item in one creative tab. ID names both
 * registry entries. TYPE and ITEM are lookups by that name that resolve only once register has
 * run, so attributes and creativeTab depend on that event coming first. isWeapon is a standalone
 * predicate over item classes and the gauntlet and shield tier lookups.
 */
package net.mcreator.bowbash.dummy;

import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registration of the training dummy: its entity type, attributes and placing item, plus the
 * check for which stacks count as its equipment. Registered on the mod bus.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TrainingDummies {
    public static final ResourceLocation ID = new ResourceLocation("bowbash", "training_dummy");
    /**
     * Resolved by name against the entity registry, so get() works only after register has filled
     * the entry.
     */
    public static final RegistryObject<EntityType<TrainingDummy>> TYPE = RegistryObject.create(ID, ForgeRegistries.ENTITY_TYPES);
    public static final RegistryObject<Item> ITEM = RegistryObject.create(ID, ForgeRegistries.ITEMS);

    /**
     * Whether a stack is a weapon or armour piece: swords, bows and crossbows, tridents,
     * gauntlets, shields, throwing axes, axes and wearable armour.
     */
    public static boolean isWeapon(ItemStack stack) {
        Item item = stack.m_41720_();
        // A stack counts when its item is one of these classes, or when the gauntlet or shield
        // tier lookup returns non-null for it; any armour item also counts.
        return item instanceof SwordItem || item instanceof ProjectileWeaponItem || item instanceof TridentItem
                || Gauntlets.tierOf(stack) != null || Shields.tierOf(stack) != null
                || item instanceof ThrowingAxeItem || item instanceof AxeItem
                || item instanceof ArmorItem;
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The dimensions set in this builder become the box that TrainingDummyItem tests for free
        // space before placing, so changing them changes where placement succeeds.
        event.register(Registries.f_256939_, helper ->
                helper.register(ID, EntityType.Builder.<TrainingDummy>m_20704_(TrainingDummy::new, MobCategory.MISC)
                        .m_20699_(0.8F, 1.95F).m_20702_(10).m_20712_(ID.toString())));
        event.register(Registries.f_256913_, helper -> helper.register(ID, new TrainingDummyItem()));
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // Starts from the plain living-entity attribute set and overrides two values; the result
        // is built once and tied to TYPE.
        event.put(TYPE.get(), LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22278_, 1.0D).m_22265_());
    }

    @SubscribeEvent
    public static void creativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key matches gets the item; builds of every other tab leave it out.
        if (event.getTabKey() == CreativeModeTabs.f_256797_)
            event.m_246326_(ITEM.get());
    }
}
