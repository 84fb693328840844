/*
 * Checks two enchantment behaviours on the running host: backstab's extra melee damage from
 * behind, and the skill-tree lock that keeps a mastery node's enchantment off a longsword until
 * that node is unlocked. Feature switches are global, so each test that turns one off restores it
 * in a finally block, even when an assertion fails.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.skill.MoreEnchants;
import net.mcreator.bowbash.skill.SkillEnchants;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod's enchantments and the skill-tree locks on enchantments. */
class EnchantTest {
	@Test
	void backstabHitsHarderFromBehindOnlyWhileEnchantmentsAreOn() {
		StandInHost host = TestHost.start();
		var dummy = DummyTest.place(host); // it faces the player, who stands in front of it
		ItemStack dagger = new ItemStack(BowbashModItems.IRON_DAGGER.get());
		// Writes backstab at level 1 onto the dagger before it is put in the player's hand.
		EnchantmentHelper.m_44865_(Map.of(MoreEnchants.BACKSTAB, 1), dagger);
		DummyTest.hold(host, dagger);
		assertEquals(10F, SkillEffectsTest.meleeHit(host, dummy), 1e-4);
		// Moving the player behind the dummy raises the same hit from 10 to 11.5, so level 1 adds
		// 1.5 here.
		host.player.m_6034_(0.5, 64, 4.5);
		assertEquals(11.5F, SkillEffectsTest.meleeHit(host, dummy), 1e-4);
		// With enchantments off, the bonus disappears and the dagger no longer accepts backstab.
		Features.set(Features.Feature.ENCHANTMENTS, false);
		try {
			assertEquals(10F, SkillEffectsTest.meleeHit(host, dummy), 1e-4);
			assertFalse(MoreEnchants.BACKSTAB.m_6081_(dagger));
		} finally {
			Features.set(Features.Feature.ENCHANTMENTS, true);
		}
		assertTrue(MoreEnchants.BACKSTAB.m_6081_(dagger));
	}

	@Test
	void aLockedEnchantmentOpensWithItsMasteryNode() {
		StandInHost host = TestHost.start();
		SkillTree.Kind kind = SkillTree.Kind.LONGSWORD;
		ItemStack inMenu = SkillTreeTest.openWithLongsword(host);
		// Takes the first node after index 0 that has an enchantment and is available to this
		// player; orElseThrow fails the test if the longsword tree has none.
		int node = IntStream.range(1, kind.nodes().size()).filter(i -> kind.nodes().get(i).enchantment() != null
				&& Skills.available(host.player, inMenu, i)).findFirst().orElseThrow();
		Enchantment locked = ForgeRegistries.ENCHANTMENTS.getValue(kind.nodes().get(node).enchantment());
		ItemStack right = new ItemStack(BowbashModItems.IRON_LONGSWORD.get());
		EnchantmentHelper.m_44865_(Map.of(locked, 1), right);
		ItemStack carried = new ItemStack(BowbashModItems.DIAMOND_LONGSWORD.get());
		host.player.m_150109_().f_35974_.set(5, carried);
		// locked: the anvil refuses to merge it, and no stamp allows it
		assertTrue(MinecraftForge.EVENT_BUS.post(new AnvilUpdateEvent(carried, right, host.player)));
		assertFalse(SkillEnchants.allowed(carried, locked));
		// Grants exactly the exp for the first two levels before sending the unlock.
		WeaponExp.add(host.player, WeaponExp.WeaponType.LONGSWORD, WeaponExp.needed(0) + WeaponExp.needed(1));
		BowbashMod.PACKET_HANDLER.sendToServer(new Skills.MasteryUnlockMessage(node));
		assertFalse(MinecraftForge.EVENT_BUS.post(new AnvilUpdateEvent(carried, right, host.player)));
		// within a second the carried longsword is stamped with the unlock
		DummyTest.ticks(host, 20);
		assertTrue(SkillEnchants.allowed(carried, locked));
		// with locks switched off nothing is gated
		Features.set(Features.Feature.ENCHANT_LOCKS, false);
		try {
			// A fresh, unstamped longsword shows that the switch, not a stamp, allows it.
			assertTrue(SkillEnchants.allowed(new ItemStack(BowbashModItems.IRON_LONGSWORD.get()), locked));
		} finally {
			Features.set(Features.Feature.ENCHANT_LOCKS, true);
		}
	}
}
