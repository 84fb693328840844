package net.mcreator.bowbash;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.bowbash.axe.Axes;
import net.mcreator.bowbash.fletching.NewQuivers;
import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Places the mod's items in the vanilla creative tabs: quivers in tools and utilities, bows and
 * crossbows in combat, and the melee weapons right after the vanilla swords.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BowbashCreativeTabs {

    /** Quivers, in the order they are added to the tools tab. */
    private static final List<RegistryObject<Item>> QUIVERS = List.of(
            BowbashModItems.QUIVER,
            BowbashModItems.BIG_QUIVER,
            NewQuivers.GHOST,
            NewQuivers.LIGHTNING,
            NewQuivers.ECHO,
            BowbashModItems.ICE_QUIVER,
            BowbashModItems.FIRE_QUIVER,
            BowbashModItems.LIGHT_QUIVER,
            BowbashModItems.DARK_QUIVER,
            BowbashModItems.GRAPPLE_QUIVER,
            BowbashModItems.TROPICAL_QUIVER);

    /** The bows, placed one after another behind the vanilla bow. */
    private static final List<RegistryObject<Item>> COMBAT_ORDER = List.of(
            BowbashModItems.COPPER_BOW, BowbashModItems.IRON_BOW, BowbashModItems.GOLD_BOW, BowbashModItems.DIAMOND_BOW, BowbashModItems.NETHERITE_BOW,
            BowbashModItems.SHORTBOW, BowbashModItems.COPPER_SHORTBOW, BowbashModItems.IRON_SHORTBOW, BowbashModItems.GOLD_SHORTBOW,
            BowbashModItems.DIAMOND_SHORTBOW, BowbashModItems.NETHERITE_SHORTBOW,
            BowbashModItems.LONGBOW, BowbashModItems.COPPER_LONGBOW, BowbashModItems.IRON_LONGBOW, BowbashModItems.GOLD_LONGBOW,
            BowbashModItems.DIAMOND_LONGBOW, BowbashModItems.NETHERITE_LONGBOW);

    /** Longswords, daggers and zweihanders in material order. */
    private static final List<RegistryObject<Item>> MELEE = List.of(
            BowbashModItems.WOODEN_LONGSWORD, BowbashModItems.STONE_LONGSWORD, BowbashModItems.COPPER_LONGSWORD,
            BowbashModItems.IRON_LONGSWORD, BowbashModItems.GOLD_LONGSWORD, BowbashModItems.DIAMOND_LONGSWORD, BowbashModItems.NETHERITE_LONGSWORD,
            BowbashModItems.WOODEN_DAGGER, BowbashModItems.STONE_DAGGER, BowbashModItems.COPPER_DAGGER,
            BowbashModItems.IRON_DAGGER, BowbashModItems.GOLD_DAGGER, BowbashModItems.DIAMOND_DAGGER, BowbashModItems.NETHERITE_DAGGER,
            BowbashModItems.WOODEN_ZWEIHANDER, BowbashModItems.STONE_ZWEIHANDER, BowbashModItems.COPPER_ZWEIHANDER,
            BowbashModItems.IRON_ZWEIHANDER, BowbashModItems.GOLD_ZWEIHANDER, BowbashModItems.DIAMOND_ZWEIHANDER,
            BowbashModItems.NETHERITE_ZWEIHANDER);

    /** MELEE plus every waraxe and throwing axe. */
    private static List<RegistryObject<Item>> melee() {
        // Copies MELEE into a new list because List.of is immutable and adding the axes to it
        // would throw UnsupportedOperationException.
        List<RegistryObject<Item>> all = new ArrayList<>(MELEE);
        // The axes are known only by id, so each one is wrapped in a RegistryObject looked up from
        // the item registry. Waraxes are added before throwing axes, and that fixes their order in
        // the tab.
        for (ResourceLocation id : Axes.WARAXES) all.add(RegistryObject.create(id, ForgeRegistries.ITEMS));
        for (ResourceLocation id : Axes.THROWING_AXES) all.add(RegistryObject.create(id, ForgeRegistries.ITEMS));
        return all;
    }

    /** Moves the melee weapons, in order, right behind the last vanilla sword in the combat tab. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placeMeleeWeapons(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab is rearranged, and every other tab is left untouched.
        if (event.getTabKey() != CreativeModeTabs.f_256797_) return;
        // LOWEST priority means the entries added by other listeners, including buildContents, are
        // already present. Without that, a later listener could re-add or move a weapon.
        ItemStack before = new ItemStack(Items.f_42393_);
        for (RegistryObject<Item> weapon : melee()) {
            // Features.FeatureTabs#hideItems shares LOWEST and may already have run, so a
            // switched-off weapon is not put back.
            if (!Features.on(Features.groupOf(weapon.get()))) continue;
            ItemStack stack = new ItemStack(weapon.get());
            // Removing the weapon first puts it at the new position whether or not some earlier
            // listener already listed it.
            event.getEntries().remove(stack);
            event.getEntries().putAfter(before, stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            // Each placed weapon becomes the next anchor, so the tab keeps list order: the first
            // weapon after the anchor, the second after the first, and so on.
            before = stack;
        }
    }

    /**
     * Default priority, so this runs before placeMeleeWeapons rearranges the same tab.
     */
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            // Quivers are appended to the end of this tab in QUIVERS order.
            for (RegistryObject<Item> quiver : QUIVERS) event.m_246326_(quiver.get());
        } else if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            // Chained the same way as the melee weapons: each bow is inserted after the one before
            // it.
            ItemStack before = new ItemStack(Items.f_42411_);
            for (RegistryObject<Item> bow : COMBAT_ORDER) {
                ItemStack stack = new ItemStack(bow.get());
                event.getEntries().putAfter(before, stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                before = stack;
            }
            // The heavy crossbow and arbalest follow the vanilla crossbow.
            event.getEntries().putAfter(new ItemStack(Items.f_42717_), new ItemStack(BowbashModItems.HEAVY_CROSSBOW.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            // The arbalest is anchored on the heavy crossbow, so the heavy crossbow has to be
            // inserted first.
            event.getEntries().putAfter(new ItemStack(BowbashModItems.HEAVY_CROSSBOW.get()), new ItemStack(BowbashModItems.ARBALEST.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
