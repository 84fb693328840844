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
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** Job 25: sword swings from the client, multi-target hits, dual wield and X-cut, slams, zweihander combat. */
class SwingTest {
	private static final Item SWORD = Items.f_42393_; // netherite sword: 8 damage

	private static StandInHost ready(Supplier<Item> main, Item off) {
		StandInHost host = Arena.start();
		Arena.hold(host, EquipmentSlot.MAINHAND, main.get());
		if (off != null)
			Arena.hold(host, EquipmentSlot.OFFHAND, off);
		Arena.master(host);
		Arena.ticks(host, 30); // a full attack charge
		return host;
	}

	private static void swing(byte kind, float charge, LivingEntity... targets) {
		BowbashMod.PACKET_HANDLER.sendToServer(new SwingHits.SwingHitMessage(Arrays.stream(targets).mapToInt(LivingEntity::m_19879_).toArray(), false, kind, charge));
	}

	private static float lost(LivingEntity mob) {
		return mob.m_21233_() - mob.m_21223_();
	}

	@Test
	void aClientSwingReachesTheServerAndPaysItsStamina() throws InterruptedException {
		StandInHost host = ready(() -> Arena.item("iron_longsword"), null);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Arena.item("iron_longsword")));
		Arena.ticks(host, 30);
		InputEvent.InteractionKeyMappingTriggered press = new InputEvent.InteractionKeyMappingTriggered(Minecraft.m_91087_().f_91066_.f_92096_);
		assertTrue(MinecraftForge.EVENT_BUS.post(press), "the mod's swing takes over the attack");
		Thread.sleep(1050);
		host.tick();
		assertEquals(Stamina.MAX - SwingHits.LONGSWORD_SWING_COST, Stamina.get(host.player), 0.01);
	}

	@Test
	void everyTargetOfABatchIsHitAtTheSwingsFullStrength() {
		for (Item weapon : List.of(SWORD, new AxeItem(new Item.Properties()))) {
			StandInHost host = ready(() -> weapon, null);
			float full = (float) host.player.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
			Creeper a = Arena.mob(host, 0.5, 2, 100), b = Arena.mob(host, 1.5, 2, 100), far = Arena.mob(host, 0.5, 9, 100);
			swing(SwingHits.KIND_NORMAL, 0, a, b, far);
			assertTrue(lost(a) >= full && lost(b) >= full, weapon + ": " + lost(a) + ", " + lost(b));
			assertEquals(0, lost(far), 0.01, "out of reach");
		}
	}

	@Test
	void dualWieldedXCutFollowsUpWithTheOffhand() {
		StandInHost host = ready(() -> SWORD, SWORD);
		Creeper a = Arena.mob(host, 0.5, 2, 100);
		swing(SwingHits.KIND_X_CUT, 0, a);
		assertTrue(lost(a) > 8 + 8, "main hand plus the offhand crit: " + lost(a));
	}

	@Test
	void slamsCritAndAChargedSlamHitsHarder() {
		StandInHost host = ready(() -> SWORD, null);
		Creeper slammed = Arena.mob(host, 0.5, 2, 100), charged = Arena.mob(host, 1.5, 2, 100);
		swing(SwingHits.KIND_SLAM, 0, slammed);
		assertTrue(lost(slammed) >= 12, "a 1.5x crit: " + lost(slammed));
		assertEquals(Stamina.MAX - SwingHits.SLAM_COST, Stamina.get(host.player), 0.01);
		Arena.ticks(host, 30);
		Stamina.set(host.player, Stamina.MAX);
		swing(SwingHits.KIND_CHARGE_SLAM, 1, charged);
		assertTrue(lost(charged) >= 8 * 1.5f * 3, "a crit at 3x: " + lost(charged));
		assertEquals(Stamina.MAX - SwingHits.CHARGE_SLAM_MAX_COST, Stamina.get(host.player), 0.01);
	}

	@Test
	void aFullGripZweihanderSwingPaysOnceAndHalfSwordingHitsSofter() {
		StandInHost host = ready(() -> Arena.item("iron_zweihander"), null);
		Creeper a = Arena.mob(host, 0.5, 2, 100), b = Arena.mob(host, 1.5, 2, 100);
		Stamina.set(host.player, 5);
		swing(SwingHits.KIND_NORMAL, 0, a, b);
		assertEquals(0, lost(a) + lost(b), 0.01, "no stamina, no hit");
		Stamina.set(host.player, Stamina.MAX);
		// Slams crit for sure (1.5x of 10), so only the grip makes the difference.
		swing(SwingHits.KIND_SLAM, 0, a, b);
		assertEquals(Stamina.MAX - 10 - SwingHits.SLAM_COST, Stamina.get(host.player), 0.01);
		assertTrue(lost(a) >= 15 && lost(b) >= 15, "full strength for both: " + lost(a) + ", " + lost(b));
		Creeper c = Arena.mob(host, 0.5, 2.5, 100);
		host.player.m_21205_().m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, 30);
		swing(SwingHits.KIND_SLAM, 0, c);
		assertTrue(lost(c) >= 9 && lost(c) <= 12, "half-sword: " + lost(c));
	}
}
