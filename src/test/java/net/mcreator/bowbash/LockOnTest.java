/*
 * Plays lock-on end to end on a full test host. The client marks targets with attack clicks while
 * a bow is drawn and sends them in a LockTargetsMessage. After release, the server fires arrows at
 * them one after another. The host runs a server player and a local client player, so the helpers
 * arm both the same way, spawn still creatures that reach the client after a tick, and drive draw
 * and release on both sides at once. Arrow counts in each inventory show how many arrows flew; the
 * client's stays 64 when it fires nothing itself. Each test stops its host at the end.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.LockOnClient;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.lockon.LockOnServer;
import net.mcreator.bowbash.lockon.LockTarget;
import net.mcreator.bowbash.lockon.LockTargetsMessage;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The client locks targets, LockTargetsMessage carries them, the server fires a staggered volley. */
class LockOnTest {
	/** A bow with every node of the given upgrade picked. */
	static ItemStack withAll(ItemStack bow, SkillTree.Upgrade upgrade) {
		// Node 0 is skipped. Each later node whose upgrade matches is added, and the stack
		// withNode returns replaces bow.
		List<SkillTree.Node> nodes = SkillTree.kindOf(bow).nodes();
		for (int i = 1; i < nodes.size(); i++)
			if (nodes.get(i).upgrade() == upgrade)
				bow = Skills.withNode(bow, i);
		return bow;
	}

	/**
	 * In a fresh world, both players stand on a block at the origin looking along +z, the bow in hand and
	 * arrows in the pack. The first tick with empty hands drops any locks the client kept from an earlier world.
	 */
	static void arm(StandInHost host, ItemStack bow) {
		host.tick();
		// Attack clicks an earlier world left unhandled would become lock clicks.
		while (host.minecraft.f_91066_.f_92096_.m_90859_())
			;
		// A master archer: rank 5 bow mastery, so no shot strays by the low-rank miss angle.
		CompoundTag ranks = new CompoundTag();
		for (String type : new String[] {"bow", "shortbow"}) {
			CompoundTag rank = new CompoundTag();
			rank.m_128405_("Mastery", 5);
			ranks.m_128365_(type, rank);
		}
		CompoundTag persisted = new CompoundTag();
		persisted.m_128365_("bowbash_weapon_exp", ranks);
		// The ranks nest as bowbash_weapon_exp, then bow or shortbow, then Mastery 5, under
		// Player's persisted tag in the server player's data.
		host.player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
		host.level.m_46597_(new BlockPos(0, -1, 0), Blocks.f_50716_.m_49966_(), 3);
		for (Player p : List.of(host.player, host.localPlayer)) {
			p.m_7678_(0, 0, 0, 0, 0);
			p.m_20334_(0, 0, 0);
			p.m_8061_(EquipmentSlot.MAINHAND, bow.m_41777_());
			ItemStack arrows = new ItemStack(Items.f_42412_);
			// A stack of 64 is the baseline the volley checks subtract from. For example, seven
			// locks leave 64 - 7 = 57.
			arrows.m_41764_(64);
			p.m_150109_().m_36054_(arrows);
		}
	}

	/** A still creature at eye height, on both sides; returns the server one. */
	static LivingEntity mob(StandInHost host, double x, double z) {
		Creeper server = new Creeper(Arena.CREEPER, host.level);
		server.m_20242_(true);
		server.m_21557_(true);
		server.m_7678_(x, 0.72, z, 0, 0);
		host.level.m_7967_(server);
		// This tick sends the new server creature to the client level, so later clicks can lock
		// it.
		host.tick();
		return server;
	}

	static void draw(StandInHost host) {
		// Calls the held item's use on each side with that side's own level, so both players start
		// drawing together.
		for (Player p : List.of(host.player, host.localPlayer))
			p.m_21205_().m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
	}

	/** An attack click, handled on the next client tick. */
	static void click(StandInHost host) {
		host.minecraft.f_91066_.f_92096_.m_7249_(true);
		host.minecraft.f_91066_.f_92096_.m_7249_(false);
		host.tick();
	}

	static void release(StandInHost host) {
		host.localPlayer.m_21253_();
		host.player.m_21253_();
	}

	static void ticks(StandInHost host, int n) {
		for (int t = 0; t < n; t++)
			host.tick();
	}

	static int arrows(Player p) {
		int n = 0;
		// Sums every slot holding the arrow item, so stacks split across slots count in full.
		for (int i = 0; i < p.m_150109_().m_6643_(); i++)
			if (p.m_150109_().m_8020_(i).m_150930_(Items.f_42412_))
				n += p.m_150109_().m_8020_(i).m_41613_();
		return n;
	}

	static boolean hurt(LivingEntity e) {
		return e.m_21223_() < e.m_21233_();
	}

	@Test
	void groupLockFiresAStaggeredVolleyAtEveryLockedCreature() {
		StandInHost host = TestHost.start();
		// Netherite shortbow with both Swarm nodes: 5 + 2 = 7 locks, one click locks the group.
		arm(host, withAll(new ItemStack(BowbashModItems.NETHERITE_SHORTBOW.get()), SkillTree.Upgrade.SWARM));
		List<LivingEntity> mobs = new ArrayList<>();
		// Seven creatures stand 1.5 blocks apart at z 10, x from -4.5 to 4.5, one per lock.
		for (int i = -3; i <= 3; i++)
			mobs.add(mob(host, i * 1.5, 10));
		draw(host);
		click(host);
		// Eight ticks let the single click's group lock fill before the count is read.
		ticks(host, 8);
		assertEquals(7, LockOnClient.lockCount());
		release(host);
		// Worked count: the first arrow leaves on release (63), the next 3 ticks later (62). After
		// 30 more ticks all seven have flown, leaving 57.
		assertEquals(63, arrows(host.player), "the first arrow flies on release");
		ticks(host, 3);
		assertEquals(62, arrows(host.player), "the next one 3 ticks later");
		ticks(host, 30);
		assertEquals(64 - 7, arrows(host.player), "every lock the client holds gets its arrow");
		assertEquals(64, arrows(host.localPlayer), "the client fires nothing itself");
		for (LivingEntity m : mobs)
			assertTrue(hurt(m), "every locked creature is hit");
		host.stop();
	}

	@Test
	void stackLockDoubleClickStacksAndAThirdClickUnlocks() {
		StandInHost host = TestHost.start();
		arm(host, new ItemStack(BowbashModItems.NETHERITE_BOW.get()));
		LivingEntity target = mob(host, 0, 10);
		draw(host);
		click(host);
		assertEquals(1, LockOnClient.lockCount());
		// The second click lands one tick after the first, quick enough to stack. The netherite
		// bow's three locks all go on the one creature.
		click(host);
		assertEquals(3, LockOnClient.lockCount(), "a quick second click stacks all three locks on it");
		click(host);
		assertEquals(0, LockOnClient.lockCount(), "the next click releases it");
		// This tick lets the emptied lock list reach the server.
		host.tick();
		assertFalse(LockOnServer.hasLocks(host.player));
		// Two quick clicks stack the three locks again before the full draw, so the volley below
		// sends 64 - 61 = 3 arrows.
		click(host);
		click(host);
		ticks(host, 20);
		release(host);
		ticks(host, 10);
		assertEquals(61, arrows(host.player), "three arrows at the one creature");
		assertTrue(hurt(target));
		host.stop();
	}

	@Test
	void aVanillaBowWithLocksLoosesTheVolleyInsteadOfItsOwnArrow() {
		StandInHost host = TestHost.start();
		arm(host, new ItemStack(Items.f_42411_));
		LivingEntity target = mob(host, 0, 10);
		draw(host);
		click(host);
		ticks(host, 20);
		release(host);
		// Right after release, exactly one arrow is in the box around the origin, and its
		// persistent flag marks it as a volley arrow.
		List<AbstractArrow> shot = host.level.m_6443_(AbstractArrow.class, new AABB(-5, -5, -5, 5, 5, 5), a -> true);
		assertEquals(1, shot.size());
		assertTrue(shot.get(0).getPersistentData().m_128471_("bowbash_ignores_hurt_cooldown"), "a volley arrow");
		ticks(host, 5);
		assertEquals(63, arrows(host.player));
		assertEquals(64, arrows(host.localPlayer), "the client's own loose is cancelled");
		assertTrue(hurt(target));
		host.stop();
	}

	@Test
	void serverKeepsOnlyLocksItCanFireAt() {
		StandInHost host = TestHost.start();
		arm(host, new ItemStack(BowbashModItems.NETHERITE_BOW.get()));
		ArmorStand stand = new ArmorStand(null, host.level);
		stand.m_6034_(-3, 0, 5);
		host.level.m_7967_(stand);
		LivingEntity dead = mob(host, 0, 10);
		dead.m_146870_();
		BlockPos target = new BlockPos(3, 1, 10);
		host.level.m_46597_(target, Blocks.f_50716_.m_49966_(), 3);
		// Five refused targets, in the order the message names them. They are the player itself,
		// the armor stand, the removed creature, a point at y 3.5 above the block that spans y 1
		// to 2, and the empty spot at (-3, 1, 10).
		List<LockTarget> refused = List.of(LockTarget.entity(host.player), LockTarget.entity(stand), LockTarget.entity(dead),
				LockTarget.block(target, new Vec3(3.5, 3.5, 10.5)), LockTarget.block(new BlockPos(-3, 1, 10), new Vec3(-2.5, 1.5, 10.5)));
		// The check right after runs without a tick, so this host handles the message during the
		// send.
		BowbashMod.PACKET_HANDLER.sendToServer(new LockTargetsMessage(refused));
		assertFalse(LockOnServer.hasLocks(host.player), "self, armor stand, dead, point off its block, not a target block");
		// The point (3.5, 1.5, 10) lies on the placed block's face at z 10, inside its x and y
		// range, so the server keeps it.
		BowbashMod.PACKET_HANDLER.sendToServer(new LockTargetsMessage(List.of(LockTarget.block(target, new Vec3(3.5, 1.5, 10)))));
		assertTrue(LockOnServer.hasLocks(host.player));
		host.player.m_21205_().m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		ticks(host, 20);
		host.player.m_21253_();
		ticks(host, 10);
		// The box is the locked block grown by 0.3 on each side.
		assertEquals(1, host.level.m_6443_(AbstractArrow.class, new AABB(2.7, 0.7, 9.7, 4.3, 2.3, 11.3), a -> true).size(),
				"the volley arrow sticks in the locked block");
		BowbashMod.PACKET_HANDLER.sendToServer(new LockTargetsMessage(List.of()));
		assertFalse(LockOnServer.hasLocks(host.player), "an empty list clears the locks");
		host.stop();
	}

	@Test
	void swappingTheBowStopsTheVolley() {
		StandInHost host = TestHost.start();
		arm(host, new ItemStack(BowbashModItems.NETHERITE_BOW.get()));
		mob(host, 0, 10);
		draw(host);
		click(host);
		click(host);
		ticks(host, 20);
		release(host);
		// Putting a copy into the hand replaces the stack mid-volley. Only the arrow loosed on
		// release flies, so 64 - 1 = 63 even though three locks were stacked.
		host.player.m_8061_(EquipmentSlot.MAINHAND, host.player.m_21205_().m_41777_());
		ticks(host, 10);
		assertEquals(63, arrows(host.player));
		host.stop();
	}

	@Test
	void aLostLockPassesToACreatureInViewAndTheVolleyLeadsMovingTargets() {
		StandInHost host = TestHost.start();
		arm(host, new ItemStack(BowbashModItems.NETHERITE_BOW.get()));
		LivingEntity first = mob(host, 0, 10);
		// 35 degrees off the crosshair: outside the click cone, inside the vision cone.
		LivingEntity runner = mob(host, -10, 14);
		draw(host);
		click(host);
		assertEquals(1, LockOnClient.lockCount());
		first.m_146870_();
		// Removed on both sides, because the client copy is a separate entity.
		host.clientLevel.m_6815_(first.m_19879_()).m_146870_();
		// The runner moves 0.3 blocks a tick across the line of fire.
		for (int t = 0; t < 26; t++) {
			for (var level : List.of(host.level, host.clientLevel))
				level.m_6815_(runner.m_19879_()).m_20334_(0.3, 0, 0);
			if (t == 20)
				release(host);
			host.tick();
		}
		assertEquals(1, LockOnClient.lockCount());
		assertTrue(hurt(runner), "the lock moved to the runner and the arrow led it");
		host.stop();
	}
}
