// Stand-in for Minecraft's IntArrayTag: only what bowbash calls.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Package-private here, while Minecraft's IntArrayTag is a public class.
 */
final class IntArrayTag implements Tag {
	final int[] values;
	IntArrayTag(int[] values) {
		this.values = values;
	}
	@Override
	public byte getId() {
		return 11;
	}
	@Override
	public IntArrayTag m_6426_() {
		return new IntArrayTag(values.clone());
	}
	@Override
	public String m_7916_() {
		return toString();
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof IntArrayTag other && Arrays.equals(other.values, values);
	}
	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[I;");
		for (int i = 0; i < values.length; i++) out.append(i > 0 ? "," : "").append(values[i]);
		return out.append(']').toString();
	}
}
