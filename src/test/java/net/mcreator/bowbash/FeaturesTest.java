package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import host.StandInHost;
import net.mcreator.bowbash.Features.Feature;
import net.mcreator.bowbash.client.DodgeSetting;
import net.mcreator.bowbash.client.FeaturesScreen;
import net.mcreator.bowbash.client.FlashSetting;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** The feature switches, their sync, the features screen and the recipe condition. */
class FeaturesTest {
	private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bowbash-features.properties");
	private StandInHost host;

	@AfterEach
	void reset() {
		if (host != null) {
			host.minecraft.m_91152_(null);
			host.stop();
		}
		Features.clearRemote();
		for (Feature feature : Feature.values()) Features.set(feature, true);
	}

	private static Properties read(Path file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		}
		return properties;
	}

	/** The game starts again: the switches are read from the file on their first use. */
	private static void restart() throws ReflectiveOperationException {
		Field loaded = Features.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
		Field switches = Features.class.getDeclaredField("SWITCHES");
		switches.setAccessible(true);
		((Map<?, ?>) switches.get(null)).clear();
	}

	@Test
	void switchesAreSavedAndReadBackOnTheNextStart() throws Exception {
		host = TestHost.start();
		Features.set(Feature.QUIVERS, false);
		Properties saved = read(FILE);
		assertEquals("false", saved.getProperty("quivers"));
		assertEquals("true", saved.getProperty("lock_on"));
		assertEquals(Feature.values().length, saved.size());
		// Case-insensitive "true"; anything else is off; missing switches are on; unknown keys are ignored.
		Files.writeString(FILE, "lock_on=FALSE\nbows=yes\nslow_mo=TRUE\nno_such_switch=false\n");
		restart();
		assertFalse(Features.own(Feature.LOCK_ON));
		assertFalse(Features.own(Feature.BOWS));
		assertTrue(Features.own(Feature.SLOW_MO));
		assertTrue(Features.own(Feature.QUIVERS));
		// An unreadable file leaves every switch on.
		Files.writeString(FILE, "lock_on=false\nbroken=\\uZZZZ\n");
		restart();
		assertTrue(Features.on(Feature.LOCK_ON));
	}

	@Test
	void aSwitchCountsOnlyWhileItsParentsAndNeedsAreOn() {
		host = TestHost.start();
		Features.set(Feature.BOW_MECHANICS, false);
		assertFalse(Features.on(Feature.QUIVER_EFFECTS));
		assertTrue(Features.own(Feature.QUIVER_EFFECTS));
		assertTrue(Features.forcedOff(Feature.QUIVER_EFFECTS));
		assertFalse(Features.forcedOff(Feature.BOW_MECHANICS));
		assertTrue(Features.on(Feature.STAMINA));
		// Progression needs the training dummy, and through it the new items.
		Features.set(Feature.TRAINING_DUMMY, false);
		assertFalse(Features.on(Feature.WEAPON_EXP));
		assertTrue(Features.forcedOff(Feature.PROGRESSION));
		Features.set(Feature.TRAINING_DUMMY, true);
		Features.set(Feature.NEW_ITEMS, false);
		assertFalse(Features.on(Feature.MASTERY));
		Features.set(Feature.NEW_ITEMS, true);
		assertTrue(Features.on(Feature.WEAPON_EXP));
	}

	@Test
	void loginSendsTheServersSwitchesToARemoteClient() {
		host = TestHost.start();
		Features.set(Feature.LOCK_ON, false);
		// Singleplayer: the login sync is ignored.
		assertFalse(Features.onRemoteServer());
		host.joinRemote();
		assertTrue(Features.onRemoteServer());
		// The client now follows the server's copy, except for the HUD switches.
		Features.set(Feature.LOCK_ON, true);
		Features.set(Feature.DAMAGE_NUMBERS, false);
		assertFalse(Features.on(Feature.LOCK_ON));
		assertFalse(Features.on(Feature.DAMAGE_NUMBERS));
		// Switches the server didn't send count as on.
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player), new Features.SyncMessage(new boolean[] {false}));
		assertFalse(Features.on(Feature.SWORD_SWINGS));
		assertTrue(Features.on(Feature.LOCK_ON));
		host.stop();
		assertFalse(Features.onRemoteServer());
		host = null;
	}

	@Test
	void anOperatorsChangeSyncsEveryoneAndOthersAreRefused() throws IOException {
		host = TestHost.start();
		host.joinRemote();
		// The world's owner may change a server switch: saved on the server, synced to the client.
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(Feature.LOCK_ON.ordinal(), false));
		assertEquals("false", read(FILE).getProperty("lock_on"));
		assertFalse(Features.on(Feature.LOCK_ON));
		assertTrue(host.server.reloads().isEmpty());
		// Item switches gate recipes: the data packs reload.
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(Feature.BOWS.ordinal(), false));
		assertEquals(1, host.server.reloads().size());
		// HUD switches and unknown indexes are never set on the server.
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(Feature.DAMAGE_NUMBERS.ordinal(), false));
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(Feature.values().length, false));
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(-1, false));
		assertEquals("true", read(FILE).getProperty("damage_numbers"));
		// A player who is neither the owner nor an operator is refused.
		host.server.setSingleplayerOwner(null);
		BowbashMod.PACKET_HANDLER.sendToServer(new Features.SetMessage(Feature.LOCK_ON.ordinal(), true));
		assertEquals("false", read(FILE).getProperty("lock_on"));
		assertFalse(Features.on(Feature.LOCK_ON));
	}

	private void click(double x, double y) {
		host.minecraft.f_91080_.m_6375_(x, y, 0);
		host.minecraft.f_91080_.m_6348_(x, y, 0);
	}

	/** Scrolls the features list so the row is on top (the dodge input row follows auto dodge) and clicks it. */
	private void clickRow(int row) {
		Screen screen = host.minecraft.f_91080_;
		screen.m_6050_(213, 100, 1000);
		screen.m_6050_(213, 100, -2 * row);
		click(213, 46);
	}

	private void clickRow(Feature feature) {
		clickRow(feature.ordinal() + (feature.ordinal() > Feature.AUTO_DODGE.ordinal() ? 1 : 0));
	}

	@Test
	void theOptionsButtonOpensTheFeaturesScreenWhereAClickTogglesASwitch() {
		host = TestHost.start();
		FeaturesScreen.rebuildTabs();
		host.minecraft.m_91152_(new OptionsScreen(null, host.minecraft.f_91066_));
		click(10, 10);
		assertInstanceOf(FeaturesScreen.class, host.minecraft.f_91080_);
		clickRow(Feature.LOCK_ON);
		assertFalse(Features.own(Feature.LOCK_ON));
		clickRow(Feature.LOCK_ON);
		assertTrue(Features.own(Feature.LOCK_ON));
		// Switching a parent off greys its children out.
		clickRow(Feature.BOW_MECHANICS);
		clickRow(Feature.LOCK_ON);
		assertFalse(Features.own(Feature.BOW_MECHANICS));
		assertTrue(Features.own(Feature.LOCK_ON));
		// Done goes back to the options screen, with the creative tabs already following the switches.
		clickRow(Feature.DAGGERS);
		click(213, 220);
		assertInstanceOf(OptionsScreen.class, host.minecraft.f_91080_);
		assertFalse(ForgeRegistries.CREATIVE_MODE_TABS.getValue(CreativeModeTabs.f_256797_.location()).m_261235_().stream()
				.anyMatch(stack -> stack.m_41720_() instanceof net.mcreator.bowbash.item.DaggerItem));
	}

	@Test
	void onARemoteServerOnlyAnOperatorMayChangeServerSwitchesOnTheScreen() throws IOException {
		host = TestHost.start();
		host.server.setSingleplayerOwner(null); // a dedicated server: nobody owns the world
		host.joinRemote();
		host.minecraft.m_91152_(new FeaturesScreen(null));
		clickRow(Feature.COMBAT_ANIMATIONS);
		assertTrue(Features.own(Feature.COMBAT_ANIMATIONS), "greyed out");
		clickRow(Feature.HUD);
		assertFalse(Features.own(Feature.HUD));
		// Made an operator: the op level reaches the client with the next tick.
		host.player.setPermissionLevel(2);
		host.tick();
		host.minecraft.m_91152_(new FeaturesScreen(null));
		clickRow(Feature.LOCK_ON);
		assertEquals("false", read(FILE).getProperty("lock_on"));
		assertFalse(Features.on(Feature.LOCK_ON));
	}

	@Test
	void theDodgeInputOptionSitsUnderAutoDodgeWhileDashingIsOn() throws IOException {
		host = TestHost.start();
		host.minecraft.m_91152_(new FeaturesScreen(null));
		int dodgeRow = Feature.AUTO_DODGE.ordinal() + 1;
		clickRow(dodgeRow);
		assertTrue(DodgeSetting.usesKey());
		assertTrue(java.util.Arrays.asList(host.minecraft.f_91066_.f_92059_).contains(DodgeSetting.DODGE));
		assertEquals("key", read(FMLPaths.CONFIGDIR.get().resolve("bowbash-client.properties")).getProperty("dodge_input"));
		clickRow(dodgeRow);
		assertFalse(DodgeSetting.usesKey());
		assertFalse(java.util.Arrays.asList(host.minecraft.f_91066_.f_92059_).contains(DodgeSetting.DODGE));
		clickRow(Feature.DASHING);
		clickRow(dodgeRow);
		assertFalse(DodgeSetting.usesKey());
	}

	@Test
	void theVideoSettingsGetTheFlashLengthSlider() throws IOException {
		host = TestHost.start();
		host.minecraft.m_91152_(new VideoSettingsScreen(null, host.minecraft.f_91066_));
		assertEquals(60, FlashSetting.flashMs());
		click(213, 36 + 25 + 10);
		assertEquals(70, FlashSetting.flashMs());
		assertEquals("70", read(FMLPaths.CONFIGDIR.get().resolve("bowbash-client.properties")).getProperty("iframe_flash_ms"));
		// Past 250 ms it wraps to 20 ms; back to the default.
		for (int i = 0; i < 23; i++) click(213, 36 + 25 + 10);
		assertEquals(60, FlashSetting.flashMs());
	}

	private static ICondition condition(String feature) {
		JsonObject json = new JsonObject();
		json.addProperty("type", "bowbash:feature");
		if (feature != null) json.addProperty("feature", feature);
		return CraftingHelper.getCondition(json);
	}

	@Test
	void theRecipeConditionFollowsItsSwitch() {
		host = TestHost.start();
		ICondition crossbows = condition("crossbows");
		assertTrue(crossbows.test(ICondition.IContext.EMPTY));
		Features.set(Feature.NEW_ITEMS, false);
		assertFalse(crossbows.test(ICondition.IContext.EMPTY));
		// Unknown ids never gate; a missing id fails to parse.
		assertTrue(condition("no_such_feature").test(ICondition.IContext.EMPTY));
		assertThrows(JsonSyntaxException.class, () -> condition(null));
		// Ids read the same under any default locale.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("tr"));
			assertFalse(condition("quiver_items").test(ICondition.IContext.EMPTY));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
