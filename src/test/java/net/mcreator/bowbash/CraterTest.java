/*
 * Tests slam cracks and craters drawn as decals on the client. start lays a 5 by 5 floor at y -1
 * in both the server and client levels and empties the client's decal list, which decals reads by
 * reflection. A SlamImpactMessage sent to the server either leaves one decal, whose size, texture
 * and turn are checked, or is refused. CraterMessages sent to the player's client fill the list up
 * to its cap.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.CraterDecals;
import net.mcreator.bowbash.crater.CraterMessage;
import net.mcreator.bowbash.crater.Craters;
import net.mcreator.bowbash.crater.SlamImpactMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

/** A slam impact reported by the client carves a crack decal on the client. */
class CraterTest {
	/** The client's live decals (what CraterDecals draws each frame). */
	@SuppressWarnings("unchecked")
	static List<Object> decals() {
		try {
			// The field is read by reflection and gives the live list itself, so calling clear()
			// on it empties what CraterDecals draws.
			var field = CraterDecals.class.getDeclaredField("CRATERS");
			field.setAccessible(true);
			return (List<Object>) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object part(Object decal, String component) throws ReflectiveOperationException {
		// Each part of a decal is read through a no-argument method of that name on the decal's
		// class.
		var accessor = decal.getClass().getDeclaredMethod(component);
		accessor.setAccessible(true);
		return accessor.invoke(decal);
	}

	static StandInHost start() {
		StandInHost host = TestHost.start();
		// The floor goes into both levels, with x and z from -2 to 2, so the server and the client
		// find the same ground.
		for (Level level : new Level[] {host.level, host.clientLevel})
			for (int x = -2; x <= 2; x++)
				for (int z = -2; z <= 2; z++)
					level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50716_.m_49966_(), 3);
		decals().clear();
		return host;
	}

	@Test
	void aSlamImpactCracksTheGroundAlongThePlayersFacing() throws ReflectiveOperationException {
		StandInHost host = start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		// The 90 set here comes back as a turn of -90 × 0.017453292, about -1.5708.
		host.player.m_146922_(90);
		BowbashMod.PACKET_HANDLER.sendToServer(new SlamImpactMessage(1.5, 0, 1.5));
		assertEquals(1, decals().size());
		Object crack = decals().get(0);
		assertEquals(Craters.SLAM_SIZE, part(crack, "size"));
		assertEquals("textures/slam_particle.png", part(crack, "texture").toString().replace("bowbash:", ""));
		assertEquals(-90 * 0.017453292F, (float) part(crack, "turn"), 1e-4);
	}

	@Test
	void slamsAreRefusedOverAirTooFarAwayOrWithoutTwoHandsOnASword() {
		StandInHost host = start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		BowbashMod.PACKET_HANDLER.sendToServer(new SlamImpactMessage(0.5, 3, 0.5)); // air below
		BowbashMod.PACKET_HANDLER.sendToServer(new SlamImpactMessage(0.5, 0, 6.5)); // beyond 5 blocks
		host.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42411_));
		BowbashMod.PACKET_HANDLER.sendToServer(new SlamImpactMessage(0.5, 0, 0.5)); // off-hand busy
		host.player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
		BowbashMod.PACKET_HANDLER.sendToServer(new SlamImpactMessage(0.5, 0, 0.5)); // not sword-like
		// None of the four messages left a decal.
		assertEquals(0, decals().size());
	}

	@Test
	void theClientKeepsAtMost32Decals() throws ReflectiveOperationException {
		StandInHost host = start();
		// Forty craters with x stepping by 1/20, from 0 up to 1.95.
		for (int i = 0; i < 40; i++)
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> host.player),
					new CraterMessage(i / 20.0, 0, 0, 1.5f, Craters.CRATER, Float.NaN));
		assertEquals(32, decals().size());
		// The oldest went first.
		assertEquals(8 / 20.0, (double) part(decals().get(0), "x"), 1e-9);
		// Craters.CRATER gives the crater texture, not the slam crack's.
		assertEquals("textures/slam_crater.png", part(decals().get(0), "texture").toString().replace("bowbash:", ""));
	}
}
