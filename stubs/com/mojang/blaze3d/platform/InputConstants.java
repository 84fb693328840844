// Stand-in for Mojang's InputConstants: only what bowbash calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
	private static final Map<String, Key> BY_NAME = new HashMap<>();
	public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);
	// Looks a key up by its saved name ("key.keyboard.r", "key.mouse.1"); unknown names throw.
	public static Key m_84851_(String name) {
		Key known = BY_NAME.get(name);
		if (known != null) return known;
		for (Type type : Type.values()) {
			if (!name.startsWith(type.prefix + ".")) continue;
			String rest = name.substring(type.prefix.length() + 1);
			if (rest.length() == 1 && type == Type.KEYSYM) return type.m_84895_(Character.toUpperCase(rest.charAt(0)));
			try {
				return type.m_84895_(Integer.parseInt(rest));
			} catch (NumberFormatException ignored) {
			}
		}
		throw new IllegalArgumentException("Unknown key name: " + name);
	}
	public enum Type {
		KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");
		final String prefix;
		private final Map<Integer, Key> byValue = new HashMap<>();
		Type(String prefix) {
			this.prefix = prefix;
		}
		public Key m_84895_(int value) {
			// No computeIfAbsent: the first call can start InputConstants' own static setup, which
			// comes back here for the unknown key.
			Key key = byValue.get(value);
			if (key == null) {
				String suffix = value == -1 ? "unknown" : this == KEYSYM && (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9') ? String.valueOf(Character.toLowerCase((char) value)) : String.valueOf(value);
				key = new Key(prefix + "." + suffix, this, value);
				byValue.put(value, key);
				BY_NAME.put(key.name, key);
			}
			return key;
		}
	}
	public static final class Key {
		private final String name;
		private final Type type;
		private final int value;
		Key(String name, Type type, int value) {
			this.name = name;
			this.type = type;
			this.value = value;
		}
		public String m_84874_() {
			return name;
		}
		public Type getType() {
			return type;
		}
		public int getValue() {
			return value;
		}
		@Override
		public String toString() {
			return name;
		}
	}
}
