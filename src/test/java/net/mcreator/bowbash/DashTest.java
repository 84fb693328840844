/*
 * Drives dashes the way a player would, through the client's key mappings, or through dash
 * messages sent to the server, in a host kept in a field. Each test calls start, which gives both
 * sides the same main-hand item and lets the players land over 12 ticks. After every test, keysUp
 * releases all keys and waits out the dash cooldown. Results are read from server and client
 * stamina, the client player's velocity, server positions, immunity, mob damage and crater decals.
 * Many expected speeds follow from 6.5 times a move's distance factor divided by 4 per tick.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.DashAnimation;
import net.mcreator.bowbash.client.DodgeSetting;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.dash.BowDashMessage;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.lockon.LockTarget;
import net.mcreator.bowbash.lockon.LockTargetsMessage;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Dashes, sword dash moves and the auto dodge. */
class DashTest {
	/**
	 * Set by start and read by every helper and by keysUp, so keysUp depends on the test having
	 * called start.
	 */
	StandInHost host;

	/** A fresh world on a floor, the same stack in both sides' main hands, keys up, players landed. */
	StandInHost start(Supplier<ItemStack> held) {
		host = Arena.start();
		// The server player gets a copy of the stack and the client player gets the supplied one,
		// so the two sides never share one stack object.
		host.player.m_8061_(EquipmentSlot.MAINHAND, held.get().m_41777_());
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, held.get());
		// Twelve ticks let both players settle on the floor before any dash, since DOWN and other
		// rules depend on being grounded.
		ticks(12);
		return host;
	}

	@AfterEach
	void keysUp() {
		// Every key is released so a key held in one test cannot start a dash in the next.
		for (KeyMapping key : host.minecraft.f_91066_.f_92059_)
			key.m_7249_(false);
		ticks(12); // lets the client's dash cooldown run out
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++)
			host.tick();
	}

	/**
	 * Pressed for one tick and released for one tick. Two calls in a row, or one call followed by
	 * holding the key, make the double tap that triggers a dash.
	 */
	void tap(KeyMapping key) {
		key.m_7249_(true);
		host.tick();
		key.m_7249_(false);
		host.tick();
	}

	Creeper creeper(double x, double z) {
		return Arena.mob(host, x, z, 20);
	}

	/**
	 * Damage taken is read as max health minus current health, so it assumes the mob began at full
	 * health.
	 */
	float hurtBy(Creeper mob) {
		return mob.m_21233_() - mob.m_21223_();
	}

	@Test
	void doubleTappingForwardDashesWithStaminaAndInvulnerability() {
		start(() -> new ItemStack(Items.f_42393_));
		KeyMapping forward = host.minecraft.f_91066_.f_92085_;
		// Tapping forward once and then holding it down is the double tap that triggers the dash.
		tap(forward);
		forward.m_7249_(true);
		host.tick();
		// A sword dash: 50 stamina, a push of 6.5 * 0.6 / 4 blocks a tick along the facing (+Z) and a hop.
		assertEquals(50, Stamina.get(host.player));
		assertEquals(50, ClientStamina.get());
		// Worked: 6.5 * 0.6 / 4 = 0.975 blocks per tick along +Z, the direction the player faces.
		assertEquals(6.5 * 0.6 / 4, host.localPlayer.m_20184_().f_82481_, 1e-3);
		assertEquals(BowDash.GROUND_LIFT, host.localPlayer.m_20184_().f_82480_, 1e-3);
		assertTrue(DashAnimation.active());
		// Invulnerable for 10 ticks: attacks are cancelled.
		assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.player.m_269291_().m_269425_(), 4)));
		// The other damage source is not cancelled, so immunity does not block every attack.
		assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.player.m_269291_().m_269341_(), 4)));
		// After 6 ticks the server player is past z 3.5. After 5 more ticks (11 in all) the
		// 10-tick immunity has ended.
		ticks(6);
		assertTrue(host.player.m_20189_() > 3.5, "the dash carried the player on the server");
		ticks(5);
		assertFalse(BowDash.immune(host.player));
		assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.player.m_269291_().m_269425_(), 4)));
	}

	@Test
	void inKeyModeTheDodgeKeyDashesAndDoubleTapsDoNot() {
		start(() -> new ItemStack(Items.f_42393_));
		// Turns key mode on. The finally block switches it off again and releases the dodge key
		// even if an assertion fails.
		DodgeSetting.option().m_231514_(true);
		try {
			KeyMapping right = host.minecraft.f_91066_.f_92088_;
			// In key mode two taps of right cost nothing, so stamina stays at 100.
			tap(right);
			tap(right);
			assertEquals(100, Stamina.get(host.player));
			right.m_7249_(true);
			host.tick();
			DodgeSetting.DODGE.m_7249_(true);
			host.tick();
			assertEquals(50, Stamina.get(host.player));
			// The dash goes right at -0.975 on X, the mirror of the forward case.
			assertEquals(-6.5 * 0.6 / 4, host.localPlayer.m_20184_().f_82479_, 1e-3); // right of +Z is -X
		} finally {
			DodgeSetting.DODGE.m_7249_(false);
			DodgeSetting.option().m_231514_(false);
		}
	}

	@Test
	void theServerRefusesDashesTooSoonUnaffordableOrWithNothingToDashWith() {
		start(() -> new ItemStack(Items.f_42393_));
		// The first message from 100 stamina costs 50.
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.LEFT));
		assertEquals(50, Stamina.get(host.player));
		ticks(3);
		// Sent 3 ticks after the last dash, within the 5-tick gap, so it is refused and stamina
		// stays at 50.
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.LEFT));
		assertEquals(50, Stamina.get(host.player)); // within 5 ticks of the last dash
		ticks(15);
		// With 30 stamina, below the 50 cost, the dash is refused and grants no immunity.
		Stamina.set(host.player, 30);
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.LEFT));
		assertEquals(30, Stamina.get(host.player));
		assertFalse(BowDash.immune(host.player));
		// DOWN only while airborne.
		Stamina.set(host.player, 100);
		// The player is on the ground, so a DOWN dash is refused.
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.DOWN));
		assertEquals(100, Stamina.get(host.player));
		// With this item in the main hand the server finds nothing to dash with and charges no
		// stamina.
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.LEFT));
		assertEquals(100, Stamina.get(host.player));
	}

	@Test
	void anUpDashTakesNoFallDamageAndADiveCratersOnLanding() {
		start(() -> new ItemStack(Items.f_42393_));
		// A double tap of this key makes an up dash, and the client velocity is checked against
		// UP_SPEED.
		tap(host.minecraft.f_91066_.f_92089_);
		tap(host.minecraft.f_91066_.f_92089_);
		assertEquals(BowDash.UP_SPEED, host.localPlayer.m_20184_().f_82480_, 0.2);
		// The player rises over 4 blocks on the server too, and falls back unhurt.
		ticks(8);
		assertTrue(host.player.m_20186_() > 4);
		ticks(22);
		assertTrue(host.player.m_20096_());
		assertEquals(host.player.m_21233_(), host.player.m_21223_());
		// A dive from the air: sneak, then the landing makes a crater decal on the client.
		int before = CraterTest.decals().size();
		// The client player is lifted to y 6, with one tick to sync, so that sneaking counts as a
		// dive from the air.
		host.localPlayer.m_6034_(0.5, 6, 0.5);
		host.tick();
		host.minecraft.f_91066_.f_92090_.m_7249_(true);
		host.tick();
		assertEquals(BowDash.DOWN_SPEED, host.localPlayer.m_20184_().f_82480_, 0.2);
		assertEquals(before, CraterTest.decals().size());
		// Thirty ticks are enough to fall and land. The landing adds exactly one decal, and the
		// player takes no fall damage.
		ticks(30);
		assertEquals(before + 1, CraterTest.decals().size());
		assertEquals(host.player.m_21233_(), host.player.m_21223_());
	}

	@Test
	void aDashWithADrawnLockedBowFiresOneVolley() {
		start(() -> new ItemStack(BowbashModItems.IRON_BOW.get()));
		ItemStack arrows = new ItemStack(Items.f_42412_);
		arrows.m_41764_(16);
		host.player.m_150109_().m_36054_(arrows);
		Creeper mob = creeper(0.5, 12.5);
		BowbashMod.PACKET_HANDLER.sendToServer(new LockTargetsMessage(List.of(LockTarget.entity(mob))));
		// Starting to use the bow and holding it for 25 ticks draws it, so the dash that follows
		// has a drawn, locked bow.
		host.player.m_6672_(InteractionHand.MAIN_HAND);
		ticks(25);
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(BowDash.Direction.LEFT));
		assertFalse(host.player.m_6117_()); // the dash released the draw
		// The box around the player is inflated by 40 blocks, which reaches the mob at z 12.5, and
		// it must hold exactly one arrow.
		assertEquals(1, host.level.m_6443_(AbstractArrow.class, host.player.m_20191_().m_82400_(40), e -> true).size());
	}

	@Test
	void swordDashMovesStrikeFromTheChosenSlot() {
		// The moves are picked on a sword stack first, and only after that is a world started
		// holding it.
		TestHost.start();
		ItemStack sword = new ItemStack(Items.f_42393_);
		// pick returns false for a move offered in a different slot, and for the dagger in the UP
		// slot.
		assertFalse(DashMove.pick(sword, DashMove.Slot.STRAFE, DashMove.THRUST)); // wrong slot
		assertFalse(DashMove.pick(new ItemStack(BowbashModItems.IRON_DAGGER.get()), DashMove.Slot.UP, DashMove.JUMP_SLAM));
		assertTrue(DashMove.pick(sword, DashMove.Slot.UP, DashMove.JUMP_SLAM));
		// The sword's DOWN slot is empty, so forDash falls back to the move picked for UP.
		assertEquals(DashMove.JUMP_SLAM, DashMove.forDash(sword, BowDash.Direction.DOWN)); // the empty down slot falls back
		assertTrue(DashMove.pick(sword, DashMove.Slot.FORWARD, DashMove.THRUST));
		start(() -> sword);
		// The mob is 4.5 blocks ahead, which the stab reaches only after the dash has moved the
		// player.
		Creeper mob = creeper(0.5, 4.5); // out of reach until the dash carries the player on the server
		KeyMapping forward = host.minecraft.f_91066_.f_92085_;
		tap(forward);
		tap(forward);
		ticks(8);
		// THRUST: one critical stab at 1.5x attack damage, at 0.9x the dash cost.
		assertEquals(host.player.m_21133_(Attributes.f_22281_) * 1.5, hurtBy(mob), 1e-3);
		// Worked: THRUST costs 0.9 * 50 = 45, so 100 - 45 = 55 stamina remains.
		assertEquals(55, Stamina.get(host.player), 1e-3);
	}

	@Test
	void aGroundSlamDrainsTheBarAndLandsWithOneCrater() {
		ItemStack sword = new ItemStack(Items.f_42393_);
		DashMove.pick(sword, DashMove.Slot.DOWN, DashMove.GROUND_SLAM);
		start(() -> sword);
		Creeper mob = creeper(0.5, 2.5);
		int before = CraterTest.decals().size();
		// 80 stamina, and the draining slam then takes all of it, leaving 0.
		Stamina.set(host.player, 80);
		host.localPlayer.m_6034_(0.5, 5, 0.5);
		host.tick();
		host.minecraft.f_91066_.f_92090_.m_7249_(true);
		host.tick();
		assertEquals(0, Stamina.get(host.player)); // a draining move costs all that is left
		ticks(20);
		// GROUND_SLAM deals 1.2 times attack damage to the mob 2.5 blocks away.
		assertEquals(host.player.m_21133_(Attributes.f_22281_) * 1.2, hurtBy(mob), 1e-3);
		assertEquals(before + 1, CraterTest.decals().size());
	}

	@Test
	void aChargeDashRushesOnReleaseAndNotWhenCancelled() {
		ItemStack sword = new ItemStack(Items.f_42393_);
		DashMove.pick(sword, DashMove.Slot.FORWARD, DashMove.CHARGE_DASH);
		start(() -> sword);
		// One mob is close at z 1.2 and one far at z 7.5. The far one can be hit only if the rush
		// carries the player there on the server.
		Creeper mob = creeper(0.5, 1.2), far = creeper(0.5, 7.5);
		KeyMapping forward = host.minecraft.f_91066_.f_92085_;
		tap(forward);
		forward.m_7249_(true);
		host.tick();
		ticks(10); // winding up
		// Sneaking during the wind-up cancels the charge, so no damage is dealt.
		host.minecraft.f_91066_.f_92090_.m_7249_(true); // sneak cancels: STOP
		host.tick();
		host.minecraft.f_91066_.f_92090_.m_7249_(false);
		forward.m_7249_(false);
		ticks(20);
		assertEquals(0, hurtBy(mob));
		Stamina.set(host.player, 100);
		tap(forward);
		forward.m_7249_(true);
		host.tick();
		ticks(10);
		forward.m_7249_(false); // release: RELEASE_CHARGE
		ticks(3);
		// Worked: the expected hit is attack speed times attack damage, halved.
		float hit = (float) (host.player.m_21133_(Attributes.f_22283_) * host.player.m_21133_(Attributes.f_22281_) / 2);
		assertEquals(hit, hurtBy(mob), 1e-3);
		ticks(5);
		assertEquals(hit, hurtBy(far), 1e-3, "the run carries the player on the server to the far one");
	}

	@Test
	void autoDodgeSidestepsAwayFromTheAttacker() {
		start(() -> ItemStack.f_41583_);
		ItemStack chest = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bowbash", "copper_chainmail_chestplate")));
		List<SkillTree.Node> nodes = SkillTree.Kind.CHAINMAIL.nodes();
		// Adds every SIDESTEP node in the chainmail tree to the chestplate. The later comment
		// counts four picks.
		for (int i = 0; i < nodes.size(); i++)
			if (nodes.get(i).upgrade() == SkillTree.Upgrade.SIDESTEP)
				chest = Skills.withNode(chest, i);
		host.player.m_8061_(EquipmentSlot.CHEST, chest);
		Creeper mob = creeper(-2.5, 0.5); // on the player's right (facing +Z)
		for (int i = 0; i < 20; i++) // no attacker (magic): never dodged
			MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.player.m_269291_().m_269425_(), 4));
		assertFalse(BowDash.immune(host.player));
		// A blast the creeper set off (not a telegraphed melee swing).
		for (int i = 0; i < 60 && !BowDash.immune(host.player); i++)
			MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(host.player, host.player.m_269291_().m_269036_(null, mob), 4));
		assertTrue(BowDash.immune(host.player)); // 40% a roll with four Sidestep picks
		assertTrue(DashAnimation.active());
		// Sidestep to the left (+X), a short 0.2-distance dash.
		assertEquals(6.5 * 0.2, host.localPlayer.m_20184_().f_82479_, 1e-3);
	}
}
