/*
 * Tests bullet time and the ground rush with both a server player and the client's player.
 * LockOnTest helpers arm a bow, draw, click, release and tick. The tests place the client's
 * player, because it moves itself and the server player follows its motion. Each test checks the
 * server's SlowMo state and the client's ClientSlowMo state side by side, and stamina is what ends
 * the rush. Every test stops its host at the end.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.dash.ClientSlowMo;
import net.mcreator.bowbash.dash.SlowMo;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.common.MinecraftForge;

/** Bullet time from an airborne full draw, ground rush from a dash; SlowMoMessage drives the client. */
class SlowMoTest {
	/** An iron bow (bullet time) in hand, the player at height y; the client's player (which moves itself) hovers if asked. */
	static StandInHost airborne(double y, boolean hover) {
		StandInHost host = TestHost.start();
		LockOnTest.arm(host, new ItemStack(BowbashModItems.IRON_BOW.get()));
		// Only the client's player is placed; the first test's drift check shows the server player
		// following its motion.
		host.localPlayer.m_6034_(0, y, 0);
		host.localPlayer.m_20242_(hover);
		return host;
	}

	@Test
	void bulletTimeSlowsTheWorldAroundAnAirborneFullDraw() {
		StandInHost host = airborne(30, false);
		LivingEntity near = LockOnTest.mob(host, 0, 8), far = LockOnTest.mob(host, 0, 40);
		// Both mobs are raised to height 20 and differ only in distance along z, 8 against 40,
		// which puts one within reach and the other outside it.
		for (LivingEntity mob : List.of(near, far))
			mob.m_6034_(mob.m_20185_(), 20, mob.m_20189_());
		LockOnTest.draw(host);
		// 19 ticks is still short of a full draw; two more (21 in all) reach it.
		LockOnTest.ticks(host, 19);
		assertFalse(ClientSlowMo.isActive(), "not before full draw");
		LockOnTest.ticks(host, 2);
		assertTrue(SlowMo.isBulletTime(host.player));
		assertTrue(ClientSlowMo.isActive());
		// Saves each mob's counter, so the later differences count how far each one ran during the
		// next nine world ticks: 3 near, 9 far.
		int nearTicks = near.f_19797_, farTicks = far.f_19797_;
		double y = host.player.m_20186_();
		LockOnTest.ticks(host, 9);
		assertEquals(3, near.f_19797_ - nearTicks, "creatures within reach run one tick in three");
		assertEquals(9, far.f_19797_ - farTicks);
		assertTrue(host.localPlayer.m_20184_().f_82480_ >= -0.04 - 1e-9, "the client drifts down slowly");
		// Nine ticks at 0.04 each leave the server player 0.36 below the height it had when the
		// window opened.
		assertEquals(y - 9 * 0.04, host.player.m_20186_(), 1e-6, "and so does the player on the server");
		ComputeFovModifierEvent fov = new ComputeFovModifierEvent(host.localPlayer, 1f);
		MinecraftForge.EVENT_BUS.post(fov);
		assertTrue(fov.getNewFovModifier() < 1f, "the view narrows");
		// 29 ticks after the window was seen open, the 30-tick window has closed with no shot
		// fired.
		LockOnTest.ticks(host, 20);
		assertFalse(SlowMo.isActive(host.player), "a window with no shot lasts its 30 ticks");
		assertFalse(ClientSlowMo.isActive());
		host.stop();
	}

	@Test
	void aGroundDrawStartsNothingAndLandingEndsBulletTimeWithoutFallDamage() {
		StandInHost host = TestHost.start();
		LockOnTest.arm(host, new ItemStack(BowbashModItems.IRON_BOW.get()));
		LockOnTest.draw(host);
		// 25 ticks is past a full draw, yet a player on the ground starts nothing.
		LockOnTest.ticks(host, 25);
		assertFalse(SlowMo.isActive(host.player), "a full draw on the ground");
		LockOnTest.release(host);
		host.tick();
		// The player is put 15 blocks up: the full draw comes half a block above the ground.
		host.localPlayer.m_6034_(0, 15, 0);
		LockOnTest.draw(host);
		// 21 ticks reach full draw while falling from 15; 15 more bring the player to the ground.
		LockOnTest.ticks(host, 21);
		assertTrue(SlowMo.isActive(host.player));
		LockOnTest.ticks(host, 15);
		assertTrue(host.player.m_20096_(), "landed");
		assertFalse(SlowMo.isActive(host.player), "landing ends it before its 30 ticks");
		assertFalse(ClientSlowMo.isActive());
		assertEquals(host.player.m_21233_(), host.player.m_21223_(), "a 15-block fall does no damage");
		host.stop();
	}

	@Test
	void aShotInBulletTimeKeepsItRunningWhileTheBowIsDrawnAndItsHitCostsStamina() {
		StandInHost host = airborne(20, true);
		LivingEntity mob = LockOnTest.mob(host, 0, 6);
		// Puts the mob 6 ahead at 20.72, just above the hovering player's height of 20, where the
		// apex shot hits it.
		mob.m_6034_(0, 20.72, 6);
		LockOnTest.draw(host);
		LockOnTest.ticks(host, 21);
		// Releasing a full draw fires the shot; drawing again at once keeps the bow drawn, and
		// that holds bullet time open past its 30 ticks.
		LockOnTest.release(host);
		LockOnTest.draw(host);
		LockOnTest.ticks(host, 3);
		assertTrue(mob.m_21223_() < mob.m_21233_(), "the apex shot hit");
		assertTrue(Stamina.get(host.player) <= Stamina.MAX - SlowMo.HIT_COST, "its hit costs stamina");
		// 21 + 3 + 40 = 64 ticks after the first draw, well past the 30-tick window.
		LockOnTest.ticks(host, 40);
		assertTrue(SlowMo.isActive(host.player), "sustained past the 30-tick window while drawing");
		assertTrue(ClientSlowMo.isActive());
		LockOnTest.release(host);
		// Twelve ticks after the release are more than the draw grace, so both sides end.
		LockOnTest.ticks(host, 12);
		assertFalse(SlowMo.isActive(host.player), "ends once the draw grace runs out");
		assertFalse(ClientSlowMo.isActive());
		host.stop();
	}

	@Test
	void aGroundRushStartsFromAVolleyDashAndEndsWhenStaminaRunsOut() {
		StandInHost host = Arena.start();
		LockOnTest.arm(host, new ItemStack(BowbashModItems.IRON_SHORTBOW.get()));
		LockOnTest.mob(host, 0, 10);
		LockOnTest.ticks(host, 5);
		LockOnTest.draw(host);
		LockOnTest.click(host);
		LockOnTest.ticks(host, 10);
		// One tick of the player's plain forward movement from standing (set as input: the stand-in's client
		// player does not read the movement keys).
		host.localPlayer.f_20902_ = 1;
		host.tick();
		// Horizontal speed after one tick of plain forward input; the rush must more than double
		// it.
		double plain = host.localPlayer.m_20184_().m_165924_();
		host.localPlayer.f_20902_ = 0;
		// Forward tapped twice: the dash fires the locked volley and starts the rush.
		KeyMapping forward = host.minecraft.f_91066_.f_92085_;
		// Press, release, press, release over four ticks makes the double tap that triggers the
		// dash.
		for (boolean down : new boolean[] {true, false, true, false}) {
			forward.m_7249_(down);
			host.tick();
		}
		assertTrue(SlowMo.isRushing(host.player));
		assertTrue(ClientSlowMo.isRush());
		// The dash's push dies away; then a tick of forward movement from (nearly) standing.
		LockOnTest.ticks(host, 10);
		assertTrue(host.player.m_20189_() > 4, "the dash carried the player on the server");
		host.localPlayer.f_20902_ = 1;
		host.tick();
		assertTrue(host.localPlayer.m_20184_().m_165924_() > 2 * plain, "rushing speeds up the player's own movement");
		host.localPlayer.f_20902_ = 0;
		float before = Stamina.get(host.player);
		host.tick();
		assertTrue(Stamina.get(host.player) < before, "the rush drains stamina every tick");
		LockOnTest.release(host);
		// Counts arrows before a one-tick draw and release; fewer afterwards means the shot went
		// off.
		int arrows = LockOnTest.arrows(host.player);
		LockOnTest.draw(host);
		host.tick();
		LockOnTest.release(host);
		assertTrue(LockOnTest.arrows(host.player) < arrows, "the bow draws instantly: a one-tick draw still shoots");
		// With stamina at zero, both sides end the rush within two ticks.
		Stamina.set(host.player, 0);
		LockOnTest.ticks(host, 2);
		assertFalse(SlowMo.isActive(host.player));
		assertFalse(ClientSlowMo.isActive());
		host.stop();
	}
}
