// Stand-in for Forge's CraftingHelper: only what bowbash calls.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public class CraftingHelper {
	private static final Map<ResourceLocation, IConditionSerializer<?>> conditions = new HashMap<>();

	public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
		ResourceLocation key = serializer.getID();
		if (conditions.containsKey(key))
			throw new IllegalStateException("Duplicate recipe condition serializer: " + key);
		conditions.put(key, serializer);
		return serializer;
	}

	/** Reads a condition object by its "type" with the serializer registered for that id. */
	public static ICondition getCondition(JsonObject json) {
		// A condition object with no "type" member fails here with a NullPointerException in this
		// stub, whereas Forge reads it through GsonHelper and throws a JsonSyntaxException.
		ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
		IConditionSerializer<?> serializer = conditions.get(type);
		if (serializer == null)
			throw new JsonSyntaxException("Unknown condition type: " + type);
		return serializer.read(json);
	}
}
