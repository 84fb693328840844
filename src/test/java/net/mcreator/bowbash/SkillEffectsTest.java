package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.skill.TreeEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Skill effects on weapons and armour. */
class SkillEffectsTest {
	/** The weapon with one node of each upgrade added, as bought in the tree. */
	static ItemStack with(ItemStack stack, SkillTree.Upgrade... upgrades) {
		for (SkillTree.Upgrade up : upgrades) {
			var nodes = up.kind.nodes();
			stack = Skills.withNode(stack, IntStream.range(1, nodes.size()).filter(i -> nodes.get(i).upgrade() == up).findFirst().orElseThrow());
		}
		return stack;
	}

	/** What a melee hit of 10 by the player on the victim comes to after the hurt listeners. */
	static float meleeHit(StandInHost host, LivingEntity victim) {
		LivingHurtEvent event = new LivingHurtEvent(victim, host.player.m_269291_().m_269075_(host.player), 10F);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getAmount();
	}

	/** What 10 magic damage on the player comes to after the hurt listeners. */
	static float hitTaken(StandInHost host) {
		LivingHurtEvent event = new LivingHurtEvent(host.player, host.player.m_269291_().m_269425_(), 10F);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getAmount();
	}

	@Test
	void swordSkillsScaleItsStatsHitsAndDurability() {
		StandInHost host = TestHost.start();
		var dummy = DummyTest.place(host);
		ItemStack sword = with(new ItemStack(Items.f_42393_), SkillTree.Upgrade.BALANCE, SkillTree.Upgrade.SWORDSMANSHIP, SkillTree.Upgrade.FLOURISH);
		DummyTest.hold(host, sword);
		host.tick();
		// Balance: (1 + 7) * 1.05 damage; (4 - 2.4) * 1.05 speed, then Flourish * 1.03
		assertEquals(8.4, host.player.m_21133_(Attributes.f_22281_), 1e-4);
		assertEquals(1.6 * 1.05 * 1.03, host.player.m_21133_(Attributes.f_22283_), 1e-4);
		// Swordsmanship: +3% on the player's melee hits
		assertEquals(10.3F, meleeHit(host, dummy), 1e-4);
		// Balance's spare durability takes wear before the sword does
		sword.m_41721_(5);
		host.tick();
		sword.m_41721_(40);
		host.tick();
		assertEquals(5, sword.m_41773_());
		assertEquals(40, SkillEffects.bonusDurability(sword));
	}

	@Test
	void heavyArmourSkillsArmourAndSoftenHits() {
		StandInHost host = TestHost.start();
		ItemStack plain = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bowbash", "diamond_heavy_chestplate")));
		host.player.m_8061_(EquipmentSlot.CHEST, plain);
		host.tick();
		double armour = host.player.m_21133_(Attributes.f_22284_);
		assertEquals(10F, hitTaken(host), 1e-4);
		host.player.m_8061_(EquipmentSlot.CHEST, with(plain.m_41777_(), SkillTree.Upgrade.IRONHIDE, SkillTree.Upgrade.FORTRESS));
		host.tick();
		assertEquals(armour + 1, host.player.m_21133_(Attributes.f_22284_), 1e-4);
		assertEquals(9.75F, hitTaken(host), 1e-4);
	}

	@Test
	void toweringChargedSlamGainsFromHitsTakenWhileCharging() {
		StandInHost host = TestHost.start();
		var dummy = DummyTest.place(host);
		DummyTest.hold(host, with(new ItemStack(BowbashModItems.IRON_LONGSWORD.get()), SkillTree.Upgrade.TOWERING));
		// the client reports the charge, the player takes a hit (cut to a fifth), the client releases
		BowbashMod.PACKET_HANDLER.sendToServer(new SkillEffects.SkillStateMessage(SkillEffects.SkillStateMessage.CHARGING, 1));
		assertEquals(2F, hitTaken(host), 1e-4);
		BowbashMod.PACKET_HANDLER.sendToServer(new SkillEffects.SkillStateMessage(SkillEffects.SkillStateMessage.CHARGING, 0));
		// then the charged slam (swing kind 4) lands: +10% for the one hit
		SkillEffects.startSwing(host.player, (byte) 4);
		try {
			assertEquals(11F, meleeHit(host, dummy), 1e-4);
		} finally {
			SkillEffects.endSwing(host.player);
		}
		// the next charged slam starts from nothing
		SkillEffects.startSwing(host.player, (byte) 4);
		try {
			assertEquals(10F, meleeHit(host, dummy), 1e-4);
		} finally {
			SkillEffects.endSwing(host.player);
		}
	}

	@Test
	void rallyHealsAtItsFirstLevelAndBerserkQuickensTheStride() {
		StandInHost host = TestHost.start();
		var dummy = DummyTest.place(host);
		// blocking with an Aegis shield that took one Rally level heals the holder too
		DummyTest.hold(host, with(new ItemStack(Items.f_42740_), SkillTree.Upgrade.AEGIS, SkillTree.Upgrade.RALLY));
		host.player.m_6672_(InteractionHand.MAIN_HAND);
		host.player.m_21153_(10);
		// 60 ticks: too few for natural regeneration
		DummyTest.ticks(host, 60);
		assertTrue(host.player.m_21223_() > 10, "health " + host.player.m_21223_());
		host.player.m_5810_();
		// war-axe hits until berserk procs: each stack adds 10% move speed
		DummyTest.hold(host, new ItemStack(Arena.item("iron_waraxe")));
		for (int i = 0; i < 300 && TreeEffects.berserkStacks(host.player) == 0; i++)
			meleeHit(host, dummy);
		double stride = host.player.m_21133_(Attributes.f_22279_);
		host.tick();
		assertEquals(stride * 1.1, host.player.m_21133_(Attributes.f_22279_), 1e-6);
	}
}
