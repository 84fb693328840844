package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.gui.FletchingTableGuiScreen;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.QuiverMod;
import net.mcreator.bowbash.fletching.Upgrade;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.world.inventory.FletchingTableGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.GrindstoneEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The fletching table menu upgrades quivers with modules and bows with upgrade items. */
class FletchingTableTest {
	/**
	 * Shared position of the table; the tests compare the menu's coordinates with it.
	 */
	static final BlockPos TABLE = new BlockPos(0, 0, 2);

	static AbstractContainerMenu open(StandInHost host) {
		// Flag 3 both updates neighbours and sends the block change to the client.
		host.level.m_46597_(TABLE, Blocks.f_50622_.m_49966_(), 3);
		PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND, TABLE);
		// The cancelled event means the vanilla use never runs; the handler's menu is then the
		// player's open container.
		assertTrue(MinecraftForge.EVENT_BUS.post(click), "the vanilla use is cancelled");
		return host.player.f_36096_;
	}

	/** Hotbar slot i is menu slot 30 + i. */
	static void hotbar(StandInHost host, int i, Item item, int count) {
		ItemStack stack = new ItemStack(item);
		// Sets the stack size, so counts above one can be placed.
		stack.m_41764_(count);
		// Writes straight into inventory index i, replacing whatever was there.
		host.player.m_150109_().m_6836_(i, stack);
	}

	static int count(StandInHost host, Item item) {
		// Sums the sizes of every matching stack in the main item list only, so armour and
		// off-hand slots are not counted.
		return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void rightClickingTheTableOpensTheMenuOnBothSides() {
		StandInHost host = Arena.start();
		FletchingTableGuiMenu menu = assertInstanceOf(FletchingTableGuiMenu.class, open(host));
		// The menu carries the table's position, and the client screen's menu has the same z.
		assertEquals(TABLE, new BlockPos(menu.x, menu.y, menu.z));
		FletchingTableGuiScreen screen = assertInstanceOf(FletchingTableGuiScreen.class, host.minecraft.f_91080_);
		assertEquals(TABLE.m_123343_(), screen.m_6262_().z);
		// Sneaking with an item in hand uses the item on the table instead.
		host = Arena.start();
		host.player.m_20260_(true);
		host.player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(Items.f_42403_));
		host.level.m_46597_(TABLE, Blocks.f_50622_.m_49966_(), 3);
		// Not cancelled: the click falls through to vanilla item use, and no fletching menu opens.
		assertTrue(!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND, TABLE)));
		assertNotSame(FletchingTableGuiMenu.class, host.player.f_36096_.getClass());
	}

	@Test
	void aModifierAndAQuiverMakeAnUpgradedQuiverAndCloseReturnsTheRest() {
		StandInHost host = Arena.start();
		AbstractContainerMenu menu = open(host);
		hotbar(host, 0, BowbashModItems.QUIVER.get(), 1);
		hotbar(host, 1, Items.f_42403_, 5); // gunpowder: Blast, up to 3
		// Quick-moving hotbar slots 30 and 31 puts the quiver in slot 2 and the gunpowder in slot
		// 0, after which slot 1 shows the result.
		menu.m_150399_(30, 0, ClickType.QUICK_MOVE, host.player);
		menu.m_150399_(31, 0, ClickType.QUICK_MOVE, host.player);
		ItemStack result = menu.m_38853_(1).m_7993_();
		assertEquals(3, QuiverMod.count(result, QuiverMod.BLAST));
		// Taking the result uses 3 of the 5 gunpowder, since Blast caps at 3, leaving 2 in slot 0,
		// and consumes the quiver.
		menu.m_150399_(1, 0, ClickType.PICKUP, host.player);
		assertEquals(2, menu.m_38853_(0).m_7993_().m_41613_(), "three modifiers used");
		assertTrue(menu.m_38853_(2).m_7993_().m_41619_(), "the quiver used");
		assertTrue(menu.m_38853_(1).m_7993_().m_41619_(), "nothing more to make from a maxed quiver and no quiver");
		// Escape closes the server's menu too, which gives the rest back
		host.minecraft.f_91080_.m_7933_(256, 0, 0);
		host.tick();
		// The open menu is the player's own inventory menu again.
		assertSame(host.player.f_36095_, host.player.f_36096_);
		// The 2 leftover gunpowder and the crafted quiver with 3 Blast are back in the inventory.
		assertEquals(2, count(host, Items.f_42403_));
		assertEquals(1, count(host, BowbashModItems.QUIVER.get()));
		assertEquals(3, QuiverMod.count(host.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(BowbashModItems.QUIVER.get())).findFirst().get(), QuiverMod.BLAST));
	}

	@Test
	void anUpgradeItemAndABowMakeAnUpgradedBowButAFullSocketTakesNoNewType() {
		StandInHost host = Arena.start();
		AbstractContainerMenu menu = open(host);
		host.player.m_150109_().m_6836_(0, new ItemStack(BowbashModItems.COPPER_BOW.get()));
		hotbar(host, 1, Items.f_42545_, 4); // Ricochet, up to 1
		menu.m_150399_(30, 0, ClickType.QUICK_MOVE, host.player);
		menu.m_150399_(31, 0, ClickType.QUICK_MOVE, host.player);
		// Ricochet caps at 1, so of the 4 items one is used and 3 stay in slot 0.
		assertEquals(1, BowUpgrades.count(menu.m_38853_(1).m_7993_(), Upgrade.RICOCHET));
		menu.m_150399_(1, 0, ClickType.QUICK_MOVE, host.player);
		assertEquals(3, menu.m_38853_(0).m_7993_().m_41613_());
		assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
		// The bow in the inventory carries exactly one Ricochet and no other upgrade.
		assertEquals(Map.of(Upgrade.RICOCHET, 1), BowUpgrades.counts(host.player.m_150109_().f_35974_.stream()
				.filter(s -> s.m_150930_(BowbashModItems.COPPER_BOW.get())).findFirst().get()));
		// Three primary types fill the socket: a fourth type is refused.
		host.minecraft.f_91080_.m_7933_(256, 0, 0);
		host.tick();
		menu = open(host);
		// A copper bow with no quiver and three primary upgrade types already fitted, so its
		// socket is full.
		host.player.m_150109_().m_6836_(0, Bows.bow(BowbashModItems.COPPER_BOW.get(), null, Upgrade.RICOCHET, Upgrade.STAMINA_SAVER, Upgrade.SCOPE));
		hotbar(host, 1, Items.f_42592_, 1); // Lock style
		menu.m_150399_(30, 0, ClickType.QUICK_MOVE, host.player);
		menu.m_150399_(31, 0, ClickType.QUICK_MOVE, host.player);
		// The item is not taken into slot 0, no result appears, and the single item stays in the
		// inventory.
		assertTrue(menu.m_38853_(0).m_7993_().m_41619_() && menu.m_38853_(1).m_7993_().m_41619_());
		assertEquals(1, count(host, Items.f_42592_));
	}

	/** The grindstone strips a single bow's upgrades for experience; enchanted bows keep the vanilla result. */
	@Test
	void theGrindstoneStripsUpgradesForExperience() {
		TestHost.start();
		// Scope is given twice, so counts has two entries: Health damage and Scope.
		ItemStack bow = Bows.bow(BowbashModItems.COPPER_BOW.get(), BowbashModItems.FIRE_QUIVER.get(), Upgrade.HEALTH_DAMAGE, Upgrade.SCOPE, Upgrade.SCOPE);
		// Damage set to the full durability makes this a worn-out bow, which the output check
		// relies on.
		bow.m_41721_(bow.m_41776_());
		GrindstoneEvent.OnPlaceItem event = new GrindstoneEvent.OnPlaceItem(ItemStack.f_41583_, bow, 0);
		MinecraftForge.EVENT_BUS.post(event);
		// The experience for this bow's upgrades must total 90 + 2 * 10 = 110.
		assertEquals(90 + 2 * 10, event.getXp());
		assertTrue(BowUpgrades.counts(event.getOutput()).isEmpty());
		assertTrue(BowUpgrades.quiver(event.getOutput()).m_150930_(BowbashModItems.FIRE_QUIVER.get()), "the quiver stays");
		assertEquals(bow.m_41776_() - 1, event.getOutput().m_41773_(), "a worn-out bow keeps one point");
		assertEquals(2, BowUpgrades.counts(bow).size(), "the input is untouched");
		// Two items, or a bow with a real enchantment, are left to the vanilla grindstone.
		GrindstoneEvent.OnPlaceItem two = new GrindstoneEvent.OnPlaceItem(bow, bow.m_41777_(), 0);
		MinecraftForge.EVENT_BUS.post(two);
		assertTrue(two.getOutput().m_41619_());
		// A real enchantment on a single bow also makes the handler step aside.
		net.minecraft.world.item.enchantment.EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44988_, 1), bow);
		GrindstoneEvent.OnPlaceItem enchanted = new GrindstoneEvent.OnPlaceItem(bow, ItemStack.f_41583_, 0);
		MinecraftForge.EVENT_BUS.post(enchanted);
		assertTrue(enchanted.getOutput().m_41619_());
	}
}
