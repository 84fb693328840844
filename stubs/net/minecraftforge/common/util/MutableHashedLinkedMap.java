// Stand-in for Forge's MutableHashedLinkedMap: only what bowbash calls.
package net.minecraftforge.common.util;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenCustomHashMap;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
	private final Map<K, Node> nodes;
	private Node head;
	private Node tail;

	public MutableHashedLinkedMap(Hash.Strategy<? super K> strategy) {
		nodes = new Object2ObjectOpenCustomHashMap<>(strategy);
	}

	public V put(K key, V value) {
		V old = remove(key);
		link(new Node(key, value), tail, null);
		return old;
	}

	public V putAfter(K after, K key, V value) {
		V old = remove(key);
		Node anchor = nodes.get(after);
		link(new Node(key, value), anchor == null ? tail : anchor, anchor == null ? null : anchor.next);
		return old;
	}

	public V putBefore(K before, K key, V value) {
		V old = remove(key);
		Node anchor = nodes.get(before);
		link(new Node(key, value), anchor == null ? null : anchor.prev, anchor == null ? head : anchor);
		return old;
	}

	public V remove(K key) {
		Node node = nodes.remove(key);
		if (node == null)
			return null;
		if (node.prev == null) head = node.next; else node.prev.next = node.next;
		if (node.next == null) tail = node.prev; else node.next.prev = node.prev;
		return node.getValue();
	}

	private void link(Node node, Node prev, Node next) {
		node.prev = prev;
		node.next = next;
		if (prev == null) head = node; else prev.next = node;
		if (next == null) tail = node; else next.prev = node;
		nodes.put(node.getKey(), node);
	}

	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		return new Iterator<>() {
			private Node current = head;

			@Override
			public boolean hasNext() {
				return current != null;
			}

			@Override
			public Map.Entry<K, V> next() {
				if (current == null)
					throw new NoSuchElementException();
				Node entry = current;
				current = current.next;
				return entry;
			}
		};
	}

	private class Node implements Map.Entry<K, V> {
		private final K key;
		private V value;
		private Node prev;
		private Node next;

		private Node(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(V value) {
			V old = this.value;
			this.value = value;
			return old;
		}
	}
}
