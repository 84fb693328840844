/*
 * Tests where the mod's items stand in the creative tabs and that switched-off features drop out
 * of them. tab rebuilds every tab through FeaturesScreen and reads one tab's display list, items
 * maps stacks to their items, and assertRun checks a run of items in a row. The tests flip
 * switches in Features, and reset turns each one back on and clears the remote state afterwards,
 * so no test's switches carry into the next. The last test posts the tab event on its own buses to
 * try every order of the three lowest-priority listeners.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.Features.Feature;
import net.mcreator.bowbash.armor.ChainmailArmor;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.client.FeaturesScreen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod's items in the creative tabs, and switched-off items and books hidden from them. */
class CreativeTabsTest {
	@AfterEach
	void reset() {
		// Clears any server switches that joinRemote left behind, then turns every feature on.
		Features.clearRemote();
		for (Feature feature : Feature.values()) Features.set(feature, true);
	}

	/** Every quiver of the mod, as the bowbash:quivers tag names them. */
	private static final List<String> QUIVERS = List.of("quiver", "big_quiver", "fire_quiver", "ice_quiver", "light_quiver", "dark_quiver",
			"tropical_quiver", "grapple_quiver", "ghost_quiver", "lightning_quiver", "echo_quiver");

	private static Item item(String path) {
		return ForgeRegistries.ITEMS.getValue(new ResourceLocation("bowbash", path));
	}

	/** The tab as the game shows it after rebuilding every tab. */
	private static List<ItemStack> tab(ResourceKey<CreativeModeTab> key) {
		FeaturesScreen.rebuildTabs();
		// The list is copied, so a later rebuild cannot change the list a test is holding.
		return List.copyOf(ForgeRegistries.CREATIVE_MODE_TABS.getValue(key.location()).m_261235_());
	}

	private static List<Item> items(List<ItemStack> stacks) {
		List<Item> items = new ArrayList<>();
		for (ItemStack stack : stacks) items.add(stack.m_41720_());
		return items;
	}

	/** The items stand one right after another in the tab. */
	private static void assertRun(List<Item> tab, Item... run) {
		// Only the first place of run[0] counts; item i must sit exactly i places after it.
		int at = tab.indexOf(run[0]);
		assertTrue(at >= 0, "missing " + run[0]);
		for (int i = 1; i < run.length; i++) assertEquals(run[i], tab.get(at + i), "after " + run[i - 1]);
	}

	private static boolean hasModBook(List<ItemStack> tab) {
		// A mod book is a stack of that item whose enchantments include one in the bowbash
		// namespace.
		return tab.stream().anyMatch(stack -> stack.m_41720_() == Items.f_42690_
				&& EnchantmentHelper.m_44831_(stack).keySet().stream().anyMatch(e -> ForgeRegistries.ENCHANTMENTS.getKey(e).m_135827_().equals("bowbash")));
	}

	@Test
	void modItemsAreListedInTheirPlaceInTheTabs() {
		TestHost.start();
		List<Item> combat = items(tab(CreativeModeTabs.f_256797_));
		assertRun(combat, Items.f_42393_, item("wooden_longsword"), item("stone_longsword"));
		assertRun(combat, item("netherite_longsword"), item("wooden_dagger"));
		// The first waraxe comes right after the last zweihander; it is found by its id in the
		// registry.
		assertRun(combat, item("netherite_zweihander"), ForgeRegistries.ITEMS.getValue(net.mcreator.bowbash.axe.Axes.WARAXES.get(0)));
		assertRun(combat, Items.f_42411_, item("copper_bow"), item("iron_bow"));
		assertRun(combat, Items.f_42717_, item("heavy_crossbow"), item("arbalest"));
		// The vanilla item sits between the first two entries of Shields.ITEMS.
		assertRun(combat, Shields.ITEMS.get(0), Items.f_42740_, Shields.ITEMS.get(1));
		assertRun(combat, Items.f_42467_, ChainmailArmor.ITEMS.get(0));
		assertRun(combat, Items.f_42483_, HeavyArmor.ITEMS.get(0));
		// The last heavy armour piece is followed directly by the first gauntlet.
		assertRun(combat, HeavyArmor.ITEMS.get(HeavyArmor.ITEMS.size() - 1), Gauntlets.ITEMS.get(0));
		assertTrue(combat.contains(item("training_dummy")));
		// No item appears twice in the combat tab.
		assertEquals(combat.size(), new java.util.HashSet<>(combat).size());
		List<Item> tools = items(tab(CreativeModeTabs.f_256869_));
		assertRun(tools, item("quiver"), item("big_quiver"), item("ghost_quiver"));
		// All eleven quivers are in the tools tab.
		assertEquals(QUIVERS.size(), QUIVERS.stream().filter(path -> tools.contains(item(path))).count());
		List<ItemStack> ingredients = tab(CreativeModeTabs.f_256968_);
		assertTrue(items(ingredients).containsAll(ChainmailArmor.PARTS));
		assertTrue(hasModBook(ingredients));
	}

	@Test
	void switchedOffItemsAndBooksAreHidden() {
		TestHost.start();
		// Six features are switched off; shields, chainmail and longswords keep their switches on.
		for (Feature feature : new Feature[] {Feature.DAGGERS, Feature.GAUNTLETS, Feature.BUCKLERS, Feature.STUDDED_LEATHER, Feature.QUIVER_ITEMS, Feature.ENCHANTMENTS})
			Features.set(feature, false);
		List<Item> combat = items(tab(CreativeModeTabs.f_256797_));
		assertFalse(combat.contains(item("wooden_dagger")));
		assertFalse(combat.contains(Gauntlets.ITEMS.get(0)));
		assertFalse(combat.contains(item("wooden_buckler")));
		assertFalse(combat.contains(item("iron_studded_helmet")));
		assertTrue(combat.contains(item("diamond_shield")));
		assertTrue(combat.contains(item("copper_chainmail_boots")));
		// With the daggers gone, the wooden zweihander follows the last longsword directly.
		assertRun(combat, item("netherite_longsword"), item("wooden_zweihander"));
		List<Item> tools = items(tab(CreativeModeTabs.f_256869_));
		assertTrue(QUIVERS.stream().noneMatch(path -> tools.contains(item(path))));
		List<ItemStack> ingredients = tab(CreativeModeTabs.f_256968_);
		assertFalse(hasModBook(ingredients));
		// Chain links stay while CHAINMAIL is on, even with STUDDED_LEATHER off.
		assertTrue(items(ingredients).contains(item("copper_chain_link")));
		// The chain parts fall with the chain mail switch.
		Features.set(Feature.CHAINMAIL, false);
		assertFalse(items(tab(CreativeModeTabs.f_256968_)).contains(item("copper_chain_link")));
	}

	@Test
	void onARemoteServerTheTabsFollowTheServersSwitches() {
		StandInHost host = TestHost.start();
		assertTrue(items(tab(CreativeModeTabs.f_256797_)).contains(item("copper_bow")));
		Features.set(Feature.BOWS, false);
		// The login sync rebuilds the tabs; the client's own file no longer counts.
		host.joinRemote();
		// Turning the local switch back on changes nothing while joined: the tab left by the login
		// rebuild and a fresh rebuild both still lack the bow.
		Features.set(Feature.BOWS, true);
		assertFalse(items(List.copyOf(ForgeRegistries.CREATIVE_MODE_TABS.getValue(CreativeModeTabs.f_256797_.location()).m_261235_())).contains(item("copper_bow")));
		assertFalse(items(tab(CreativeModeTabs.f_256797_)).contains(item("copper_bow")));
		// After stopping, the local on value rules again and a rebuild brings the bow back.
		host.stop();
		assertTrue(items(tab(CreativeModeTabs.f_256797_)).contains(item("copper_bow")));
	}

	/** The three LOWEST listeners may run in any order: a switched-off weapon or gauntlet stays hidden in each. */
	@Test
	void switchedOffItemsStayHiddenWhateverTheListenerOrder() {
		TestHost.start();
		Features.set(Feature.DAGGERS, false);
		Features.set(Feature.GAUNTLETS, false);
		// The heavy armour listener is registered first every time; only these three are
		// reordered.
		Class<?>[] lowest = {Features.FeatureTabs.class, BowbashCreativeTabs.class, Gauntlets.GauntletRegistration.class};
		// All 3! = 6 orders of the three listeners.
		int[][] orders = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
		for (int[] order : orders) {
			// A new bus for each order, so only the listeners registered here see the event.
			EventBus bus = new EventBus();
			bus.register(HeavyArmor.HeavyArmorRegistration.class);
			for (int i : order) bus.register(lowest[i]);
			BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256797_);
			bus.post(event);
			List<Item> combat = new ArrayList<>();
			event.getEntries().forEach(entry -> combat.add(entry.getKey().m_41720_()));
			assertFalse(combat.contains(item("iron_dagger")), "dagger shown in order " + java.util.Arrays.toString(order));
			assertFalse(combat.contains(Gauntlets.ITEMS.get(0)), "gauntlet shown in order " + java.util.Arrays.toString(order));
			// The longsword stays in every order, so only the switched-off items are removed.
			assertTrue(combat.contains(item("iron_longsword")));
		}
	}
}
