// Stand-in for Minecraft's I18n: only what bowbash calls.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
	// Translation key -> format string of the selected language; the host loads it.
	public static final Map<String, String> translations = new HashMap<>();

	public static boolean m_118936_(String key) {
		return translations.containsKey(key);
	}

	public static String m_118938_(String key, Object... args) {
		String format = translations.getOrDefault(key, key);
		try {
			return String.format(format, args);
		} catch (java.util.IllegalFormatException e) {
			return "Format error: " + format;
		}
	}
}
