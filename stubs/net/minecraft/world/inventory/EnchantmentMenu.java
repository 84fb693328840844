// Stand-in for Minecraft's EnchantmentMenu: only what bowbash calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The enchanting table: slot 0 the item, slot 1 the lapis, then the player's inventory. */
public class EnchantmentMenu extends AbstractContainerMenu {
	private final SimpleContainer enchantSlots = new SimpleContainer(2);

	public EnchantmentMenu(int containerId, Inventory inventory) {
		super(null, containerId);
		m_38897_(new Slot(enchantSlots, 0, 15, 47) {
			@Override
			public int m_6641_() {
				return 1;
			}
		});
		// Takes any item; Minecraft's second slot accepts only lapis lazuli.
		m_38897_(new Slot(enchantSlots, 1, 35, 47));
		for (int row = 0; row < 3; ++row)
			for (int col = 0; col < 9; ++col)
				m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; ++col)
			m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
	}

	@Override
	public boolean m_6875_(Player player) {
		return true;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
		// Inventory items all head for slot 0; Minecraft's sends lapis lazuli to slot 1.
		if (index < 2 ? !m_38903_(stack, 2, f_38839_.size(), true) : !m_38903_(stack, 0, 1, false))
			return ItemStack.f_41583_;
		slot.m_6654_();
		return copy;
	}

	@Override
	public void m_6877_(Player player) {
		super.m_6877_(player);
		for (int i = 0; i < 2; i++)
			player.m_150109_().m_150079_(enchantSlots.m_8016_(i));
	}
}
