// Stand-in for Minecraft's NumericTag (one class for the byte, int, long, float and double tags): only what bowbash calls.
package net.minecraft.nbt;

final class NumericTag implements Tag {
	private final byte id;
	final Number value;
	NumericTag(int id, Number value) {
		this.id = (byte) id;
		this.value = value;
	}
	@Override
	public byte getId() {
		return id;
	}
	@Override
	public NumericTag m_6426_() {
		return this;
	}
	@Override
	public String m_7916_() {
		return value.toString();
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof NumericTag other && other.id == id && other.value.equals(value);
	}
	@Override
	public int hashCode() {
		return value.hashCode() * 31 + id;
	}
	@Override
	public String toString() {
		return m_7916_() + switch (id) { case 1 -> "b"; case 4 -> "L"; case 5 -> "f"; case 6 -> "d"; default -> ""; };
	}
}
