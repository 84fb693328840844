/*
 * Tests the bow's draw and release on an Arena host. draw starts using the held bow, ticks the
 * host and then releases. arrows counts what is in the world and inInventory counts the ammunition
 * still held. The checks cover the fired arrow's speed, damage and ricochet count, the ammunition,
 * wear and stamina it costs, the refusals for a weak draw or too little stamina, and quiver
 * ammunition being spent before the inventory's.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.Quiver;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/** The bowbash bow's draw and release. */
class BowShotTest {
	static ItemStack stack(Item item, int count) {
		ItemStack stack = new ItemStack(item);
		stack.m_41764_(count);
		return stack;
	}

	/** Starts using the held bow, holds it for the given ticks, then lets go. */
	static void draw(StandInHost host, ItemStack bow, int ticks) {
		bow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		Arena.ticks(host, ticks);
		// The release comes after the given number of ticks, so ticks is the draw length the bow
		// judges the shot by.
		host.player.m_21253_();
	}

	static List<AbstractArrow> arrows(StandInHost host) {
		// A box reaching 100 blocks each way from the origin, wide enough for a shot from the
		// player at the centre.
		return host.level.m_6443_(AbstractArrow.class, new AABB(-100, -100, -100, 100, 100, 100), a -> true);
	}

	static int inInventory(StandInHost host, Item item) {
		// Quiver contents are stored on the bow, outside this count, which is why it stays at 5
		// after a quiver shot.
		return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void aFullDrawFiresAnArrowWithTheBowsStatsAndCostsStaminaAndWear() {
		StandInHost host = Arena.start();
		ItemStack bow = Arena.hold(host, EquipmentSlot.MAINHAND, BowbashModItems.IRON_LONGBOW.get());
		host.player.m_150109_().m_36054_(stack(Items.f_42412_, 5));
		draw(host, bow, 30);
		List<AbstractArrow> shot = arrows(host);
		assertEquals(1, shot.size());
		AbstractArrow arrow = shot.get(0);
		// Iron longbow: velocity 3.9, damage x1.35, four full-charge ricochets, a heavy bow's 10 stamina.
		assertEquals(3.9, arrow.m_20184_().m_82553_(), 0.2);
		// The base damage of 2.0 times the longbow's 1.35 gives 2.7.
		assertEquals(2.0 * 1.35, arrow.m_36789_(), 1e-6);
		assertEquals(4, arrow.getPersistentData().m_128451_("bowbash_ricochets"));
		// One of the five loose items is spent, and the bow takes one point of wear.
		assertEquals(4, inInventory(host, Items.f_42412_));
		assertEquals(1, bow.m_41773_());
		assertEquals(Stamina.MAX - 10, Stamina.get(host.player), 0.01);
	}

	@Test
	void aWeakDrawOrAnEmptyStaminaBarFiresNothing() {
		StandInHost host = Arena.start();
		ItemStack bow = Arena.hold(host, EquipmentSlot.MAINHAND, BowbashModItems.IRON_LONGBOW.get());
		host.player.m_150109_().m_36054_(stack(Items.f_42412_, 5));
		// A one-tick draw is too weak: no arrow, and no ammunition, wear or stamina is spent.
		draw(host, bow, 1);
		assertTrue(arrows(host).isEmpty());
		assertEquals(5, inInventory(host, Items.f_42412_));
		assertEquals(0, bow.m_41773_());
		assertEquals(Stamina.MAX, Stamina.get(host.player), 0.01);
		// Five is below the 10 stamina this bow's shot costs, so the next use is refused before
		// the draw starts.
		Stamina.set(host.player, 5);
		bow.m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
		assertFalse(host.player.m_6117_(), "a bow the player cannot pay for is not even drawn");
	}

	@Test
	void quiverArrowsFireFirstAndABreakingBowSpillsTheQuiver() {
		StandInHost host = Arena.start();
		ItemStack bow = Arena.hold(host, EquipmentSlot.MAINHAND, BowbashModItems.IRON_BOW.get());
		host.player.m_150109_().m_36054_(stack(Items.f_42412_, 5));
		// Ten items go into the quiver socketed on the bow.
		assertEquals(10, Quiver.insert(bow, stack(Items.f_42737_, 10)));
		draw(host, bow, 40);
		assertEquals(1, arrows(host).size());
		// The shot took from the quiver, leaving 9 there, and the inventory's 5 are untouched.
		assertEquals(9, Quiver.selected(bow).m_41613_());
		assertEquals(5, inInventory(host, Items.f_42412_));
		// Damage is set one below the maximum, so the wear from the next shot breaks the bow.
		bow.m_41721_(bow.m_41776_() - 1);
		draw(host, bow, 40);
		assertTrue(host.player.m_21205_().m_41619_(), "the bow broke");
		// The quiver held 9; the second shot spent one of them, and the 8 left spilled into the
		// inventory.
		assertEquals(8, inInventory(host, Items.f_42737_));
	}
}
