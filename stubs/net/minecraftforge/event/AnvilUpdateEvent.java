// Stand-in for Forge's AnvilUpdateEvent: only what bowbash calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, it has no output, cost or name.
 */
public class AnvilUpdateEvent extends Event {
	private final ItemStack left;
	private final ItemStack right;
	private final Player player;

	public AnvilUpdateEvent(ItemStack left, ItemStack right, Player player) {
		this.left = left;
		this.right = right;
		this.player = player;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public ItemStack getLeft() {
		return left;
	}

	public ItemStack getRight() {
		return right;
	}

	public Player getPlayer() {
		return player;
	}
}
