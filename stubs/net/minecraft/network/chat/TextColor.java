// Stand-in for Minecraft's TextColor: only what bowbash calls.
package net.minecraft.network.chat;

public final class TextColor {
	private final int value;
	TextColor(int value) {
		this.value = value;
	}
	public int m_131265_() {
		return value;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof TextColor other && other.value == value;
	}
	@Override
	public int hashCode() {
		return value;
	}
}
