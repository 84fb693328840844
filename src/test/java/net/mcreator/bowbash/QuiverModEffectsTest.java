/*
 * Checks the quiver modules that act on shafts in flight: first strike, blast, scatter, seeking
 * and leech. Each bow gets a plain quiver holding one module and 64 arrows. The shoot helper
 * refills stamina before every partial draw, so repeated shots are never refused.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.QuiverMod;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.Quiver;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The quiver's modules act on the shafts in flight. */
class QuiverModEffectsTest {
	static ItemStack bow(QuiverMod mod) {
		ItemStack quiver = new ItemStack(BowbashModItems.QUIVER.get());
		// The quiver holds one of the given module and nothing else.
		QuiverMod.setCounts(quiver, Map.of(mod, 1));
		ItemStack bow = new ItemStack(BowbashModItems.COPPER_BOW.get());
		BowUpgrades.setQuiver(bow, quiver);
		ItemStack arrows = new ItemStack(Items.f_42412_);
		arrows.m_41764_(64);
		// The arrows go into the bow's quiver, which is where shots draw from.
		Quiver.insert(bow, arrows);
		return bow;
	}

	/** The player (with full stamina) shoots a partial draw; returns how many shafts it loosed. */
	static int shoot(StandInHost host, ItemStack bow) {
		Stamina.set(host.player, 100);
		// Shafts already in the world are counted first, so the difference is what this shot
		// loosed.
		int before = Bows.arrows(host.level).size();
		return Bows.shoot(host, bow, 15).size() - before;
	}

	@Test
	void firstStrikeAddsHalfToTheFirstHitOnly() {
		StandInHost host = Arena.start();
		// With 500 health the mob survives both shots, so each hit is read from its health.
		Creeper mob = Arena.mob(host, 0.5, 5, 500);
		ItemStack bow = bow(QuiverMod.FIRST_STRIKE);
		shoot(host, bow);
		Arena.ticks(host, 25);
		float first = 500 - mob.m_21223_();
		// Back where it stood, so the second shaft lands at the same speed.
		mob.m_6034_(0.5, 0, 5);
		// Motion is zeroed as well, so knockback from the first hit cannot change the second.
		mob.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
		shoot(host, bow);
		Arena.ticks(host, 25);
		// The second hit is what the mob lost after the first. The first hit must be 1.5 times it,
		// so the bonus applies once.
		float second = 500 - first - mob.m_21223_();
		assertEquals(1.5f, first / second, 0.01f);
	}

	@Test
	void everyFifthShotBlastsWhereItLands() {
		StandInHost host = Arena.start();
		Bows.wall(host, -4, 0, 8, 4, 4, 8);
		Creeper near = Arena.mob(host, 2, 7, 100);
		ItemStack bow = bow(QuiverMod.BLAST);
		// The creeper stands beside the wall, off the line of flight, and must stay untouched
		// before each of shots one to five; only the fifth shot blasts.
		for (int shot = 1; shot <= 5; shot++) {
			assertEquals(100, near.m_21223_(), "no blast before shot " + shot);
			shoot(host, bow);
			Arena.ticks(host, 5);
		}
		assertTrue(near.m_21223_() < 100);
	}

	@Test
	void everyThirdShotScattersCreativeOnlyExtras() {
		StandInHost host = Arena.start();
		ItemStack bow = bow(QuiverMod.SCATTER);
		int extras = 0;
		for (int shot = 1; shot <= 24; shot++) {
			int loosed = shoot(host, bow);
			// Shots 3, 6 and so on up to 24 scatter, eight in all.
			if (shot % 3 != 0)
				assertEquals(1, loosed);
			else
				assertTrue(loosed >= 2 && loosed <= 6, "a scatter shot looses one to five extras: " + loosed);
			extras += loosed - 1;
		}
		assertTrue(extras > 0);
		// The extras are exactly the shafts with CREATIVE_ONLY pickup, so the two counts must
		// match.
		assertEquals(extras, Bows.arrows(host.level).stream().filter(a -> a.f_36705_ == AbstractArrow.Pickup.CREATIVE_ONLY).count());
	}

	@Test
	void seekingTurnsTowardAnEnemyAsideAndLeechHeals() {
		StandInHost host = Arena.start();
		Arena.mob(host, 2.5, 13, 100);
		shoot(host, bow(QuiverMod.SEEKING));
		Arena.ticks(host, 3);
		// A straight shaft drifts sideways by at most 0.03 a tick.
		assertTrue(Bows.arrows(host.level).get(0).m_20184_().f_82479_ > 0.1, "the shaft turns toward the creeper");
		host = Arena.start();
		Arena.mob(host, 0.5, 5, 100);
		// Health is lowered to 10 so any healing from leech shows.
		host.player.m_21153_(10);
		shoot(host, bow(QuiverMod.LEECH));
		Arena.ticks(host, 3);
		assertTrue(host.player.m_21223_() > 10);
	}
}
