package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import host.StandInHost;
import net.mcreator.bowbash.client.LevelUpGlow;
import net.mcreator.bowbash.mastery.Mastery;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Weapon exp, the level-up glow, mastery rank and its effects. */
class MasteryTest {
	static final WeaponExp.WeaponType SWORD = WeaponExp.WeaponType.SWORD;

	@Test
	void hitsOnALivingTargetBankExpButTheDummyGivesNone() {
		StandInHost host = TestHost.start();
		DummyTest.hold(host, new ItemStack(Items.f_42393_));
		host.tick();
		ServerPlayer other = new ServerPlayer(host.server, host.level, new GameProfile(UUID.randomUUID(), "Other"));
		host.level.m_7967_(other);
		// a full netherite-sword hit (8) at reference speed 1.6 is worth 3 exp
		other.m_6469_(host.player.m_269291_().m_269075_(host.player), 8F);
		assertEquals(3F, WeaponExp.get(host.player, SWORD).exp(), 1e-4);
		DummyTest.place(host).m_6469_(host.player.m_269291_().m_269075_(host.player), 8F);
		assertEquals(3F, WeaponExp.get(host.player, SWORD).exp(), 1e-4);
		// enough exp carries over into levels, and the client hears of it
		WeaponExp.add(host.player, SWORD, WeaponExp.needed(0) + WeaponExp.needed(1));
		assertEquals(new WeaponExp.Progress(2, 3F), WeaponExp.get(host.player, SWORD));
		assertEquals(new WeaponExp.Progress(2, 3F), WeaponExp.get(host.localPlayer, SWORD));
	}

	@Test
	void levelUpMakesTheHeldWeaponGlow() throws InterruptedException {
		StandInHost host = TestHost.start();
		LevelUpGlow.start(WeaponExp.WeaponType.TRIDENT); // reset: no sword glow left from an earlier test
		ItemStack held = new ItemStack(Items.f_42393_);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, held);
		// the glow wrapped the sword's model when the mod loaded
		BakedModel sword = host.minecraft.m_91304_().m_119422_(new ModelResourceLocation(new ResourceLocation("minecraft", "netherite_sword"), "inventory"));
		assertEquals(1, sword.getRenderPasses(held, false).size());
		WeaponExp.add(host.player, SWORD, WeaponExp.needed(0));
		Thread.sleep(700); // into the pulse's full strength (450 to 1350 ms)
		assertEquals(2, sword.getRenderPasses(held, false).size());
		assertEquals(1, sword.getRenderPasses(held.m_41777_(), false).size());
	}

	@Test
	void masteryRankCostsWeaponLevelsAndShortensTheTargetsIframes() {
		StandInHost host = TestHost.start();
		DummyTest.openWith(host, new ItemStack(Items.f_42393_));
		DummyTest.hold(host, new ItemStack(Items.f_42393_));
		var dummy = host.level.m_6443_(net.mcreator.bowbash.dummy.TrainingDummy.class, DummyTest.AROUND, d -> true).get(0);
		// rank 0: a melee hit stretches the target's 10 extra i-frames by 2.4
		dummy.m_6469_(host.player.m_269291_().m_269075_(host.player), 1F);
		assertEquals(34, dummy.f_19802_);
		// one level short of rank 1: refused
		WeaponExp.add(host.player, SWORD, WeaponExp.needed(0));
		BowbashMod.PACKET_HANDLER.sendToServer(new Mastery.MasteryRankMessage());
		assertEquals(0, WeaponExp.masteryRank(host.player, SWORD));
		WeaponExp.add(host.player, SWORD, WeaponExp.needed(1));
		BowbashMod.PACKET_HANDLER.sendToServer(new Mastery.MasteryRankMessage());
		assertEquals(1, WeaponExp.masteryRank(host.player, SWORD));
		assertEquals(1, WeaponExp.masteryRank(host.localPlayer, SWORD));
		assertEquals(0, WeaponExp.get(host.player, SWORD).level());
		DummyTest.ticks(host, 40);
		dummy.m_6469_(host.player.m_269291_().m_269075_(host.player), 1F);
		assertEquals(10 + Math.round(10 * Mastery.Kind.MELEE.scale(1)), dummy.f_19802_);
	}
}
