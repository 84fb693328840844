package net.mcreator.bowbash.sword;

import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.world.entity.player.Player;

/** When a held weapon takes both hands: read from the held stacks alone, so the client agrees. */
public class TwoHanded {
	/**
	 * True while the main hand holds a zweihander or waraxe, so the off hand is on its grip too; a
	 * dual-wielded pair keeps one blade in each hand.
	 */
	public static boolean bothHandsBusy(Player player) {
		return player.m_21205_().m_41720_() instanceof ZweihanderItem && !DualWield.isDualWielding(player);
	}
}
