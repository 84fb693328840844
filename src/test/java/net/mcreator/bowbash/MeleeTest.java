/*
 * Checks four melee weapons on a test host: the stats each grants from the main hand, the
 * zweihander's half-sword grip on use, and which weapons hide the off hand in first person. Each
 * test builds its own world with Arena.start, equips items, then ticks so equipment changes apply
 * before the player's values are read.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.item.ZweihanderItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ForgeMod;

/** Longsword, dagger, zweihander and waraxe, with their reach. */
class MeleeTest {
	@Test
	void eachWeaponGivesItsDamageSpeedAndReachInTheMainHand() {
		StandInHost host = Arena.start();
		// total damage, attack speed, reach
		Map<String, double[]> weapons = Map.of("iron_longsword", new double[] {8, 1.0, 3.75}, "iron_dagger", new double[] {-1, -1, 2.5},
				"iron_zweihander", new double[] {10, 0.8, 4.0}, "iron_waraxe", new double[] {9, 0.9, 3.5});
		// Map.of has no fixed iteration order, so each weapon is equipped over whatever the
		// previous one left. The checks rely on swapping the main-hand item replacing the old
		// bonuses rather than stacking them.
		weapons.forEach((id, stats) -> {
			Arena.hold(host, EquipmentSlot.MAINHAND, Arena.item(id));
			// The tick lets the new main-hand item's modifiers apply before reach is read.
			host.tick();
			assertEquals(stats[2], host.player.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-6, id);
			// The dagger's -1 entries mark damage and speed as unchecked, so only its 2.5 reach is
			// asserted.
			if (stats[0] > 0) {
				assertEquals(stats[0], host.player.m_21133_(Attributes.f_22281_), 1e-6, id);
				assertEquals(stats[1], host.player.m_21133_(Attributes.f_22283_), 1e-6, id);
			}
		});
		// In the off hand the reach bonus does not count.
		host.player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		// With the main hand emptied, the longsword's 3.75 reach must not apply from the off hand;
		// 3.0 is the expected reach with no weapon bonus.
		Arena.hold(host, EquipmentSlot.OFFHAND, Arena.item("iron_longsword"));
		host.tick();
		assertEquals(3.0, host.player.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-6);
	}

	@Test
	void holdingUseWithAZweihanderHalfSwordsButNotWithAWaraxe() {
		StandInHost host = Arena.start();
		ItemStack zweihander = Arena.hold(host, EquipmentSlot.MAINHAND, Arena.item("iron_zweihander"));
		// Use is called on the item directly, in place of a held use key; the tick after lets the
		// grip take effect.
		zweihander.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		host.tick();
		assertTrue(ZweihanderItem.isHalfSwording(host.player));
		// Half-swording multiplies the zweihander's 0.8 attack speed by 1.6, giving 1.28.
		assertEquals(0.8 * 1.6, host.player.m_21133_(Attributes.f_22283_), 1e-6, "the half-sword grip swings faster");
		host.player.m_21253_();
		host.tick();
		// After that call and a tick the speed is back to the base 0.8, so the grip lasts only
		// while use goes on.
		assertEquals(0.8, host.player.m_21133_(Attributes.f_22283_), 1e-6);
		ItemStack waraxe = Arena.hold(host, EquipmentSlot.MAINHAND, Arena.item("iron_waraxe"));
		waraxe.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		host.tick();
		// The waraxe's use must leave this check false, so it has no grip of its own.
		assertFalse(host.player.m_6117_());
	}

	@Test
	void twoHandedWeaponsHideTheFirstPersonOffHand() throws ReflectiveOperationException {
		StandInHost host = Arena.start();
		// A dash's immunity flash from an earlier test would hide the hand on its off-beats.
		java.lang.reflect.Field flash = net.mcreator.bowbash.client.DashAnimation.class.getDeclaredField("immuneUntilMs");
		flash.setAccessible(true);
		flash.setLong(null, 0);
		// Something is put in the off hand so there is a hand the event could hide.
		host.localPlayer.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42412_));
		for (String id : new String[] {"iron_zweihander", "iron_waraxe", "iron_dagger"}) {
			host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Arena.item(id)));
			// Posting returns whether a listener cancelled the event, and a cancelled off-hand
			// render means the hand is hidden. The zweihander and waraxe must cancel it; the
			// dagger must not.
			boolean hidden = MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.OFF_HAND, new PoseStack(), null, 0, 0, 0, host.localPlayer.m_21206_()));
			assertEquals(!id.equals("iron_dagger"), hidden, id);
		}
	}
}
