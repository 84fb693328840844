package net.mcreator.bowbash;

import static net.mcreator.bowbash.BowShotTest.arrows;
import static net.mcreator.bowbash.BowShotTest.draw;
import static net.mcreator.bowbash.BowShotTest.inInventory;
import static net.mcreator.bowbash.BowShotTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.QuiverClient;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.Upgrade;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.Quiver;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.ModLoader;

/** Quiver storage on a bow, and the vanilla bow drawing from it. */
class QuiverTest {
	/** A fresh world whose player holds the given bow in hotbar slot 0. */
	private static ItemStack start(Supplier<Item> bow) {
		host = Arena.start();
		return Arena.hold(host, EquipmentSlot.MAINHAND, bow.get());
	}

	private static StandInHost host;

	private static void put(int slot, Item item, int count) {
		host.player.m_150109_().m_6836_(slot, stack(item, count));
	}

	/** A click in the player's inventory menu: button 0 left, 1 right. */
	private static void click(int slot, int button) {
		host.player.f_36095_.m_150399_(slot, button, ClickType.PICKUP, host.player);
	}

	private static ItemStack cursor() {
		return host.player.f_36095_.m_142621_();
	}

	@Test
	void arrowsClickedOntoABowFillItsQuiverAndTheKeyCyclesThem() {
		ItemStack bow = start(BowbashModItems.IRON_BOW);
		put(1, Items.f_42412_, 20);
		put(2, Items.f_42737_, 5);
		click(1, 0);
		click(0, 1);
		click(2, 0);
		click(0, 1);
		assertTrue(cursor().m_41619_());
		assertEquals(2, Quiver.contents(bow).size());
		assertEquals(20, Quiver.selected(bow).m_41613_());
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), true);
		host.tick();
		host.tick();
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), false);
		host.tick();
		assertEquals(1, Quiver.selectedIndex(bow), "a held key cycles once");
		// Two quick taps: the first is still down at a tick's end, the second lands before the next.
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), true);
		host.tick();
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), false);
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), true);
		host.key(QuiverClient.CYCLE_ARROWS.m_90861_(), false);
		host.tick();
		assertEquals(1, Quiver.selectedIndex(bow), "each tap cycles");
		// The dots overlay runs for the bow in the local player's hand.
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, bow.m_41777_());
		IGuiOverlay dots = ModLoader.clientEvents().stream().filter(RegisterGuiOverlaysEvent.class::isInstance)
				.map(event -> ((RegisterGuiOverlaysEvent) event).overlays.get(new ResourceLocation("bowbash", "quiver_dots")))
				.filter(overlay -> overlay != null).findFirst().orElseThrow();
		dots.render(new ForgeGui(), new GuiGraphics(host.minecraft, MultiBufferSource.m_109898_(new com.mojang.blaze3d.vertex.BufferBuilder())), 0, 320, 240);
		// An empty cursor takes the selected stack back out.
		click(0, 1);
		assertEquals(Items.f_42737_, cursor().m_41720_());
		assertEquals(5, cursor().m_41613_());
		assertEquals(1, Quiver.contents(bow).size());
	}

	@Test
	void aShortbowsSingleSlotTakesOneKindUpToAStack() {
		ItemStack bow = start(BowbashModItems.SHORTBOW);
		put(1, Items.f_42412_, 60);
		put(2, Items.f_42737_, 5);
		put(3, Items.f_42412_, 10);
		click(1, 0);
		click(0, 1);
		click(3, 0);
		click(0, 1);
		assertEquals(6, cursor().m_41613_(), "only 4 more fit the one stack");
		assertEquals(64, Quiver.selected(bow).m_41613_());
		click(3, 0);
		click(2, 0);
		click(0, 1);
		assertEquals(1, Quiver.contents(bow).size(), "a second kind needs a second slot");
	}

	@Test
	void aSocketedQuiverAddsSlotsAndSwappingItSpillsWhatNoLongerFits() {
		ItemStack bow = start(BowbashModItems.SHORTBOW);
		put(1, BowbashModItems.BIG_QUIVER.get(), 1);
		click(1, 0);
		click(0, 1);
		assertEquals(BowbashModItems.BIG_QUIVER.get(), BowUpgrades.quiver(bow).m_41720_());
		assertEquals(3, Quiver.capacity(bow));
		Quiver.insert(bow, stack(Items.f_42412_, 10));
		Quiver.insert(bow, stack(Items.f_42737_, 10));
		Quiver.insert(bow, stack(Items.f_42738_, 10));
		// The bow carried onto a plain quiver in a slot: one slot fewer, the old quiver takes its place.
		put(2, BowbashModItems.QUIVER.get(), 1);
		click(0, 0);
		click(2, 1);
		assertEquals(BowbashModItems.QUIVER.get(), BowUpgrades.quiver(cursor()).m_41720_());
		assertEquals(2, Quiver.contents(cursor()).size());
		assertEquals(BowbashModItems.BIG_QUIVER.get(), host.player.m_150109_().m_8020_(2).m_41720_());
		assertEquals(10, inInventory(host, Items.f_42738_));
		// With no arrows left an empty cursor takes the quiver itself out.
		Quiver.returnContents(host.player, cursor());
		click(30, 0);
		click(30, 1);
		assertEquals(BowbashModItems.QUIVER.get(), cursor().m_41720_());
		assertEquals(1, Quiver.capacity(host.player.m_150109_().m_8020_(30)));
	}

	@Test
	void aVanillaBowWithQuiverArrowsFiresThemTheBowbashWay() {
		ItemStack bow = start(() -> Items.f_42411_);
		put(1, Items.f_42737_, 10);
		click(1, 0);
		click(0, 1);
		assertEquals(10, Quiver.selected(bow).m_41613_());
		draw(host, bow, 20);
		assertEquals(1, arrows(host).size(), "vanilla fires no second arrow");
		assertEquals(9, Quiver.selected(bow).m_41613_());
		// A plain vanilla bow still fires vanilla's way.
		ItemStack plain = Arena.hold(host, EquipmentSlot.MAINHAND, Items.f_42411_);
		put(1, Items.f_42412_, 3);
		draw(host, plain, 20);
		assertEquals(2, arrows(host).size());
		assertEquals(2, inInventory(host, Items.f_42412_));
	}

	@Test
	void aWeakOrUnaffordableVanillaDrawFiresNothingAndKeepsTheArrow() {
		ItemStack bow = start(() -> Items.f_42411_);
		Quiver.insert(bow, stack(Items.f_42412_, 10));
		BowUpgrades.setCounts(bow, Map.of(Upgrade.REINFORCED, 1));
		// Three ticks is a 0.1 vanilla draw, but under 0.1 of the reinforced bow's 30-tick draw.
		draw(host, bow, 3);
		assertTrue(arrows(host).isEmpty());
		assertEquals(10, Quiver.selected(bow).m_41613_());
		BowUpgrades.setCounts(bow, Map.of(Upgrade.BONE_TIP, 1));
		net.mcreator.bowbash.stamina.Stamina.set(host.player, 5);
		draw(host, bow, 20);
		assertTrue(arrows(host).isEmpty());
		assertEquals(10, Quiver.selected(bow).m_41613_());
	}
}
