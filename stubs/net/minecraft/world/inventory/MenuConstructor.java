// Stand-in for Minecraft's MenuConstructor: only what bowbash calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
	AbstractContainerMenu m_39954_(int containerId, Inventory inventory, Player player);
}
