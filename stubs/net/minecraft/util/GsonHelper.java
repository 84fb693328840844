// Stand-in for Minecraft's GsonHelper: only what bowbash calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
	public static String m_13906_(JsonObject json, String member) {
		JsonElement element = json.get(member);
		if (element == null)
			throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
		// Rejects numbers and booleans, which Minecraft's GsonHelper reads as text.
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString())
			throw new JsonSyntaxException("Expected " + member + " to be a string, was " + element);
		return element.getAsString();
	}
}
