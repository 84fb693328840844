// Stand-in for Minecraft's MultiPlayerGameMode: only what bowbash calls.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

public class MultiPlayerGameMode {
	// Receives (containerId, buttonId); the host forwards it to the server-side menu.
	public BiConsumer<Integer, Integer> buttonClickHandler = (containerId, buttonId) -> {};

	public void m_105208_(int containerId, int buttonId) {
		buttonClickHandler.accept(containerId, buttonId);
	}
}
