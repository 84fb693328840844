package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.gui.ConvertLevelButton;
import net.mcreator.bowbash.client.gui.DummyGuiScreen;
import net.mcreator.bowbash.client.gui.SkillTreePanel;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.ItemStack;

/** The skill tree bought and refunded from the dummy screen, and mastery unlocks. */
class SkillTreeTest {
	static final SkillTree.Kind KIND = SkillTree.Kind.LONGSWORD;

	static ItemStack openWithLongsword(StandInHost host) {
		DummyGuiMenu menu = DummyTest.openWith(host, new ItemStack(BowbashModItems.IRON_LONGSWORD.get()));
		return menu.m_38853_(0).m_7993_();
	}

	/** The first local node that can be bought right now, and the first that cannot (its chain is locked). */
	static int firstAvailable(StandInHost host, ItemStack sword, boolean available) {
		return IntStream.range(1, KIND.nodes().size()).filter(i -> !KIND.nodes().get(i).global() && !KIND.nodes().get(i).hidden()
				&& Skills.available(host.player, sword, i) == available && !Skills.unlocked(host.player, sword, i)).findFirst().orElseThrow();
	}

	@Test
	void buyANodeWithLevelsThenRefundThem() {
		StandInHost host = TestHost.start();
		ItemStack sword = openWithLongsword(host);
		int node = firstAvailable(host, sword, true), locked = firstAvailable(host, sword, false);
		int cost = SkillTree.cost(KIND.nodes().get(node));
		// the whole row under the root hangs off it: open at once, at the first step's depth
		float below = KIND.nodes().stream().filter(SkillTree.Node::root).findFirst().orElseThrow().row() + 1;
		int[] row = IntStream.range(0, KIND.nodes().size()).filter(i -> KIND.nodes().get(i).row() == below).toArray();
		assertEquals(3, row.length);
		for (int i : row)
			assertTrue(Skills.available(host.player, sword, i) && KIND.nodes().get(i).depth() == 1, KIND.nodes().get(i).toString());
		// too few levels: nothing bought
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(node));
		assertEquals(0, Skills.localNodes(sword).length);
		host.player.m_6749_(50);
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(locked));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(node));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(node));
		assertArrayEquals(new int[] {node}, Skills.localNodes(sword));
		assertEquals(50 - cost, host.player.f_36078_);
		// the screen's copy of the weapon shows the node bought in the panel
		ItemStack shown = ((DummyGuiScreen) host.minecraft.f_91080_).m_6262_().m_38853_(0).m_7993_();
		assertTrue(Skills.unlocked(host.localPlayer, shown, node) && SkillTreePanel.pickable(host.localPlayer, shown, node));
		assertEquals(cost, Skills.refundLevels(host.player, sword));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillRefundMessage());
		assertEquals(0, Skills.localNodes(sword).length);
		assertEquals(50, host.player.f_36078_);
	}

	/** By the player's input and ticks alone: the tree button, a click on a node it shows, Escape. */
	@Test
	void aClickOnAShownNodeBuysItAndEscapeGivesTheSwordBack() {
		StandInHost host = TestHost.start();
		// 50 levels; the client is told them too (the stand-in host does not send them)
		host.player.m_6749_(50);
		host.localPlayer.m_6749_(50);
		ItemStack sword = openWithLongsword(host);
		DummyGuiScreen screen = (DummyGuiScreen) host.minecraft.f_91080_;
		// the ticks since the sword went in made the skill-tree button live
		Button tree = (Button) screen.m_6702_().stream().filter(w -> w instanceof Button && !(w instanceof ConvertLevelButton)).findFirst().orElseThrow();
		assertTrue(tree.f_93623_);
		screen.m_6375_(tree.m_252754_() + 1, tree.m_252907_() + 1, 0);
		// the panel beside the 176-wide gui: the first spot showing an available node, clear of the refund button
		int x = screen.getGuiLeft() + 176 + SkillTreePanel.GAP, y = screen.getGuiTop(), size = SkillTreePanel.SIZE;
		ItemStack shown = screen.m_6262_().m_38853_(0).m_7993_();
		int spot = IntStream.range(0, size * size).filter(i -> {
			int node = SkillTreePanel.nodeAt(shown, x, y, x + i % size, y + i / size);
			return node > 0 && Skills.available(host.localPlayer, shown, node) && !SkillTreePanel.refundAt(shown, x, y, x + i % size, y + i / size);
		}).findFirst().orElseThrow();
		int mx = x + spot % size, my = y + spot / size, node = SkillTreePanel.nodeAt(shown, x, y, mx, my);
		screen.m_6375_(mx, my, 0);
		screen.m_6348_(mx, my, 0);
		assertArrayEquals(new int[] {node}, Skills.localNodes(sword));
		assertEquals(50 - SkillTree.cost(KIND.nodes().get(node)), host.player.f_36078_);
		assertTrue(Skills.unlocked(host.localPlayer, screen.m_6262_().m_38853_(0).m_7993_(), node));
		// Escape closes the server's menu too, which gives the sword back with its node
		screen.m_7933_(256, 0, 0);
		host.tick();
		assertSame(host.player.f_36095_, host.player.f_36096_);
		assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(BowbashModItems.IRON_LONGSWORD.get()) && Arrays.equals(new int[] {node}, Skills.localNodes(s))));
	}

	@Test
	void buyAllTakesEveryLocalNodeItCanAfford() {
		StandInHost host = TestHost.start();
		ItemStack sword = openWithLongsword(host);
		int[] cost = Skills.buyAllCost(host.player, sword);
		host.player.m_6749_(cost[0] - 1);
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.BuyAllMessage());
		int bought = Skills.localNodes(sword).length;
		assertTrue(bought > 0 && bought < cost[1], "bought " + bought + " of " + cost[1]);
		assertTrue(host.player.f_36078_ >= 0);
		host.player.m_6749_(1000);
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.BuyAllMessage());
		assertEquals(cost[1], Skills.localNodes(sword).length);
		assertArrayEquals(new int[] {0, 0}, Skills.buyAllCost(host.player, sword));
		// no node twice
		assertEquals(cost[1], Arrays.stream(Skills.localNodes(sword)).distinct().count());
	}

	@Test
	void masteryUnlockIsGlobalAndSyncedToTheClient() {
		StandInHost host = TestHost.start();
		ItemStack sword = openWithLongsword(host);
		int global = Skills.masteryUnlocks(KIND).stream().filter(i -> Skills.available(host.player, sword, i)).findFirst().orElseThrow();
		// levels cannot buy a global node
		host.player.m_6749_(100);
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(global));
		assertFalse(Skills.unlocked(host.player, sword, global));
		// nor too little weapon mastery
		WeaponExp.add(host.player, WeaponExp.WeaponType.LONGSWORD, WeaponExp.needed(0));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.MasteryUnlockMessage(global));
		assertFalse(Skills.unlocked(host.player, sword, global));
		WeaponExp.add(host.player, WeaponExp.WeaponType.LONGSWORD, WeaponExp.needed(1) + WeaponExp.needed(2));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.MasteryUnlockMessage(global));
		assertEquals(1, WeaponExp.get(host.player, WeaponExp.WeaponType.LONGSWORD).level());
		assertEquals(100, host.player.f_36078_);
		// held by the player for every longsword, on both sides, and kept by a refund
		ItemStack other = new ItemStack(BowbashModItems.DIAMOND_LONGSWORD.get());
		assertTrue(Skills.unlocked(host.player, other, global));
		assertTrue(Skills.unlocked(host.localPlayer, other, global));
		assertArrayEquals(new int[] {global}, Skills.globalNodes(host.localPlayer, KIND));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillRefundMessage());
		assertTrue(Skills.unlocked(host.player, sword, global));
		// a second unlock of the same node costs nothing and changes nothing
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.MasteryUnlockMessage(global));
		assertEquals(1, WeaponExp.get(host.player, WeaponExp.WeaponType.LONGSWORD).level());
	}
}
