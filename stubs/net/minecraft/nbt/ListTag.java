// Stand-in for Minecraft's ListTag: only what bowbash calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> items = new ArrayList<>();
	// Id of the element type; 0 while the list is empty. All elements share one type.
	private byte elementType;
	public ListTag() {
	}
	@Override
	public byte getId() {
		return 9;
	}
	byte elementType() {
		return elementType;
	}
	public CompoundTag m_128728_(int index) {
		return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
	}
	@Override
	public Tag get(int index) {
		return items.get(index);
	}
	@Override
	public int size() {
		return items.size();
	}
	@Override
	public Tag set(int index, Tag tag) {
		// Replacing the only element may change the list's type here, while Minecraft's ListTag
		// throws on a type mismatch when setting, even with one element.
		checkType(tag, items.size() == 1);
		Tag old = items.set(index, tag);
		elementType = tag.getId();
		return old;
	}
	@Override
	public void add(int index, Tag tag) {
		checkType(tag, items.isEmpty());
		items.add(index, tag);
		elementType = tag.getId();
	}
	@Override
	public Tag remove(int index) {
		Tag removed = items.remove(index);
		if (items.isEmpty()) elementType = 0;
		return removed;
	}
	private void checkType(Tag tag, boolean anyType) {
		if (tag.getId() == 0 || !anyType && elementType != 0 && tag.getId() != elementType)
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
	}
	@Override
	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		for (Tag tag : items) copy.add(tag.m_6426_());
		return copy;
	}
	@Override
	public String m_7916_() {
		return toString();
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof ListTag && super.equals(o);
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < items.size(); i++) out.append(i > 0 ? "," : "").append(items.get(i));
		return out.append(']').toString();
	}
}
