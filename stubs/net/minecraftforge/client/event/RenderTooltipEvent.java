// Stand-in for Forge's RenderTooltipEvent: only what bowbash calls.
package net.minecraftforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
	private final ItemStack itemStack;

	public RenderTooltipEvent(ItemStack itemStack) {
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public static class GatherComponents extends RenderTooltipEvent {
		private final List<Either<FormattedText, TooltipComponent>> tooltipElements;

		public GatherComponents(ItemStack itemStack, List<Either<FormattedText, TooltipComponent>> tooltipElements) {
			super(itemStack);
			this.tooltipElements = tooltipElements;
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
			return tooltipElements;
		}
	}
}
