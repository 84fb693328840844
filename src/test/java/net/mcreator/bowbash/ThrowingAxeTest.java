/*
 * Throws the mod's iron throwing axe and follows the ThrownAxe entity it spawns. toss holds the
 * axe, winds up for a given number of ticks and lets go, then returns the first ThrownAxe found in
 * the level, or null. Other tests check that the thrown axe leaves the hand, hurts a mob ahead,
 * flies out past 4 and is removed once home, with the axe back in the inventory. A short wind-up
 * throws nothing. The client copy gets a ThrownAxeRenderer that draws it at different angles at
 * different partial ticks.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import host.StandInHost;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.client.ThrownAxeRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The throwing axe, its boomerang flight home, and its renderer. */
class ThrowingAxeTest {
	private static List<ThrownAxe> flying(StandInHost host) {
		// Looks for ThrownAxe entities in a 120-block cube around the origin; the predicate
		// accepts every one found.
		return host.level.m_6443_(ThrownAxe.class, new AABB(-60, -60, -60, 60, 60, 60), a -> true);
	}

	private static ThrownAxe toss(StandInHost host, int windUp) {
		Arena.master(host);
		ItemStack axe = Arena.hold(host, EquipmentSlot.MAINHAND, Arena.item("iron_throwing_axe"));
		axe.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, windUp);
		host.player.m_21253_();
		// Calls flying twice: once to test for emptiness, then again to take the first axe.
		return flying(host).isEmpty() ? null : flying(host).get(0);
	}

	@Test
	void aThrownAxeHitsThenArcsBackToItsThrower() {
		StandInHost host = Arena.start();
		Creeper mob = Arena.mob(host, 0.5, 6, 100);
		ThrownAxe axe = toss(host, 12);
		assertTrue(host.player.m_21205_().m_41619_(), "the axe left the hand");
		assertEquals(1, axe.getItem().m_41773_());
		double farthest = 0;
		// Ticks up to 100 times, stopping early once the axe is removed, while tracking the
		// largest value of the position reading.
		for (int i = 0; i < 100 && !axe.m_213877_(); i++) {
			host.tick();
			farthest = Math.max(farthest, axe.m_20189_());
		}
		// From 100 health, the mob must be down by at least 7.
		assertTrue(mob.m_21223_() <= 100 - 7, "thrown damage: " + mob.m_21223_());
		assertTrue(farthest > 4, "it flew out to " + farthest);
		assertTrue(axe.m_213877_(), "and came home");
		assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Arena.item("iron_throwing_axe"))));
	}

	@Test
	void aShortWindUpThrowsNothing() {
		StandInHost host = Arena.start();
		// Five ticks of wind-up is too short: no entity is spawned and the axe stays in the hand.
		assertEquals(null, toss(host, 5));
		assertFalse(host.player.m_21205_().m_41619_());
	}

	@Test
	void theClientsCopyOfTheAxeIsDrawnSpinningInFlight() {
		StandInHost host = Arena.start();
		ThrownAxe thrown = toss(host, 12);
		host.tick();
		ThrownAxe axe = host.clientCopy(thrown);
		assertInstanceOf(ThrownAxeRenderer.class, Minecraft.m_91087_().m_91290_().m_114382_(axe));
		List<Matrix4f> drawn = new ArrayList<>();
		ItemRenderer items = new ItemRenderer() {
			@Override
			public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
				assertTrue(stack.m_150930_(Arena.item("iron_throwing_axe")), "the thrown axe, sent with the copy");
				drawn.add(new Matrix4f(poseStack.m_85850_().m_252922_()));
			}
		};
		ThrownAxeRenderer renderer = new ThrownAxeRenderer(new EntityRendererProvider.Context(Minecraft.m_91087_().m_91290_(), items, Minecraft.m_91087_().m_167973_()));
		// Renders the same copy at partial ticks 0 and 0.5; the two recorded matrices must differ,
		// so the turn depends on the partial tick.
		renderer.m_7392_(axe, 0, 0, new PoseStack(), null, 0);
		renderer.m_7392_(axe, 0, 0.5f, new PoseStack(), null, 0);
		assertEquals(2, drawn.size());
		assertNotEquals(drawn.get(0), drawn.get(1), "half a tick later it has turned");
	}
}
