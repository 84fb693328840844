// Stand-in for Forge's ArrowLooseEvent: only what bowbash calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ArrowLooseEvent extends PlayerEvent {
	private final ItemStack bow;
	/**
	 * Final here, while Forge's event has setCharge so listeners can change the charge.
	 */
	private final int charge;
	private final boolean hasAmmo;

	public ArrowLooseEvent(Player player, ItemStack bow, int charge, boolean hasAmmo) {
		super(player);
		this.bow = bow;
		this.charge = charge;
		this.hasAmmo = hasAmmo;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public ItemStack getBow() {
		return bow;
	}

	public int getCharge() {
		return charge;
	}

	public boolean hasAmmo() {
		return hasAmmo;
	}
}
