/*
 * Exercises sword combat on the server and measures health lost by mobs placed in front of the
 * player. Most tests send a SwingHitMessage straight from the test, carrying the target ids, a
 * swing kind and a charge. One test instead posts the attack key event and lets real time pass, so
 * the client drives a three-swing longsword combo on its own. Setup runs through Arena: start,
 * hold the weapons, master, then 30 ticks so the attack is fully charged. Stamina costs are
 * checked against the constants SwingHits exposes.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.stamina.Stamina;
import net.mcreator.bowbash.sword.SwingHits;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** Sword swings from the client, multi-target hits, dual wield and X-cut, slams, zweihander combat. */
class SwingTest {
	private static final Item SWORD = Items.f_42393_; // netherite sword: 8 damage

	/**
	 * main.get() runs only after Arena.start; the offhand is filled only when off is non-null, and
	 * the closing 30 ticks give a full charge before any swing.
	 */
	private static StandInHost ready(Supplier<Item> main, Item off) {
		StandInHost host = Arena.start();
		Arena.hold(host, EquipmentSlot.MAINHAND, main.get());
		if (off != null)
			Arena.hold(host, EquipmentSlot.OFFHAND, off);
		Arena.master(host);
		Arena.ticks(host, 30); // a full attack charge
		return host;
	}

	/**
	 * Sends a single message listing every target's id, so one swing covers the whole batch.
	 */
	private static void swing(byte kind, float charge, LivingEntity... targets) {
		BowbashMod.PACKET_HANDLER.sendToServer(new SwingHits.SwingHitMessage(Arrays.stream(targets).mapToInt(LivingEntity::m_19879_).toArray(), false, kind, charge));
	}

	/**
	 * The first health reading minus the second; an untouched mob gives 0, and the tests compare
	 * this against the weapon's damage.
	 */
	private static float lost(LivingEntity mob) {
		return mob.m_21233_() - mob.m_21223_();
	}

	/** The game's pace, a tick every 50 ms, for about the given time. */
	private static void play(StandInHost host, long ms) throws InterruptedException {
		// Sleeps 50 ms between ticks until the wall-clock deadline passes, so the tick count
		// varies with how long each tick takes; a ms of zero or less runs no tick.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			host.tick();
	}

	@Test
	void theAttackKeyCombosALongswordThroughTheMobsInFrontUpToItsSlam() throws InterruptedException {
		StandInHost host = Arena.start();
		Arena.master(host);
		Arena.hold(host, EquipmentSlot.MAINHAND, Arena.item("iron_longsword"));
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Arena.item("iron_longsword")));
		Creeper a = Arena.mob(host, 0.5, 2, 100), b = Arena.mob(host, 1.5, 2.5, 100);
		// A wall behind them: knocked back, they stay in reach.
		for (int x = -2; x <= 3; x++)
			for (int y = 0; y <= 1; y++)
				host.level.m_46597_(new BlockPos(x, y, 4), Blocks.f_50716_.m_49966_(), 3);
		play(host, 2600); // the attack charges up and an earlier test's combo lapses
		for (int swing = 1; swing <= 3; swing++) {
			float before = lost(a);
			// Forge's post returns true when a listener canceled the event, so the mod took over
			// the key press.
			assertTrue(MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(host.minecraft.f_91066_.f_92096_)));
			play(host, 700);
			// A forehand, a backhand, then the slam: a crit.
			assertTrue(lost(a) - before >= (swing == 3 ? 8 * 1.5f : 8), "swing " + swing + ": " + (lost(a) - before));
			if (swing == 1) {
				// The first swing also reaches the second mob, and at full damage.
				assertTrue(lost(b) >= 8, "both mobs at full strength: " + lost(b));
				// After one swing the bar is short by exactly one longsword swing cost.
				assertEquals(Stamina.MAX - SwingHits.LONGSWORD_SWING_COST, Stamina.get(host.player), 0.01);
			}
			// Each cycle spans about 1600 ms: 700 to let the swing land, then 900 of pause before
			// the next key press.
			play(host, 900); // a steady pace, a little slower than the swing itself
		}
	}

	@Test
	void everyTargetOfABatchIsHitAtTheSwingsFullStrength() {
		// Runs once with the sword and once with a plain AxeItem built on the spot, so the rule is
		// checked on two kinds of weapon.
		for (Item weapon : List.of(SWORD, new AxeItem(new Item.Properties()))) {
			StandInHost host = ready(() -> weapon, null);
			// The value of this attribute is taken as a swing's full strength, and each reachable
			// mob must lose at least that much.
			float full = (float) host.player.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
			Creeper a = Arena.mob(host, 0.5, 2, 100), b = Arena.mob(host, 1.5, 2, 100), far = Arena.mob(host, 0.5, 9, 100);
			swing(SwingHits.KIND_NORMAL, 0, a, b, far);
			assertTrue(lost(a) >= full && lost(b) >= full, weapon + ": " + lost(a) + ", " + lost(b));
			// The third mob sits at 9 instead of 2 and must lose nothing, even though its id was
			// sent with the others.
			assertEquals(0, lost(far), 0.01, "out of reach");
		}
	}

	@Test
	void dualWieldedXCutFollowsUpWithTheOffhand() {
		StandInHost host = ready(() -> SWORD, SWORD);
		Creeper a = Arena.mob(host, 0.5, 2, 100);
		swing(SwingHits.KIND_X_CUT, 0, a);
		// More than 16 means the main hand's 8 plus an offhand hit that adds more than a plain 8.
		assertTrue(lost(a) > 8 + 8, "main hand plus the offhand crit: " + lost(a));
	}

	@Test
	void slamsCritAndAChargedSlamHitsHarder() {
		StandInHost host = ready(() -> SWORD, null);
		Creeper slammed = Arena.mob(host, 0.5, 2, 100), charged = Arena.mob(host, 1.5, 2, 100);
		swing(SwingHits.KIND_SLAM, 0, slammed);
		// A slam crits at 1.5 times 8, so the mob loses at least 12.
		assertTrue(lost(slammed) >= 12, "a 1.5x crit: " + lost(slammed));
		assertEquals(Stamina.MAX - SwingHits.SLAM_COST, Stamina.get(host.player), 0.01);
		// The recharge and a refill to Stamina.MAX let the charged slam's cost be measured on its
		// own.
		Arena.ticks(host, 30);
		Stamina.set(host.player, Stamina.MAX);
		swing(SwingHits.KIND_CHARGE_SLAM, 1, charged);
		// A charge of 1 gives three times the 12-point crit, at least 36.
		assertTrue(lost(charged) >= 8 * 1.5f * 3, "a crit at 3x: " + lost(charged));
		assertEquals(Stamina.MAX - SwingHits.CHARGE_SLAM_MAX_COST, Stamina.get(host.player), 0.01);
	}

	@Test
	void aFullGripZweihanderSwingPaysOnceAndHalfSwordingHitsSofter() {
		StandInHost host = ready(() -> Arena.item("iron_zweihander"), null);
		Creeper a = Arena.mob(host, 0.5, 2, 100), b = Arena.mob(host, 1.5, 2, 100);
		// At 5 the bar cannot pay for the swing, so neither mob is hit.
		Stamina.set(host.player, 5);
		swing(SwingHits.KIND_NORMAL, 0, a, b);
		assertEquals(0, lost(a) + lost(b), 0.01, "no stamina, no hit");
		Stamina.set(host.player, Stamina.MAX);
		// Slams crit for sure (1.5x of 10), so only the grip makes the difference.
		swing(SwingHits.KIND_SLAM, 0, a, b);
		// One payment of 10 for a full-grip swing that struck two mobs, plus the slam cost, not 10
		// per target.
		assertEquals(Stamina.MAX - 10 - SwingHits.SLAM_COST, Stamina.get(host.player), 0.01);
		assertTrue(lost(a) >= 15 && lost(b) >= 15, "full strength for both: " + lost(a) + ", " + lost(b));
		Creeper c = Arena.mob(host, 0.5, 2.5, 100);
		// Per the assertion that follows, this call switches the zweihander to its half-sword
		// grip.
		host.player.m_21205_().m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, 30);
		swing(SwingHits.KIND_SLAM, 0, c);
		// Between 9 and 12, below the 15 each mob took at full grip.
		assertTrue(lost(c) >= 9 && lost(c) <= 12, "half-sword: " + lost(c));
	}
}
