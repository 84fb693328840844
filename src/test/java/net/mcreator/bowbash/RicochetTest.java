/*
 * Tests the ricochet and health-damage bow upgrades. Each case builds a fresh arena with a mob,
 * and sometimes a wall, then shoots a copper bow with and without the upgrade, ticks the host and
 * compares the two outcomes. The host is started and stopped inside each loop pass, so the paired
 * runs share no world state.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.fletching.Upgrade;
import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Ricochet arrows bounce off walls and bodies; health damage adds a slice of max health. */
class RicochetTest {
	@Test
	void aFullChargeShotIntoAWallBouncesIntoTheMobAside() {
		// The same scene runs twice, once with the ricochet upgrade and once without, so each
		// assertion shows the upgrade alone makes the difference.
		for (boolean ricochet : new boolean[] {true, false}) {
			StandInHost host = Arena.start();
			Bows.wall(host, -4, 0, 8, 4, 4, 8);
			Creeper mob = Arena.mob(host, 5, 3, 20);
			List<AbstractArrow> shot = Bows.shoot(host, ricochet ? Bows.bow(BowbashModItems.COPPER_BOW.get(), null, Upgrade.RICOCHET)
					: Bows.bow(BowbashModItems.COPPER_BOW.get(), null), 40);
			assertEquals(1, shot.size());
			Arena.ticks(host, 20);
			assertTrue(shot.get(0).m_213877_() == ricochet, "the shot is replaced by its bounce only with a ricochet");
			assertEquals(ricochet, mob.m_21223_() < 20, "the bounce finds the mob");
			host.stop();
		}
	}

	@Test
	void aBodyHitBouncesTowardTheNearestWall() {
		StandInHost host = Arena.start();
		Bows.wall(host, 3, 0, 0, 3, 4, 10);
		Creeper mob = Arena.mob(host, 0.5, 5, 40);
		AbstractArrow shot = Bows.shoot(host, Bows.bow(BowbashModItems.COPPER_BOW.get(), null, Upgrade.RICOCHET), 40).get(0);
		// Ticks at most five times and stops early once the shot reports the same flag the wall
		// test reads as replaced by its bounce, so the bounce is caught while it is still in
		// flight.
		for (int t = 0; t < 5 && !shot.m_213877_(); t++)
			host.tick();
		assertTrue(mob.m_21223_() < 40);
		List<AbstractArrow> bounce = Bows.arrows(host.level);
		assertEquals(1, bounce.size());
		// The wall stands at x = 3, so a bounce aimed at it needs a positive x velocity; the test
		// asks for more than 0.5.
		assertTrue(bounce.get(0).m_20184_().f_82479_ > 0.5, "off toward the wall at x = 3: " + bounce.get(0).m_20184_());
		host.stop();
	}

	@Test
	void healthDamageAddsASliceOfTheVictimsMaxHealth() {
		float[] taken = new float[2];
		for (int i = 0; i < 2; i++) {
			StandInHost host = Arena.start();
			Creeper mob = Arena.mob(host, 0.5, 5, 500);
			// A partial draw: no crit, so only the upgrade's 2% of 500 differs.
			Bows.shoot(host, i == 0 ? Bows.bow(BowbashModItems.COPPER_BOW.get(), null, Upgrade.HEALTH_DAMAGE)
					: Bows.bow(BowbashModItems.COPPER_BOW.get(), null), 15);
			Arena.ticks(host, 5);
			taken[i] = 500 - mob.m_21223_();
			host.stop();
		}
		// 2% of 500 is 10, so the upgraded shot should take 10 more than the plain one, within
		// 1.01.
		assertEquals(10, taken[0] - taken[1], 1.01);
	}
}
