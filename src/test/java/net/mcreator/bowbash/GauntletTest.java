package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import host.StandInHost;
import net.mcreator.bowbash.armor.GauntletCombat;
import net.mcreator.bowbash.armor.GauntletCombat.GauntletGrabMessage;
import net.mcreator.bowbash.armor.GauntletCombat.GauntletPunchMessage;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;

/** Gauntlet punch combo, uppercut, grab and throw. */
class GauntletTest {
	static final EntityType<Creeper> MOB = EntityType.Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MISC).m_20699_(0.6F, 1.7F)
			.m_20712_("minecraft:creeper");

	/** The client is one for the whole run: nothing stays under its crosshair, the attack key is up. */
	@AfterEach
	void releaseTheClient() {
		Minecraft.m_91087_().f_91077_ = null;
		Minecraft.m_91087_().f_91066_.f_92096_.m_7249_(false);
	}

	/** A floor under the player (at 0.5, 0, 0.5, looking along +z) and the ground ahead. */
	static StandInHost start() {
		StandInHost host = TestHost.start();
		host.minecraft.m_91152_(null); // no screen left open by an earlier test
		for (int x = -4; x <= 4; x++)
			for (int z = -4; z <= 12; z++)
				host.level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50716_.m_49966_(), 3);
		return host;
	}

	/** A mob on the server, z blocks in front of the player. */
	static Creeper mob(StandInHost host, double z) {
		Creeper mob = new Creeper(MOB, host.level);
		mob.m_6034_(0.5, 0, 0.5 + z);
		host.level.m_7967_(mob);
		return mob;
	}

	/** The same, once a tick has sent the client its copy. */
	static Creeper tracked(StandInHost host, double z) {
		Creeper mob = mob(host, z);
		host.tick();
		return mob;
	}

	/** A netherite gauntlet in the main hand on both sides; ticks until the attack is fully charged. */
	static ItemStack gauntlet(StandInHost host, String choice) {
		ItemStack stack = new ItemStack(Gauntlets.ITEMS.get(Gauntlets.ITEMS.size() - 1));
		if (choice != null)
			stack.m_41698_("BowbashChoices").m_128379_(choice, true);
		host.player.m_8061_(EquipmentSlot.MAINHAND, stack);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, stack.m_41777_());
		for (int i = 0; i < 10; i++)
			host.tick();
		return stack;
	}

	/** Sends the punch until a swing lands (at mastery rank 0 one swing in five fails); the damage dealt. */
	static float punch(StandInHost host, Creeper mob, boolean offhand, byte kind) {
		float before = mob.m_21223_();
		for (int tries = 0; tries < 20 && mob.m_21223_() == before; tries++)
			BowbashMod.PACKET_HANDLER.sendToServer(new GauntletPunchMessage(mob.m_19879_(), offhand, kind));
		return before - mob.m_21223_();
	}

	static boolean clickAttack(StandInHost host) {
		return MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(host.minecraft.f_91066_.f_92096_));
	}

	static void runFor(StandInHost host, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			host.tick();
			Thread.sleep(10);
		}
	}

	@Test
	void attackKeyPunchesTheMobUnderTheCrosshair() throws Exception {
		StandInHost host = start();
		Creeper mob = tracked(host, 2);
		ShieldTest.mastery(host, "gauntlet", 5); // a mastered swing never fails
		gauntlet(host, null);
		host.minecraft.f_91077_ = new BlockHitResult(new Vec3(0, 1, 1), Direction.NORTH, new BlockPos(0, 1, 1), false);
		assertFalse(clickAttack(host), "a block under the crosshair keeps the vanilla click");
		host.minecraft.f_91077_ = new EntityHitResult(host.clientCopy(mob), mob.m_20182_());
		assertTrue(clickAttack(host));
		runFor(host, 600);
		assertTrue(mob.m_21223_() < 20F, "the fist landed on the server");
		// The first-person hand is drawn by the gauntlet renderer instead of the vanilla one.
		PoseStack pose = new PoseStack();
		MultiBufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder());
		assertTrue(MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, buffers, 0, 0, 0, host.localPlayer.m_21205_())));
		assertFalse(MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, buffers, 0, 0, 0, new ItemStack(Items.f_42383_))));
	}

	@Test
	void everyThirdStrikeOfTheComboIsTheUppercutOfTheGauntletsChoice() throws Exception {
		StandInHost host = start();
		Thread.sleep(1000); // an earlier test's combo has lapsed
		Creeper mob = tracked(host, 2);
		mob.m_21051_(Attributes.f_22278_).m_22118_(new AttributeModifier(UUID.randomUUID(), "stays in reach", 1.0,
				AttributeModifier.Operation.ADDITION));
		ShieldTest.mastery(host, "gauntlet", 5);
		gauntlet(host, "HeavyUppercut");
		host.minecraft.f_91077_ = new EntityHitResult(host.clientCopy(mob), mob.m_20182_());
		HitSoundTest.HEARD.clear();
		for (int strike = 1; strike <= 2; strike++) {
			clickAttack(host);
			runFor(host, 250);
		}
		assertTrue(mob.m_21223_() < 20F);
		assertFalse(HitSoundTest.HEARD.contains(BowbashSounds.HEAVY_UPPERCUT), "two punches");
		clickAttack(host);
		runFor(host, 450);
		assertTrue(HitSoundTest.HEARD.contains(BowbashSounds.HEAVY_UPPERCUT), "then the heavy uppercut lands");
	}

	@Test
	void uppercutAddsTheTierBonusAndHeavyUppercutNeedsTheChoice() {
		StandInHost host = start();
		ItemStack stack = gauntlet(host, null);
		float punch = punch(host, mob(host, 1.5), false, GauntletCombat.PUNCH);
		gauntlet(host, null);
		Creeper lifted = mob(host, 1.5);
		assertEquals(punch + Gauntlets.Tier.NETHERITE.uppercut, punch(host, lifted, false, GauntletCombat.UPPERCUT), 1e-4);
		assertTrue(lifted.m_20184_().f_82480_ >= 0.1);
		// Without the heavy choice the heavy uppercut is a plain one.
		gauntlet(host, null);
		Creeper plain = mob(host, 1.5);
		punch(host, plain, false, GauntletCombat.HEAVY_UPPERCUT);
		assertTrue(plain.m_20184_().f_82480_ != 0.75);
		gauntlet(host, "HeavyUppercut");
		Creeper launched = mob(host, 1.5);
		punch(host, launched, false, GauntletCombat.HEAVY_UPPERCUT);
		assertEquals(0.75, launched.m_20184_().f_82480_, 1e-6);
		assertEquals(1.1, launched.m_20184_().f_82481_, 1e-6);
		// The punching hand's choice counts: beside a heavy main-hand gauntlet, a plain off-hand one gives a plain uppercut.
		host.player.m_8061_(EquipmentSlot.OFFHAND, stack.m_41777_());
		Creeper offPlain = mob(host, 1.5);
		punch(host, offPlain, true, GauntletCombat.HEAVY_UPPERCUT);
		assertTrue(offPlain.m_20184_().f_82480_ != 0.75);
		// An off-hand punch swings the off-hand gauntlet and leaves the hands as they were.
		host.player.m_8061_(EquipmentSlot.OFFHAND, stack);
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
		Creeper off = mob(host, 1.5);
		assertTrue(punch(host, off, true, GauntletCombat.PUNCH) > 0);
		assertTrue(GauntletCombat.isGauntlet(host.player.m_21206_()));
		// Out of reach, nothing happens.
		Creeper far = mob(host, 8);
		assertEquals(0F, punch(host, far, false, GauntletCombat.PUNCH));
	}

	@Test
	void grabCarriesTheMobAndAnAimedThrowSlamsIt() {
		StandInHost host = start();
		gauntlet(host, "Grab");
		Creeper mob = mob(host, 2);
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(mob.m_19879_()));
		assertTrue(GauntletCombat.holding(host.player));
		assertTrue(mob.m_21525_(), "a carried mob has no AI");
		host.tick();
		// Held 1.1 + half its width ahead of the eyes, lowered by half its height.
		assertEquals(0.5 + 1.4, mob.m_20189_(), 1e-4);
		assertEquals(host.player.m_146892_().f_82480_ - 0.85, mob.m_20186_(), 1e-4);
		// A wall under the crosshair: the throw flies at it and slams for 6 + the tier's uppercut.
		host.level.m_46597_(new BlockPos(0, 1, 5), Blocks.f_50622_.m_49966_(), 3);
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(GauntletGrabMessage.THROW));
		assertFalse(GauntletCombat.holding(host.player));
		assertFalse(mob.m_21525_());
		for (int i = 0; i < 10; i++)
			host.tick();
		assertEquals(20F - 6F - Gauntlets.Tier.NETHERITE.uppercut, mob.m_21223_(), 1e-4);
	}

	@Test
	void grabIsRefusedWithoutTheChoiceAndEveryReleaseRestoresTheAi() {
		StandInHost host = start();
		gauntlet(host, null);
		Creeper mob = mob(host, 2);
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(mob.m_19879_()));
		assertFalse(GauntletCombat.holding(host.player));
		gauntlet(host, "Grab");
		mob.m_21557_(true);
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(mob.m_19879_()));
		assertTrue(GauntletCombat.holding(host.player));
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(GauntletGrabMessage.DROP));
		assertFalse(GauntletCombat.holding(host.player));
		assertTrue(mob.m_21525_(), "the mob's own no-AI flag is kept");
		assertEquals(20F, mob.m_21223_());
		// Losing the gauntlet breaks the hold on the next tick.
		mob.m_21557_(false);
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(mob.m_19879_()));
		host.player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		host.tick();
		assertFalse(GauntletCombat.holding(host.player));
		assertFalse(mob.m_21525_());
		// Leaving lets go too.
		gauntlet(host, "Grab");
		BowbashMod.PACKET_HANDLER.sendToServer(new GauntletGrabMessage(mob.m_19879_()));
		assertTrue(mob.m_21525_());
		host.stop();
		assertFalse(GauntletCombat.holding(host.player));
		assertFalse(mob.m_21525_());
	}

	@Test
	void holdingAttackOnAMobGrabsItAndLettingGoThrowsIt() throws Exception {
		StandInHost host = start();
		Creeper mob = tracked(host, 2);
		gauntlet(host, "Grab");
		host.minecraft.f_91077_ = new EntityHitResult(host.clientCopy(mob), mob.m_20182_());
		host.minecraft.f_91066_.f_92096_.m_7249_(true);
		assertTrue(clickAttack(host));
		runFor(host, 500);
		assertTrue(GauntletCombat.holding(host.player));
		host.minecraft.f_91066_.f_92096_.m_7249_(false);
		runFor(host, 50);
		assertFalse(GauntletCombat.holding(host.player));
		assertTrue(mob.m_20184_().f_82481_ > 1, "thrown along the look direction");
	}
}
