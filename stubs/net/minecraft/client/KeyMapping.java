// Stand-in for Minecraft's KeyMapping: only what bowbash calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
	private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
	// Physical keys currently held, as the host reports them.
	private static final Set<InputConstants.Key> HELD = new HashSet<>();
	private final String name;
	private final String category;
	private final InputConstants.Key defaultKey;
	private InputConstants.Key key;
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name, int keyCode, String category) {
		this(name, InputConstants.Type.KEYSYM, keyCode, category);
	}

	public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
		this.name = name;
		this.category = category;
		this.defaultKey = type.m_84895_(keyCode);
		this.key = defaultKey;
		ALL.put(name, this);
		MAP.put(key, this);
	}

	// The host reports a key going down or up.
	public static void m_90837_(InputConstants.Key key, boolean down) {
		if (down) HELD.add(key);
		else HELD.remove(key);
		KeyMapping mapping = MAP.get(key);
		if (mapping != null) mapping.m_7249_(down);
	}

	// The host reports a key press.
	public static void m_90835_(InputConstants.Key key) {
		KeyMapping mapping = MAP.get(key);
		if (mapping != null) mapping.clickCount++;
	}

	public static boolean isHeld(int keyCode) {
		for (InputConstants.Key key : HELD) if (key.getValue() == keyCode) return true;
		return false;
	}

	public static void m_90854_() {
		MAP.clear();
		for (KeyMapping mapping : ALL.values()) MAP.put(mapping.key, mapping);
	}

	/**
	 * Here a down edge also counts a click; Minecraft's setDown only sets the held flag.
	 */
	public void m_7249_(boolean down) {
		if (down && !isDown) clickCount++;
		this.isDown = down;
	}

	// Whether a keyboard key is this mapping's key; the host's keyboard reports key codes.
	public boolean m_90832_(int keyCode, int scanCode) {
		// The scan code is ignored; Minecraft matches it when the key code is unknown.
		return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
	}

	public boolean m_90857_() {
		return isDown;
	}

	public boolean m_90859_() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public String m_90860_() {
		return name;
	}

	public InputConstants.Key m_90861_() {
		return defaultKey;
	}

	public void m_90848_(InputConstants.Key key) {
		this.key = key;
	}

	public String m_90865_() {
		return key.m_84874_();
	}
}
