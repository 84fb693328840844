// Stand-in for Minecraft's AbstractContainerMenu: only what bowbash calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemStackedOnOtherEvent;

public abstract class AbstractContainerMenu {
	public final List<Slot> f_38839_ = new ArrayList<>();
	public final int f_38840_;
	@Nullable
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.f_41583_;

	protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
	}

	/** The menu's type, by which the client picks the screen to show it in; null for a menu without one. */
	@Nullable
	public MenuType<?> m_6772_() {
		// Returns null for a typeless menu, unlike Minecraft's, which throws
		// UnsupportedOperationException.
		return menuType;
	}

	protected Slot m_38897_(Slot slot) {
		f_38839_.add(slot);
		return slot;
	}

	public Slot m_38853_(int index) {
		return f_38839_.get(index);
	}

	public ItemStack m_142621_() {
		return carried;
	}

	/** Where a server menu's slot changes go: the host points this at the client's open menu. */
	public static java.util.function.Consumer<AbstractContainerMenu> remote = menu -> {};

	/** Sends slot changes to the client (through remote). */
	public void m_38946_() {
		remote.accept(this);
	}

	public abstract boolean m_6875_(Player player);

	public abstract ItemStack m_7648_(Player player, int index);

	public boolean m_6366_(Player player, int id) {
		return false;
	}

	/** Closing: the carried stack goes back into the player's inventory. */
	public void m_6877_(Player player) {
		// Always puts the carried stack back, for any player; Minecraft's does so only for a live,
		// connected server player and otherwise drops it.
		if (!carried.m_41619_()) {
			player.m_150109_().m_150079_(carried);
			carried = ItemStack.f_41583_;
		}
	}

	/** A click on slotId (button 0 left, 1 right); only picking up/placing and shift-clicks are modelled. */
	public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
		// Out-of-range ids, including the click-outside id, do nothing; Minecraft's drops the
		// carried stack on a click outside the window.
		if (slotId < 0 || slotId >= f_38839_.size())
			return;
		Slot slot = f_38839_.get(slotId);
		if (clickType == ClickType.QUICK_MOVE) {
			if (!slot.m_8010_(player))
				return;
			ItemStack moved = m_7648_(player, slotId);
			while (!moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_())
				moved = m_7648_(player, slotId);
			return;
		}
		ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
		ItemStack inSlot = slot.m_7993_();
		ItemStack held = carried;
		SlotAccess access = carriedAccess();
		if (MinecraftForge.EVENT_BUS.post(new ItemStackedOnOtherEvent(slot, action, player, access))
				|| held.m_41720_().m_142207_(held, slot, action, player)
				|| inSlot.m_41720_().m_142305_(inSlot, held, slot, action, player, access)) {
			slot.m_6654_();
			return;
		}
		if (inSlot.m_41619_()) {
			if (!held.m_41619_())
				carried = slot.m_150656_(held, action == ClickAction.PRIMARY ? held.m_41613_() : 1);
		} else if (slot.m_8010_(player)) {
			if (held.m_41619_()) {
				int count = action == ClickAction.PRIMARY ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
				carried = slot.m_150647_(count, Integer.MAX_VALUE, player);
			} else if (slot.m_5857_(held)) {
				if (ItemStack.m_150942_(inSlot, held)) {
					carried = slot.m_150656_(held, action == ClickAction.PRIMARY ? held.m_41613_() : 1);
				} else if (held.m_41613_() <= slot.m_5866_(held)) {
					carried = inSlot;
					slot.m_5852_(held);
				}
			} else if (ItemStack.m_150942_(inSlot, held)) {
				ItemStack taken = slot.m_150647_(inSlot.m_41613_(), held.m_41741_() - held.m_41613_(), player);
				held.m_41769_(taken.m_41613_());
			}
		}
		slot.m_6654_();
	}

	private SlotAccess carriedAccess() {
		return new SlotAccess() {
			public ItemStack m_142196_() {
				return carried;
			}

			public boolean m_142104_(ItemStack stack) {
				carried = stack;
				return true;
			}
		};
	}

	/** Moves stack into slots [start, end): first onto matching stacks, then into the first empty slot. */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		int step = reverse ? -1 : 1;
		if (stack.m_41741_() > 1) {
			for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += step) {
				Slot slot = f_38839_.get(i);
				ItemStack target = slot.m_7993_();
				if (target.m_41619_() || !ItemStack.m_150942_(stack, target))
					continue;
				int max = slot.m_5866_(target);
				int total = target.m_41613_() + stack.m_41613_();
				if (total <= max) {
					stack.m_41764_(0);
					target.m_41764_(total);
					slot.m_6654_();
					moved = true;
				} else if (target.m_41613_() < max) {
					stack.m_41774_(max - target.m_41613_());
					target.m_41764_(max);
					slot.m_6654_();
					moved = true;
				}
			}
		}
		if (!stack.m_41619_()) {
			for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += step) {
				Slot slot = f_38839_.get(i);
				if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
					slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
					slot.m_6654_();
					moved = true;
					break;
				}
			}
		}
		return moved;
	}
}
