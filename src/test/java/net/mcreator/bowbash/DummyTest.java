/*
 * Tests the training dummy's item, entity and menu screen. Placing goes through the item's use-on
 * handler against a floor block, hits are read back from the dummy's combo stats, and the menu is
 * driven by slot clicks, button clicks and key presses on the client screen. The helpers build a 7
 * by 7 floor, put a stack in the main hand and tick, and openWith places a dummy, right-clicks it
 * and shift-clicks the held weapon into its slot. Dummies and dropped items are looked up inside
 * AROUND.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import host.StandInHost;
import net.mcreator.bowbash.client.TrainingDummyRenderer;
import net.mcreator.bowbash.client.gui.ConvertLevelButton;
import net.mcreator.bowbash.client.gui.DummyGuiScreen;
import net.mcreator.bowbash.client.gui.WeaponExpDisplay;
import net.mcreator.bowbash.dummy.TrainingDummies;
import net.mcreator.bowbash.dummy.TrainingDummy;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The training dummy and its screen. */
class DummyTest {
	/**
	 * The box covers x and z from -20 to 20 and y from 40 to 90, around the floor at y 63.
	 */
	static final AABB AROUND = new AABB(-20, 40, -20, 20, 90, 20);

	/** Places a dummy on the block below (0, 64, 2) as the player would and returns it. */
	static TrainingDummy place(StandInHost host) {
		floor(host);
		ItemStack items = new ItemStack(TrainingDummies.ITEM.get());
		// Two items, so the one remaining after a placement can be checked as 1.
		items.m_41764_(2);
		hold(host, items);
		// The hit is on the top face of block (0, 63, 2), so the dummy should stand at y 64.
		BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 64, 2.5), Direction.UP, new BlockPos(0, 63, 2), false);
		TrainingDummies.ITEM.get().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, hit));
		List<TrainingDummy> dummies = host.level.m_6443_(TrainingDummy.class, AROUND, d -> true);
		assertEquals(1, dummies.size());
		return dummies.get(0);
	}

	/** A floor at y = 63 with the player standing on it, on both sides as a teleport puts it. */
	static void floor(StandInHost host) {
		// The floor runs x and z from -3 to 3 at y 63, which covers the block that placement
		// targets.
		for (int x = -3; x <= 3; x++)
			for (int z = -3; z <= 3; z++)
				host.level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50716_.m_49966_(), 3);
		// Both sides' players are set, since the client player is not moved by the server here.
		host.player.m_6034_(0.5, 64, 0.5);
		host.localPlayer.m_6034_(0.5, 64, 0.5);
	}

	static void hold(StandInHost host, ItemStack stack) {
		host.player.m_8061_(EquipmentSlot.MAINHAND, stack);
	}

	static void ticks(StandInHost host, int n) {
		for (int i = 0; i < n; i++)
			host.tick();
	}

	@Test
	void placeHitAndPickUpTheDummy() {
		StandInHost host = TestHost.start();
		TrainingDummy dummy = place(host);
		// Placing used exactly one of the two items.
		assertEquals(1, host.player.m_21205_().m_41613_());
		assertEquals(64, dummy.m_20186_());
		hold(host, ItemStack.f_41583_);
		// Twenty ticks let the attack recharge, so the bare-hand hit lands its full 1 damage.
		ticks(host, 20);
		host.player.m_5706_(dummy);
		assertTrue(dummy.isShowingStats());
		assertEquals(1F, dummy.lastHit(), 1e-4);
		// The dummy stays at 20 health, so it records the hit without being hurt by it.
		assertEquals(20F, dummy.m_21223_());
		// the client's renderer for the dummy draws it with its stat lines
		var renderer = assertInstanceOf(TrainingDummyRenderer.class, host.minecraft.m_91290_().m_114382_(dummy));
		// The render call only has to run through without throwing.
		renderer.m_7392_(dummy, 0, 0.5F, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 15);
		// sneaking with build rights picks it up: the item drops, the dummy goes
		host.player.m_20260_(true);
		host.player.m_5706_(dummy);
		assertTrue(dummy.m_213877_());
		// Exactly one dropped dummy item must be inside AROUND.
		assertTrue(host.level.m_6443_(ItemEntity.class, AROUND, e -> e.m_32055_().m_41720_() == TrainingDummies.ITEM.get()).size() == 1);
	}

	@Test
	void hitsWithinTheGapJoinOneComboAndStatsFade() {
		StandInHost host = TestHost.start();
		TrainingDummy dummy = place(host);
		hold(host, ItemStack.f_41583_);
		ticks(host, 20);
		host.player.m_5706_(dummy);
		ticks(host, 40);
		host.player.m_5706_(dummy);
		// 1 + 1 over 40 ticks (2 s) gives 1 DPS
		assertEquals(2F, dummy.comboDamage(), 1e-4);
		assertEquals(1F, dummy.comboDps(), 1e-4);
		// Waiting just past the combo gap starts a new combo, so the damage restarts at 1.
		ticks(host, TrainingDummy.COMBO_GAP_TICKS + 1);
		host.player.m_5706_(dummy);
		assertEquals(1F, dummy.comboDamage(), 1e-4);
		// Once the display time runs out the stats are hidden.
		ticks(host, TrainingDummy.DISPLAY_TICKS + 1);
		assertFalse(dummy.isShowingStats());
	}

	@Test
	void placingNeedsFreeSpace() {
		StandInHost host = TestHost.start();
		place(host);
		BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 64, 2.5), Direction.UP, new BlockPos(0, 63, 2), false);
		hold(host, new ItemStack(TrainingDummies.ITEM.get()));
		// The same spot is already taken, so this use places nothing and the item is not consumed.
		TrainingDummies.ITEM.get().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, hit));
		assertEquals(1, host.level.m_6443_(TrainingDummy.class, AROUND, d -> true).size());
		assertEquals(1, host.player.m_21205_().m_41613_());
	}

	/** Opens the dummy screen and shift-clicks the given weapon from the hotbar into slot 0. */
	static DummyGuiMenu openWith(StandInHost host, ItemStack weapon) {
		TrainingDummy dummy = place(host);
		hold(host, weapon);
		dummy.m_6096_(host.player, InteractionHand.MAIN_HAND);
		DummyGuiMenu menu = assertInstanceOf(DummyGuiMenu.class, host.player.f_36096_);
		// Menu slot 0 is the dummy's and the next 27 are the inventory rows, so 1 + 27 plus the
		// held hotbar index reaches the held stack.
		menu.m_150399_(1 + 27 + host.player.m_150109_().f_35977_, 0, ClickType.QUICK_MOVE, host.player);
		// The tick lets the client's copy of the menu and its screen catch up with the server.
		host.tick();
		return menu;
	}

	@Test
	void dummyScreenPicksAWeaponChoiceByMenuButton() {
		StandInHost host = TestHost.start();
		DummyGuiMenu menu = openWith(host, new ItemStack(BowbashModItems.IRON_BOW.get()));
		DummyGuiScreen screen = assertInstanceOf(DummyGuiScreen.class, host.minecraft.f_91080_);
		ItemStack bow = menu.m_38853_(0).m_7993_();
		assertEquals(BowbashModItems.IRON_BOW.get(), bow.m_41720_());
		assertTrue(host.player.m_21205_().m_41619_());
		// the client's copy of the menu shows the same bow, so the screen lists the bow's choices
		assertEquals(BowbashModItems.IRON_BOW.get(), screen.m_6262_().m_38853_(0).m_7993_().m_41720_());
		assertEquals(List.of("lock_on", "slow_mo", "dash_distance"),
				WeaponChoices.sectionsFor(screen.m_6262_().m_38853_(0).m_7993_()).stream().map(WeaponChoices.Section::id).toList());
		// a free choice applies at once
		host.minecraft.f_91072_.m_105208_(menu.f_38840_, WeaponChoices.Option.SLOW_MO_NONE.buttonId);
		assertEquals(UpgradeEffects.SlowMoType.NONE, WeaponChoices.slowMoType(bow));
		// a locked choice is refused without bow levels, then bought with them
		int single = WeaponChoices.Option.LOCK_SINGLE.buttonId;
		int cost = WeaponChoices.unlockCost(bow, single);
		assertTrue(cost > 0);
		host.minecraft.f_91072_.m_105208_(menu.f_38840_, single);
		// Without bow levels the purchase is refused, and the cost stays the same.
		assertEquals(cost, WeaponChoices.unlockCost(bow, single));
		WeaponExp.add(host.player, WeaponExp.WeaponType.BOW, 2000);
		int levels = WeaponExp.get(host.player, WeaponExp.WeaponType.BOW).level();
		host.minecraft.f_91072_.m_105208_(menu.f_38840_, single);
		assertEquals(UpgradeEffects.LockStyle.SINGLE, WeaponChoices.lockStyle(bow));
		assertEquals(0, WeaponChoices.unlockCost(bow, single));
		// The unlock spends exactly cost levels from the bow's weapon level.
		assertEquals(levels - cost, WeaponExp.get(host.player, WeaponExp.WeaponType.BOW).level());
		// the client copy follows the server's stack
		assertEquals(UpgradeEffects.LockStyle.SINGLE, WeaponChoices.lockStyle(screen.m_6262_().m_38853_(0).m_7993_()));
	}

	/** By the player's input and ticks alone: right-click, shift-clicks, the screen's button, Escape. */
	@Test
	void dummySlotTakesWeaponsOnlyConvertsALevelAndGivesTheWeaponBackOnEscape() {
		StandInHost host = TestHost.start();
		// A non-weapon is refused, so the dummy slot stays empty.
		DummyGuiMenu menu = openWith(host, new ItemStack(Items.f_42398_));
		assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
		hold(host, new ItemStack(Items.f_42393_));
		menu.m_150399_(1 + 27 + host.player.m_150109_().f_35977_, 0, ClickType.QUICK_MOVE, host.player);
		assertEquals(Items.f_42393_, menu.m_38853_(0).m_7993_().m_41720_());
		host.tick();
		DummyGuiScreen screen = (DummyGuiScreen) host.minecraft.f_91080_;
		ConvertLevelButton convert = (ConvertLevelButton) screen.m_6702_().stream().filter(ConvertLevelButton.class::isInstance).findFirst().orElseThrow();
		assertFalse(convert.f_93623_);
		// Exp needed for levels 0 and 1 together lifts the sword to level 2.
		WeaponExp.add(host.player, WeaponExp.WeaponType.SWORD, WeaponExp.needed(0) + WeaponExp.needed(1));
		// the weapon-exp row shows the synced level; the screen's tick makes the button live
		assertEquals(2, WeaponExp.get(host.localPlayer, WeaponExp.WeaponType.SWORD).level());
		assertNotNull(WeaponExpDisplay.tooltip(host.localPlayer, screen.m_6262_().m_38853_(0).m_7993_(), 0, 0, 1, 1));
		// One screen tick switches the convert button on once levels are available.
		host.tick();
		assertTrue(convert.f_93623_);
		// The click lands one pixel inside the button's top-left corner.
		screen.m_6375_(convert.m_252754_() + 1, convert.m_252907_() + 1, 0);
		// Converting gives the player one experience level and lowers the sword level from 2 to 1.
		assertEquals(1, host.player.f_36078_);
		assertEquals(1, WeaponExp.get(host.player, WeaponExp.WeaponType.SWORD).level());
		// Escape closes the server's menu too, which gives the sword back
		screen.m_7933_(256, 0, 0);
		host.tick();
		// After the close, the player's open menu is their own inventory menu again, and the sword
		// is back in the inventory.
		assertSame(host.player.f_36095_, host.player.f_36096_);
		assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.f_42393_));
	}
}
