// Stand-in for Forge's GrindstoneEvent: only what bowbash calls.
package net.minecraftforge.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class GrindstoneEvent extends Event {
	private final ItemStack top;
	private final ItemStack bottom;
	private int xp;

	public GrindstoneEvent(ItemStack top, ItemStack bottom, int xp) {
		this.top = top;
		this.bottom = bottom;
		this.xp = xp;
	}

	public ItemStack getTopItem() {
		return top;
	}

	public ItemStack getBottomItem() {
		return bottom;
	}

	public int getXp() {
		return xp;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	public static class OnPlaceItem extends GrindstoneEvent {
		private ItemStack output = ItemStack.f_41583_;

		public OnPlaceItem(ItemStack top, ItemStack bottom, int xp) {
			super(top, bottom, xp);
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		public ItemStack getOutput() {
			return output;
		}

		public void setOutput(ItemStack output) {
			this.output = output;
		}
	}
}
