// Stand-in for Minecraft's Connection: only what bowbash calls.
package net.minecraft.network;

public class Connection {
	// True when both ends run in this process (singleplayer).
	private final boolean memory;
	public Connection() {
		this(true);
	}
	public Connection(boolean memory) {
		this.memory = memory;
	}
	public boolean m_129531_() {
		return memory;
	}
}
