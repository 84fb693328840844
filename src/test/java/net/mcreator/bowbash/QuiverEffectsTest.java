/*
 * Shoots a copper bow with a socketed quiver at creepers and checks what each quiver type adds to
 * the shaft or its target: fire, ice, light, dark, lightning, echo, ghost, tropical and grapple.
 * Most tests build a fresh world with Arena.start, place targets, fire with Bows.shoot at a fixed
 * draw, then tick a few times so the shaft lands before checking. Damage is compared as a ratio to
 * the same shot from a plain quiver, so only the quiver varies.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.fletching.NewQuivers;
import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

/** The socketed quiver's effect rides on each shaft. */
class QuiverEffectsTest {
	/**
	 * Every shot uses the copper bow, so the tests differ only by quiver.
	 */
	static ItemStack bow(Item quiver) {
		return Bows.bow(BowbashModItems.COPPER_BOW.get(), quiver);
	}

	/** Damage a fresh mob at (0.5, 0, 5) takes from one partial-draw shot (no crit). */
	static float damage(Item quiver, boolean undead) {
		// Each call makes its own world, so no shot ever hits a mob already hurt by an earlier
		// one.
		StandInHost host = Arena.start();
		// For the undead case an anonymous creeper returns a different MobType, since Arena.mob
		// gives an ordinary one; it then has to be placed and added to the level by hand at the
		// same spot.
		Creeper mob = undead ? new Creeper(Arena.CREEPER, host.level) {
			@Override
			public MobType m_6336_() {
				return MobType.f_21641_;
			}
		} : Arena.mob(host, 0.5, 5, 100);
		if (undead) {
			mob.m_6034_(0.5, 0, 5);
			host.level.m_7967_(mob);
		}
		// A 15-tick draw is the partial draw, so there is no crit and the damage repeats exactly
		// from run to run.
		Bows.shoot(host, bow(quiver), 15);
		Arena.ticks(host, 5);
		host.stop();
		// Damage is max health minus current health. The undead creeper's health is not set to 100
		// here, so only ratios between calls mean anything.
		return mob.m_21233_() - mob.m_21223_();
	}

	@Test
	void fireSetsTheTargetAlightAndIceSlowsIt() {
		StandInHost host = Arena.start();
		Creeper burnt = Arena.mob(host, 0.5, 5, 100);
		Bows.shoot(host, bow(BowbashModItems.FIRE_QUIVER.get()), 15);
		Arena.ticks(host, 3);
		assertTrue(burnt.m_6060_());
		// A second world, so the fire shot cannot affect the ice target.
		host = Arena.start();
		Creeper chilled = Arena.mob(host, 0.5, 5, 100);
		Bows.shoot(host, bow(BowbashModItems.ICE_QUIVER.get()), 15);
		Arena.ticks(host, 3);
		assertNotNull(chilled.m_21124_(MobEffects.f_19597_));
		// The ice shot must slow the target without setting it alight.
		assertTrue(!chilled.m_6060_());
	}

	@Test
	void lightHurtsTheUndeadMoreAndDarkTheLiving() {
		// Worked ratios to the plain quiver: against living mobs light deals 0.9 and dark 1.25
		// times the damage; against undead light deals 1.4 and dark 0.65. Each damage call is a
		// separate world, so the three shots per pass are independent.
		for (boolean undead : new boolean[] {false, true}) {
			float plain = damage(BowbashModItems.QUIVER.get(), undead);
			assertEquals(undead ? 1.4f : 0.9f, damage(BowbashModItems.LIGHT_QUIVER.get(), undead) / plain, 0.01f);
			assertEquals(undead ? 0.65f : 1.25f, damage(BowbashModItems.DARK_QUIVER.get(), undead) / plain, 0.01f);
		}
	}

	@Test
	void lightningChainsToTheNeighbourAndEchoBlastsAroundTheImpact() {
		StandInHost host = Arena.start();
		Arena.mob(host, 0.5, 5, 100);
		// The neighbour stands 2 blocks beside the struck mob, so any damage it takes comes from
		// the chain.
		Creeper neighbour = Arena.mob(host, 2.5, 5, 100);
		Bows.shoot(host, bow(NewQuivers.LIGHTNING.get()), 15);
		Arena.ticks(host, 3);
		assertTrue(neighbour.m_21223_() < 100);
		host = Arena.start();
		// The wall spans x -4 to 4 at z 8 and stops the echo shaft. The creeper at (2, 7) is only
		// hurt and slowed if a blast goes off around the impact.
		Bows.wall(host, -4, 0, 8, 4, 4, 8);
		Creeper near = Arena.mob(host, 2, 7, 100);
		Bows.shoot(host, bow(NewQuivers.ECHO.get()), 15);
		Arena.ticks(host, 5);
		assertTrue(near.m_21223_() < 100);
		assertNotNull(near.m_21124_(MobEffects.f_19597_));
	}

	@Test
	void aFullChargeGhostShaftFliesThroughAWallAndHomesOnAnEnemy() {
		// The same setup with a plain quiver must leave the mob unhurt, which shows the wall stops
		// an ordinary shaft.
		for (boolean ghost : new boolean[] {true, false}) {
			StandInHost host = Arena.start();
			Item quiver = ghost ? NewQuivers.GHOST.get() : BowbashModItems.QUIVER.get();
			Bows.wall(host, -4, 0, 5, 4, 4, 5);
			// The mob is behind the wall at z 12 and 1.6 off the line, so the ghost shaft has to
			// pass through and also turn to hit it.
			Creeper mob = Arena.mob(host, 1.6, 12, 100);
			// A 40-tick draw gives the full charge the ghost effect needs.
			Bows.shoot(host, bow(quiver), 40);
			Arena.ticks(host, 20);
			assertEquals(ghost, mob.m_21223_() < 100);
			host.stop();
		}
	}

	@Test
	void aTropicalShaftKeepsItsSpeedUnderWater() {
		double[] speed = new double[2];
		for (int i = 0; i < 2; i++) {
			StandInHost host = Arena.start();
			// A water block state is built by hand, and a column 30 long and 3 high along the
			// flight line is filled with it.
			BlockState water = new BlockState(new Block(new ResourceLocation("minecraft", "water"), false, 0.6F, SoundType.f_56742_), Fluids.f_76193_.m_76145_());
			for (int z = 0; z < 30; z++)
				for (int y = 0; y < 3; y++)
					host.level.m_46597_(new BlockPos(0, y, z), water, 3);
			AbstractArrow arrow = Bows.shoot(host, bow(i == 0 ? BowbashModItems.TROPICAL_QUIVER.get() : BowbashModItems.QUIVER.get()), 15).get(0);
			Arena.ticks(host, 4);
			speed[i] = arrow.m_20184_().m_82553_();
			host.stop();
		}
		// After 4 ticks in water the tropical shaft must be moving more than three times as fast
		// as the plain one.
		assertTrue(speed[0] > 3 * speed[1], speed[0] + " vs " + speed[1]);
	}

	/** A creeper of 1 health that drops a diamond and 5 experience. */
	static Creeper loot(StandInHost host) {
		// The fixed experience value and the drop override make the kill's rewards known in
		// advance.
		Creeper mob = new Creeper(Arena.CREEPER, host.level) {
			{
				f_21364_ = 5;
			}

			@Override
			protected void m_5907_() {
				m_19983_(new ItemStack(Items.f_42415_));
			}
		};
		// At 1 health any hit kills it.
		mob.m_21153_(1);
		mob.m_6034_(0.5, 0, 5);
		host.level.m_7967_(mob);
		return mob;
	}

	static ItemStack stack(Item item, int n) {
		ItemStack stack = new ItemStack(item);
		stack.m_41764_(n);
		return stack;
	}

	static int count(StandInHost host, Item item) {
		// Sums the counts of every matching stack in the inventory.
		return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
	}

	static List<ItemEntity> itemsOnTheGround(StandInHost host) {
		// Item entities not yet removed, inside a 100-block box around the origin.
		return host.level.m_6443_(ItemEntity.class, new AABB(-50, -50, -50, 50, 50, 50), e -> !e.m_213877_());
	}

	@Test
	void aGrappleKillSendsDropsAndExperienceToTheShooterAndOverflowLandsAtTheirFeet() {
		StandInHost host = Arena.start();
		Creeper mob = loot(host);
		Bows.shoot(host, bow(BowbashModItems.GRAPPLE_QUIVER.get()), 15);
		Arena.ticks(host, 3);
		// After a grapple kill the diamond must be in the inventory, 5 experience credited, and
		// nothing left on the ground.
		assertTrue(!mob.m_6084_());
		assertEquals(1, count(host, Items.f_42415_));
		assertEquals(5, host.player.f_36079_);
		assertTrue(itemsOnTheGround(host).isEmpty());
		// A full inventory: the drop falls at the shooter's feet instead of being lost.
		host = Arena.start();
		loot(host);
		ItemStack bow = bow(BowbashModItems.GRAPPLE_QUIVER.get());
		// All 36 inventory slots get full stacks, so the diamond has nowhere to go.
		for (int i = 0; i < 36; i++)
			host.player.m_150109_().m_6836_(i, stack(Items.f_42583_, 64));
		host.player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, bow);
		// The bow item is called directly with its use duration less 15, the same 15-tick draw the
		// other shots use.
		bow.m_41720_().m_5551_(bow, host.level, host.player, bow.m_41720_().m_8105_(bow) - 15);
		Arena.ticks(host, 3);
		List<ItemEntity> ground = itemsOnTheGround(host);
		assertEquals(1, ground.size());
		// The single drop must be the diamond, lying within 1.5 blocks of the shooter.
		assertTrue(ground.get(0).m_32055_().m_150930_(Items.f_42415_) && ground.get(0).m_20270_(host.player) < 1.5);
	}

	@Test
	void aGrappleShaftPullsNearbyDropsIntoTheShootersInventory() {
		StandInHost host = Arena.start();
		Bows.wall(host, -4, 0, 8, 4, 4, 8);
		// The diamonds lie at (2, 7) beside the wall the shaft hits, so only the grapple's pull
		// can bring them in.
		host.level.m_7967_(new ItemEntity(host.level, 2, 0, 7, stack(Items.f_42415_, 3)));
		Bows.shoot(host, bow(BowbashModItems.GRAPPLE_QUIVER.get()), 15);
		Arena.ticks(host, 5);
		// All three diamonds must reach the inventory, with none left lying in the world.
		assertEquals(3, count(host, Items.f_42415_));
		assertTrue(itemsOnTheGround(host).isEmpty());
	}
}
