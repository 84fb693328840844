// Stand-in for Forge's ArrowNockEvent: only what bowbash calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ArrowNockEvent extends PlayerEvent {
	private final ItemStack bow;
	/**
	 * Forge's event also carries the hand and the level; this stub has neither.
	 */
	private final boolean hasAmmo;
	private InteractionResultHolder<ItemStack> action;

	public ArrowNockEvent(Player player, ItemStack bow, boolean hasAmmo) {
		super(player);
		this.bow = bow;
		this.hasAmmo = hasAmmo;
	}

	public ItemStack getBow() {
		return bow;
	}

	public boolean hasAmmo() {
		return hasAmmo;
	}

	public InteractionResultHolder<ItemStack> getAction() {
		return action;
	}

	public void setAction(InteractionResultHolder<ItemStack> action) {
		this.action = action;
	}
}
