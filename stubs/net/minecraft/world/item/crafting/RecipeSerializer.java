// Stand-in for Minecraft's RecipeSerializer: only what bowbash calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** Reads a recipe of one type from its data-pack JSON. */
public interface RecipeSerializer<T> {
	T m_6729_(ResourceLocation id, JsonObject json);
}
