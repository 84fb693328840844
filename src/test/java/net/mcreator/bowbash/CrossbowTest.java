/*
 * Checks the mod's heavy crossbow and arbalest in a freshly started host for each test: a full
 * draw loads a bolt for stamina, a second use fires it, and the bolt pierces and shoves, while the
 * arbalest fires itself after a delay and kicks the player back. The helpers give the player a
 * mastered crossbow and two arrows, hold use for a tick count and then release it, and count the
 * arrows left in the inventory and the arrow entities in the world. The steps must come in order:
 * draw, then use again to fire, then tick so the projectile can travel.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.ArbalestItem;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** Heavy crossbow, arbalest, load stamina and blast bolts. */
class CrossbowTest {
	/**
	 * Mastery is set before the weapon goes in the main hand. The returned stack is the held one,
	 * so the tests can read its charged state and damage from it.
	 */
	private static ItemStack arm(StandInHost host, Item crossbow) {
		Arena.master(host);
		ItemStack stack = Arena.hold(host, EquipmentSlot.MAINHAND, crossbow);
		ItemStack arrows = new ItemStack(Items.f_42412_);
		// Two arrows go in the inventory. One load leaves 1 (checked after a full draw), and a
		// refused or half draw leaves both (checked as 2).
		arrows.m_41764_(2);
		host.player.m_150109_().m_36054_(arrows);
		return stack;
	}

	/** Holds use for the given ticks, then lets go. */
	private static void draw(StandInHost host, ItemStack stack, int ticks) {
		// Use starts the draw, and releasing after the given ticks is what decides whether the
		// draw was full enough to load.
		stack.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, ticks);
		host.player.m_21253_();
	}

	private static int arrows(StandInHost host) {
		// Only the inventory's main item list is summed, across every stack of plain arrows.
		return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42412_)).mapToInt(ItemStack::m_41613_).sum();
	}

	private static List<AbstractArrow> bolts(StandInHost host) {
		// The box spans 100 blocks around the origin, which covers every mob and bolt these tests
		// spawn. The predicate accepts every arrow.
		return host.level.m_6443_(AbstractArrow.class, new AABB(-50, -50, -50, 50, 50, 50), a -> true);
	}

	@Test
	void heavyCrossbowLoadsOnAFullDrawAndFiresAPiercingBolt() {
		StandInHost host = Arena.start();
		ItemStack crossbow = arm(host, BowbashModItems.HEAVY_CROSSBOW.get());
		Creeper first = Arena.mob(host, 0.5, 4.5, 100), second = Arena.mob(host, 0.5, 5.5, 100);
		// The heavy crossbow's full draw is 40 ticks (20 ticks read as a pull of 0.5 below), so 41
		// ticks is just past full.
		draw(host, crossbow, 41);
		assertTrue(CrossbowItem.m_40932_(crossbow));
		assertEquals(1f, ItemProperties.m_117829_(crossbow.m_41720_(), new ResourceLocation("charged")).m_142187_(crossbow, null, null, 0));
		assertEquals(1, arrows(host));
		// Loading costs 50 stamina, taken at the moment the bolt is loaded.
		assertEquals(Stamina.MAX - 50, Stamina.get(host.player), 0.01);
		// Using a charged crossbow again fires it instead of starting a new draw.
		crossbow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		assertFalse(CrossbowItem.m_40932_(crossbow));
		assertEquals(1, crossbow.m_41773_());
		// Four ticks give the bolt time to reach the mobs at z 4.5 and 5.5, one behind the other,
		// so piercing can be seen on the second.
		Arena.ticks(host, 4);
		// 1.5x base damage at 3.8 speed: at least 12, and the bolt pierces into the second mob.
		assertTrue(first.m_21223_() <= 88, "first " + first.m_21223_());
		assertTrue(second.m_21223_() < 100, "second " + second.m_21223_());
	}

	@Test
	void loadingNeedsTheStaminaAndAFullDraw() {
		StandInHost host = Arena.start();
		ItemStack crossbow = arm(host, BowbashModItems.HEAVY_CROSSBOW.get());
		// 40 is below the 50 a load costs, so the use is refused outright.
		Stamina.set(host.player, 40);
		crossbow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		assertFalse(host.player.m_6117_(), "a load start the player cannot pay for is refused");
		Stamina.set(host.player, Stamina.MAX);
		crossbow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, 20);
		// The client's model predicate shows the half-drawn crossbow.
		assertEquals(0.5f, ItemProperties.m_117829_(crossbow.m_41720_(), new ResourceLocation("pull")).m_142187_(crossbow, null, host.player, 0), 1e-6);
		// Releasing at half draw loads nothing, keeps both arrows and leaves stamina full, so
		// stamina is charged only on a completed load.
		host.player.m_21253_();
		assertFalse(CrossbowItem.m_40932_(crossbow));
		assertEquals(2, arrows(host));
		assertEquals(Stamina.MAX, Stamina.get(host.player), 0.01);
	}

	@Test
	void onlyHeavyBoltsBlastBystandersAside() {
		// The same shot is fired from the heavy crossbow and from the vanilla crossbow. The
		// bystander starts at x 2.5 beside the target, and only the heavy bolt should push it past
		// x 2.6.
		for (boolean heavy : new boolean[] {true, false}) {
			StandInHost host = Arena.start();
			Item crossbowItem = heavy ? BowbashModItems.HEAVY_CROSSBOW.get() : Items.f_42717_;
			ItemStack crossbow = arm(host, crossbowItem);
			Arena.mob(host, 0.5, 4.5, 100);
			Creeper bystander = Arena.mob(host, 2.5, 4.5, 100);
			draw(host, crossbow, 41);
			crossbow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
			Arena.ticks(host, 2);
			assertEquals(heavy, bystander.m_20185_() > 2.6, crossbowItem + " moved the bystander to " + bystander.m_20185_());
			assertEquals(100, bystander.m_21223_(), 0.01, "the crossbow blast only shoves");
		}
	}

	private static ItemStack loadedArbalest(StandInHost host) {
		ItemStack arbalest = arm(host, BowbashModItems.ARBALEST.get());
		// The arbalest needs 81 ticks, twice the heavy crossbow's draw plus one, and the load
		// drains the full stamina bar to 0.
		draw(host, arbalest, 81);
		assertTrue(CrossbowItem.m_40932_(arbalest));
		assertEquals(0, Stamina.get(host.player), 0.01);
		// Using the loaded arbalest arms it, so isFiring is true, but no bolt is released on this
		// call.
		arbalest.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		assertTrue(ArbalestItem.isFiring(arbalest));
		return arbalest;
	}

	@Test
	void arbalestArmsThenFiresItselfWithRecoil() {
		StandInHost host = Arena.start();
		ItemStack arbalest = loadedArbalest(host);
		// The fire delay is 8 ticks: nothing has flown after 7, and the bolt appears on the 8th.
		Arena.ticks(host, 7);
		assertTrue(bolts(host).isEmpty(), "the shot waits out the fire delay");
		// The client player's z is recorded before the firing tick, so the recoil can be measured
		// against it.
		double z = host.localPlayer.m_20189_();
		Arena.ticks(host, 1);
		assertFalse(ArbalestItem.isFiring(arbalest));
		assertFalse(CrossbowItem.m_40932_(arbalest));
		AbstractArrow bolt = bolts(host).get(0);
		assertTrue(bolt.getPersistentData().m_128471_(ArbalestItem.BOLT_TAG));
		// a mastered shot may still roll the rare crit perk (x1.5)
		assertEquals(bolt.getPersistentData().m_128471_("bowbash_mastery_crit") ? 6.0 : 4.0, bolt.m_36789_(), 1e-6);
		// The recoil reaches the player's client, which moves them back.
		assertTrue(host.localPlayer.m_20189_() < z - 1.0, "recoil pushes back: " + z + " to " + host.localPlayer.m_20189_());
		// The recoil message kicks the client's camera up.
		float pitch = host.localPlayer.m_146909_();
		// Posting the camera-angle event applies the pending recoil kick to the client player's
		// pitch.
		MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(0, 0, 0));
		assertTrue(host.localPlayer.m_146909_() < pitch - 1);
	}

	@Test
	void anArbalestPutAwayWhileArmedDisarms() {
		StandInHost host = Arena.start();
		ItemStack arbalest = loadedArbalest(host);
		// Clearing the main hand and putting the armed arbalest in inventory slot 5 puts it away
		// while it is armed.
		host.player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		host.player.m_150109_().f_35974_.set(5, arbalest);
		Arena.ticks(host, 10);
		assertFalse(ArbalestItem.isFiring(arbalest));
		// Disarming cancels the shot but keeps the bolt loaded, so the crossbow stays charged.
		assertTrue(CrossbowItem.m_40932_(arbalest));
		assertTrue(bolts(host).isEmpty());
	}

	@Test
	void arbalestBoltFloorsItsDamageAndBlastsAround() {
		StandInHost host = Arena.start();
		// Worked floor: 20% of the target's 1000 health is 200, leaving 800. The bystander at x
		// 2.5 has only 20 health, so blast damage shows up on it.
		Creeper target = Arena.mob(host, 0.5, 4.5, 1000), bystander = Arena.mob(host, 2.5, 4.5, 20);
		// A second 1000-health mob sits on the other side at x -1.5. It is caught only by the
		// blast, so it shows whether the 20% floor spreads to the blast.
		Creeper big = Arena.mob(host, -1.5, 4.5, 1000);
		loadedArbalest(host);
		// Twelve ticks cover the 8-tick fire delay plus the bolt's flight and blast.
		Arena.ticks(host, 12);
		assertEquals(800, target.m_21223_(), 0.01, "at least 20% of max health");
		assertTrue(bystander.m_21223_() < 20 && bystander.m_20185_() > 2.6, "blast damage and shove");
		// the floor is the bolt's own: a big bystander takes only the blast's falloff damage (at most 16)
		assertTrue(big.m_21223_() >= 1000 - 16 && big.m_21223_() < 1000, "blast on a big bystander: " + big.m_21223_());
	}
}
