// Stand-in for Minecraft's Stat: only what bowbash calls.
package net.minecraft.stats;

public class Stat<T> {
	private final StatType<T> type;
	private final T value;

	public Stat(StatType<T> type, T value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public String toString() {
		return "Stat[" + type + ", " + value + "]";
	}
}
