// Stand-in for Minecraft's Slot: only what bowbash calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	private final int slot;
	private final Container container;
	public final int f_40220_;
	public final int f_40221_;

	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.f_40220_ = x;
		this.f_40221_ = y;
	}

	public ItemStack m_7993_() {
		return container.m_8020_(slot);
	}

	public boolean m_6657_() {
		return !m_7993_().m_41619_();
	}

	public void m_5852_(ItemStack stack) {
		container.m_6836_(slot, stack);
		m_6654_();
	}

	public void m_6654_() {
		container.m_6596_();
	}

	public boolean m_5857_(ItemStack stack) {
		return true;
	}

	public boolean m_8010_(Player player) {
		return true;
	}

	public int m_6641_() {
		return container.m_6893_();
	}

	public int m_5866_(ItemStack stack) {
		return Math.min(m_6641_(), stack.m_41741_());
	}

	public ItemStack m_6201_(int amount) {
		return container.m_7407_(slot, amount);
	}

	public void m_142406_(Player player, ItemStack stack) {
		m_6654_();
	}

	/** May the player both take from this slot and put its contents back? */
	public boolean m_150651_(Player player) {
		return m_8010_(player) && m_5857_(m_7993_());
	}

	/** Takes up to min(count, limit) items, running the take hook; empty when the slot refuses. */
	public ItemStack m_150647_(int count, int limit, Player player) {
		if (!m_8010_(player) || !m_150651_(player) && limit < m_7993_().m_41613_())
			return ItemStack.f_41583_;
		ItemStack taken = m_6201_(Math.min(count, limit));
		if (taken.m_41619_())
			return ItemStack.f_41583_;
		if (m_7993_().m_41619_())
			m_5852_(ItemStack.f_41583_);
		m_142406_(player, taken);
		return taken;
	}

	/** Puts as much of stack in as fits; returns what is left of it. */
	public ItemStack m_150659_(ItemStack stack) {
		return m_150656_(stack, stack.m_41613_());
	}

	public ItemStack m_150656_(ItemStack stack, int increment) {
		if (stack.m_41619_() || !m_5857_(stack))
			return stack;
		ItemStack current = m_7993_();
		int moved = Math.min(Math.min(increment, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
		if (moved <= 0)
			return stack;
		if (current.m_41619_()) {
			m_5852_(stack.m_41620_(moved));
		} else if (ItemStack.m_150942_(current, stack)) {
			stack.m_41774_(moved);
			current.m_41769_(moved);
			m_5852_(current);
		}
		return stack;
	}
}
