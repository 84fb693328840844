/*
 * Starts the mod on the test host and checks what loading it registered under the bowbash
 * namespace: items, entities, enchantments, menus, sounds, recipe and loot-modifier serializers, a
 * custom recipe condition and the network messages. A second test checks that a stamina change on
 * the server reaches the client copy.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod loads from its start and fills every registry and the channel. */
class ModLoadTest {
	/**
	 * Builds an id in the mod's namespace, the form the registries key its entries by.
	 */
	private static ResourceLocation id(String path) {
		return new ResourceLocation("bowbash", path);
	}

	@Test
	void loadingTheModFillsEveryRegistry() {
		TestHost.start();
		// There must be exactly 48 deferred item entries, and each must also be in the Forge item
		// registry once loading has finished.
		assertEquals(48, BowbashModItems.REGISTRY.getEntries().size());
		BowbashModItems.REGISTRY.getEntries().forEach(item -> assertTrue(ForgeRegistries.ITEMS.containsKey(item.getId()), item.getId().toString()));
		Set<ResourceLocation> items = StandInHost.modIds(ForgeRegistries.ITEMS);
		// Spot checks across quivers, weapons, shields, armour and the dummy, because a count
		// alone would not catch a wrong id.
		for (String path : new String[] {"ghost_quiver", "lightning_quiver", "echo_quiver", "iron_waraxe", "gold_throwing_axe", "diamond_shield",
				"wooden_buckler", "netherite_gauntlet", "copper_chainmail_boots", "iron_studded_helmet", "diamond_heavy_chestplate", "training_dummy"})
			assertTrue(items.contains(id(path)), path);
		assertEquals(Set.of(id("training_dummy"), id("thrown_axe")), StandInHost.modIds(ForgeRegistries.ENTITY_TYPES));
		assertEquals(19, StandInHost.modIds(ForgeRegistries.ENCHANTMENTS).size());
		assertEquals(Set.of(id("fletching_table_gui"), id("dummy_gui")), StandInHost.modIds(ForgeRegistries.MENU_TYPES));
		assertEquals(Set.of(id("fletching_table_use")), StandInHost.modIds(ForgeRegistries.SOUND_EVENTS));
		assertEquals(Set.of(id("shield_decoration")), StandInHost.modIds(ForgeRegistries.RECIPE_SERIALIZERS));
		assertEquals(Set.of(id("bow_swap")), StandInHost.modIds(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
		// A JSON condition of type bowbash:feature must be parsed by Forge into the mod's
		// FeatureCondition.
		JsonObject condition = new JsonObject();
		condition.addProperty("type", "bowbash:feature");
		condition.addProperty("feature", "crossbows");
		assertInstanceOf(FeatureCondition.class, CraftingHelper.getCondition(condition));
		// Every message registered its own id, one after another.
		var messages = BowbashMod.PACKET_HANDLER.messages();
		// There must be 36 messages, with indices 0 to 35 in registration order; a gap or a
		// repeated index fails the loop.
		assertEquals(36, messages.size());
		for (int i = 0; i < messages.size(); i++)
			assertEquals(i, messages.get(i).index());
	}

	@Test
	void aMessageRoundTripsToTheClient() {
		StandInHost host = TestHost.start();
		// Setting stamina on the server player must update the client-side value with no tick in
		// between.
		Stamina.set(host.player, 37);
		assertEquals(37, ClientStamina.get());
	}
}
