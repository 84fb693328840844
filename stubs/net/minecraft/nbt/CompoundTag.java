// Stand-in for Minecraft's CompoundTag: only what bowbash calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();
	public CompoundTag() {
	}
	@Override
	public byte getId() {
		return 10;
	}
	public Tag m_128365_(String key, Tag value) {
		return tags.put(key, value);
	}
	public void m_128344_(String key, byte value) {
		tags.put(key, new NumericTag(1, value));
	}
	public void m_128405_(String key, int value) {
		tags.put(key, new NumericTag(3, value));
	}
	public void putInt(String key, int value) {
		m_128405_(key, value);
	}
	public void m_128356_(String key, long value) {
		tags.put(key, new NumericTag(4, value));
	}
	public void m_128350_(String key, float value) {
		tags.put(key, new NumericTag(5, value));
	}
	public void putFloat(String key, float value) {
		m_128350_(key, value);
	}
	public void m_128347_(String key, double value) {
		tags.put(key, new NumericTag(6, value));
	}
	public void m_128379_(String key, boolean value) {
		m_128344_(key, (byte) (value ? 1 : 0));
	}
	public void m_128359_(String key, String value) {
		tags.put(key, StringTag.m_129297_(value));
	}
	public void putString(String key, String value) {
		m_128359_(key, value);
	}
	public void m_128385_(String key, int[] value) {
		tags.put(key, new IntArrayTag(value));
	}
	// A UUID is kept as an int array of four: most significant half first.
	public void m_128362_(String key, UUID value) {
		long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
		m_128385_(key, new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least });
	}
	public boolean m_128403_(String key) {
		return tags.get(key) instanceof IntArrayTag array && array.values.length == 4;
	}
	public UUID m_128342_(String key) {
		if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
		int[] v = ((IntArrayTag) tags.get(key)).values;
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}
	public boolean m_128441_(String key) {
		return tags.containsKey(key);
	}
	public boolean contains(String key) {
		return m_128441_(key);
	}
	// Type 99 stands for any numeric type (byte to double).
	public boolean m_128425_(String key, int type) {
		Tag tag = tags.get(key);
		// A missing key answers false here for every type, while Minecraft's CompoundTag reads a
		// missing key as type 0, so a check for type 0 succeeds there.
		if (tag == null) return false;
		return tag.getId() == type || type == 99 && tag instanceof NumericTag;
	}
	/**
	 * Int and byte reads of a float or double truncate toward zero here, where Minecraft floors:
	 * -1.5f gives -1 here and -2 there.
	 */
	private Number number(String key) {
		return tags.get(key) instanceof NumericTag numeric ? numeric.value : 0;
	}
	public byte m_128445_(String key) {
		return number(key).byteValue();
	}
	public int m_128451_(String key) {
		return number(key).intValue();
	}
	public int getInt(String key) {
		return m_128451_(key);
	}
	public long m_128454_(String key) {
		return number(key).longValue();
	}
	public float m_128457_(String key) {
		return number(key).floatValue();
	}
	public float getFloat(String key) {
		return m_128457_(key);
	}
	public double m_128459_(String key) {
		return number(key).doubleValue();
	}
	public boolean m_128471_(String key) {
		return m_128445_(key) != 0;
	}
	public String m_128461_(String key) {
		return tags.get(key) instanceof StringTag string ? string.m_7916_() : "";
	}
	public String getString(String key) {
		return m_128461_(key);
	}
	public int[] m_128465_(String key) {
		return tags.get(key) instanceof IntArrayTag array ? array.values : new int[0];
	}
	public CompoundTag m_128469_(String key) {
		return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
	}
	// The stored list only when its elements are of the given type (or it is empty).
	public ListTag m_128437_(String key, int type) {
		if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)) return list;
		return new ListTag();
	}
	public void m_128473_(String key) {
		tags.remove(key);
	}
	public void remove(String key) {
		m_128473_(key);
	}
	public boolean m_128456_() {
		return tags.isEmpty();
	}
	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
		return copy;
	}
	@Override
	public String m_7916_() {
		return toString();
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && other.tags.equals(tags);
	}
	@Override
	public int hashCode() {
		return tags.hashCode();
	}
	@Override
	public String toString() {
		// Keys come out in insertion order and never quoted, while Minecraft's text form sorts
		// keys and quotes unusual ones.
		StringBuilder out = new StringBuilder("{");
		tags.forEach((key, tag) -> out.append(out.length() > 1 ? "," : "").append(key).append(':').append(tag));
		return out.append('}').toString();
	}
}
