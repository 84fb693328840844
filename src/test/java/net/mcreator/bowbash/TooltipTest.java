/*
 * Reads tooltips through the host as plain strings, which appear as raw keys with their arguments
 * in brackets. A flag sets whether the advanced lines are shown and whether key code 340 is held.
 * A bow lists its quiver contents, folds its stat lines behind the hold-for-details hint and ends
 * with the item id, and the vanilla bow gets the same lines. A long shield tooltip folds down to
 * its title, the hint and the advanced lines. A quiver description with more than three lines
 * folds, while the quiver test fills I18n with translations so those lines exist and clears them
 * afterwards.
 */
package net.mcreator.bowbash;

import static net.mcreator.bowbash.BowShotTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;

import host.StandInHost;
import net.mcreator.bowbash.fletching.QuiverMod;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.Quiver;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Bow tooltips, folded details, quiver descriptions and the shown item id. */
class TooltipTest {
	private static final String HINT = "tooltip.bowbash.hold_for_details";

	/**
	 * Holds key 340 as the shift flag says while the tooltip is built, and the finally always
	 * releases it, so a failing call cannot leave it held for later tests.
	 */
	private static List<String> tooltip(StandInHost host, ItemStack stack, boolean advanced, boolean shift) {
		KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(340), shift);
		try {
			return host.tooltip(stack, advanced).stream().map(FormattedText::getString).toList();
		} finally {
			KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(340), false);
		}
	}

	@Test
	void aBowTooltipListsItsQuiverAndShowsItsStatsWhileShiftIsHeld() {
		StandInHost host = TestHost.start();
		ItemStack bow = new ItemStack(BowbashModItems.IRON_BOW.get());
		Quiver.insert(bow, stack(Items.f_42412_, 20));
		List<String> folded = tooltip(host, bow, true, false);
		assertEquals("tooltip.bowbash.quiver[1, 6]", folded.get(1));
		assertTrue(folded.get(2).contains("20x"), folded.toString());
		assertEquals(HINT, folded.get(folded.size() - 2));
		// With advanced on, the hint comes second to last and the item id last.
		assertEquals("combat_101:iron_bow", folded.get(folded.size() - 1));
		// Iron bow: 3.2 speed x 2.1 damage, ceil 7, up to 7 + 3 + 1.
		List<String> expanded = tooltip(host, bow, false, true);
		assertTrue(expanded.contains("tooltip.bowbash.bow.damage[7, 11]"), expanded.toString());
		assertFalse(expanded.contains(HINT));
		// The vanilla bow gets the same lines when the screen gathers its tooltip.
		ItemStack vanilla = new ItemStack(Items.f_42411_);
		Quiver.insert(vanilla, stack(Items.f_42412_, 20));
		List<String> lines = tooltip(host, vanilla, true, false);
		assertEquals("tooltip.bowbash.quiver[1, 6]", lines.get(1));
		assertTrue(lines.contains(HINT));
		assertEquals("minecraft:bow", lines.get(lines.size() - 1));
	}

	@Test
	void aLongShieldTooltipFoldsToTheTitleTheHintAndTheAdvancedLines() {
		StandInHost host = TestHost.start();
		ItemStack shield = new ItemStack(Arena.item("diamond_shield"));
		// With this value of 10, the durability line reads 790 of 800.
		shield.m_41721_(10);
		List<String> folded = tooltip(host, shield, true, false);
		// Folded, the tooltip is exactly four lines: title, hint, durability and id.
		assertEquals(List.of(folded.get(0), HINT, "item.durability[790, 800]", "combat_101:diamond_shield"), folded);
		List<String> expanded = tooltip(host, shield, true, true);
		// Expanded, the bash line is indented by one space and the id still ends the list.
		assertTrue(expanded.contains(" tooltip.bowbash.shield.bash[0.75]"), expanded.toString());
		assertEquals("combat_101:diamond_shield", expanded.get(expanded.size() - 1), "the stats come before the advanced lines");
	}

	@Test
	void aQuiverDescriptionFoldsPastThreeLinesAndListsItsModules() {
		StandInHost host = TestHost.start();
		ItemStack quiver = new ItemStack(BowbashModItems.FIRE_QUIVER.get());
		// Gives the first module a count of 2, which the module line shows as " x2".
		QuiverMod.setCounts(quiver, Map.of(QuiverMod.values()[0], 2));
		// Four translated lines are more than three, so the description must fold.
		for (int i = 1; i <= 4; i++)
			I18n.translations.put("tooltip.bowbash.quiver.fire_quiver." + i, "line " + i);
		try {
			List<String> folded = tooltip(host, quiver, false, false);
			// Folded: only the first line, then the hint, then the modules header.
			assertEquals(List.of("tooltip.bowbash.quiver.fire_quiver.1", HINT, "tooltip.bowbash.quiver_mods"), folded.subList(1, 4));
			assertTrue(folded.get(4).endsWith(" x2"), folded.toString());
			// Up to three lines show in full with the how-to line.
			I18n.translations.put("tooltip.bowbash.quiver.quiver.1", "line 1");
			I18n.translations.put("tooltip.bowbash.quiver.quiver.2", "line 2");
			List<String> shortOne = tooltip(host, new ItemStack(BowbashModItems.QUIVER.get()), false, false);
			// Two lines show in full, followed by the how_to line instead of the hint.
			assertEquals(List.of("tooltip.bowbash.quiver.quiver.1", "tooltip.bowbash.quiver.quiver.2", "tooltip.bowbash.quiver.how_to"), shortOne.subList(1, 4));
		} finally {
			I18n.translations.clear();
		}
	}
}
