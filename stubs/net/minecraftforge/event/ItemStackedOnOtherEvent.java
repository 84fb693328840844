// Stand-in for Forge's ItemStackedOnOtherEvent: only what bowbash calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, it has no getters for the carried and stacked-on stacks.
 */
public class ItemStackedOnOtherEvent extends Event {
	private final Slot slot;
	private final ClickAction clickAction;
	private final Player player;
	private final SlotAccess carriedSlotAccess;

	public ItemStackedOnOtherEvent(Slot slot, ClickAction clickAction, Player player, SlotAccess carriedSlotAccess) {
		this.slot = slot;
		this.clickAction = clickAction;
		this.player = player;
		this.carriedSlotAccess = carriedSlotAccess;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public Slot getSlot() {
		return slot;
	}

	public ClickAction getClickAction() {
		return clickAction;
	}

	public Player getPlayer() {
		return player;
	}

	public SlotAccess getCarriedSlotAccess() {
		return carriedSlotAccess;
	}
}
