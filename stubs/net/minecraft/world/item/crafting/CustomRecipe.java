// Stand-in for Minecraft's CustomRecipe: only what bowbash calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A crafting recipe decided by code rather than by a pattern. */
public abstract class CustomRecipe {
	private final ResourceLocation id;

	public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
		this.id = id;
	}

	/** Do the grid's contents make this recipe? */
	public abstract boolean m_5818_(Container container, Level level);

	/** The result for the grid's contents. */
	public abstract ItemStack m_5874_(Container container, RegistryAccess registryAccess);

	/** Does a width x height grid have room for this recipe? */
	public abstract boolean m_8004_(int width, int height);

	public abstract RecipeSerializer<?> m_7707_();
}
