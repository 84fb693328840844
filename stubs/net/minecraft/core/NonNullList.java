// Stand-in for Minecraft's NonNullList: only what bowbash calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends java.util.AbstractList<E> {
	private final List<E> items;
	private final E defaultValue;

	protected NonNullList(List<E> items, E defaultValue) {
		this.items = items;
		this.defaultValue = defaultValue;
	}

	public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		// Growable here, so add and remove work; the game's list is array-backed, fixed-size, and
		// rejects them.
		return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
	}

	@Override
	public E get(int index) {
		return items.get(index);
	}

	@Override
	public E set(int index, E value) {
		return items.set(index, Objects.requireNonNull(value));
	}

	@Override
	public void add(int index, E value) {
		items.add(index, Objects.requireNonNull(value));
	}

	@Override
	public E remove(int index) {
		return items.remove(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void clear() {
		if (defaultValue == null) {
			super.clear();
			return;
		}
		for (int i = 0; i < size(); i++)
			set(i, defaultValue);
	}
}
