// Stand-in for Minecraft's StringTag: only what bowbash calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
	private final String value;
	/**
	 * A null value is stored here, while Minecraft's StringTag rejects null.
	 */
	private StringTag(String value) {
		this.value = value;
	}
	public static StringTag m_129297_(String value) {
		return new StringTag(value);
	}
	@Override
	public byte getId() {
		return TAG_STRING;
	}
	@Override
	public StringTag m_6426_() {
		return this;
	}
	@Override
	public String m_7916_() {
		return value;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag other && other.value.equals(value);
	}
	@Override
	public int hashCode() {
		return value.hashCode();
	}
	@Override
	public String toString() {
		return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
