// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: only what bowbash calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** Serializer for special recipes whose JSON holds nothing but the book category. */
public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
	private final SimpleCraftingRecipeSerializer.Factory<T> constructor;

	public SimpleCraftingRecipeSerializer(SimpleCraftingRecipeSerializer.Factory<T> constructor) {
		this.constructor = constructor;
	}

	@Override
	public T m_6729_(ResourceLocation id, JsonObject json) {
		String category = json.has("category") ? json.get("category").getAsString() : "misc";
		return constructor.m_247196_(id, CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)));
	}

	@FunctionalInterface
	public interface Factory<T extends CustomRecipe> {
		T m_247196_(ResourceLocation id, CraftingBookCategory category);
	}
}
