package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import host.StandInHost;
import net.mcreator.bowbash.client.GrappleClient;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.rope.ClientTether;
import net.mcreator.bowbash.rope.Tether;
import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

/** A full-charge grapple shaft ropes a creature or anchors on a block; the client swings on it and lets go. */
class GrappleTest {
	static ItemStack bow() {
		return Bows.bow(BowbashModItems.COPPER_BOW.get(), BowbashModItems.GRAPPLE_QUIVER.get());
	}

	@AfterEach
	void reset() {
		ClientTether.clear();
		ClientTether.clearOthers();
	}

	@Test
	void aBlockHitAnchorsTheRopeTheClientSwingsOnItAndJumpLetsGo() {
		StandInHost host = Arena.start();
		Bows.wall(host, -4, 0, 8, 4, 4, 8);
		// A draw of 15 is what the assertion below calls partial, so no anchor appears. The shot
		// with a draw of 40 right after it is the one that ropes.
		Bows.shoot(host, bow(), 15);
		Arena.ticks(host, 5);
		assertNull(ClientTether.anchor(), "a partial draw is no rope");
		Bows.shoot(host, bow(), 40);
		Arena.ticks(host, 5);
		Vec3 anchor = ClientTether.anchor();
		assertNotNull(anchor);
		// The wall's third and sixth bounds are both 8, so a block hit must put the anchor's
		// checked coordinate within 0.2 of that plane.
		assertEquals(8, anchor.f_82481_, 0.2);
		// The floor gives way under the player: the rope holds the swing on its sphere.
		for (int x = -2; x <= 2; x++)
			for (int z = 0; z <= 7; z++)
				host.level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50016_.m_49966_(), 3);
		// This tick comes after the floor is removed, and the rope length is read from it. The
		// length must be over 2, and it then bounds every later tick of the swing.
		host.tick();
		double length = ClientTether.length();
		assertTrue(length > 2);
		for (int t = 0; t < 10; t++) {
			host.tick();
			// The rope point at partial tick 1 must stay within the length of the anchor. The 1e-6
			// slack absorbs rounding, so a player held exactly on the sphere still passes.
			assertTrue(GrappleClient.ropePoint(host.localPlayer, 1).m_82554_(anchor) <= length + 1e-6);
		}
		assertTrue(host.localPlayer.m_20186_() < 0.5 && host.localPlayer.m_20189_() > 1.5, "it swings down toward the wall");
		// The key is held for one tick and then released. That is the let-go input: afterwards the
		// anchor reads null and the length reads -1.
		host.minecraft.f_91066_.f_92089_.m_7249_(true);
		host.tick();
		host.minecraft.f_91066_.f_92089_.m_7249_(false);
		assertNull(ClientTether.anchor());
		assertEquals(-1, ClientTether.length());
	}

	@Test
	void aCreatureHitIsRopedUntilItGoesTooFar() {
		StandInHost host = Arena.start();
		Creeper mob = Arena.mob(host, 0.5, 5, 20);
		Bows.shoot(host, bow(), 40);
		Arena.ticks(host, 3);
		assertSame(mob, Tether.target(host.player));
		assertEquals(mob.m_19879_(), ClientTether.target(host.clientLevel).m_19879_());
		mob.m_6034_(0.5, 0, 50);
		Arena.ticks(host, 2);
		assertNull(Tether.target(host.player));
		assertNull(ClientTether.target(host.clientLevel));
	}

	@Test
	void theRopeRendererDropsRopesOfPlayersNoLongerThere() {
		StandInHost host = Arena.start();
		// Id 9999 matches no entity in the fresh arena, while the local player's id does. After
		// one render pass, only that second key may remain.
		ClientTether.others().put(9999, new Object[] {-1, new Vec3(0, 5, 0)});
		ClientTether.others().put(host.localPlayer.m_19879_(), new Object[] {-1, new Vec3(0, 5, 0)});
		// Posting the after-entities stage event runs the rope renderer's listener directly, with
		// no real frame.
		MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), new Matrix4f(), 1, new Camera()));
		assertEquals(java.util.Set.of(host.localPlayer.m_19879_()), ClientTether.others().keySet());
	}
}
