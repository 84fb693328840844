// Stand-in for Minecraft's ItemTags: only what bowbash calls.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public class ItemTags {
	/**
	 * Item ids are fixed in code here; Minecraft loads tag contents from data packs.
	 */
	public static final TagKey<Item> f_13161_ = TagKey.vanilla(Registries.f_256913_, "arrows", List.of("arrow", "tipped_arrow", "spectral_arrow"));
	public static final TagKey<Item> f_13165_ = TagKey.vanilla(Registries.f_256913_, "stone_tool_materials", List.of("cobblestone", "blackstone", "cobbled_deepslate"));
	public static final TagKey<Item> f_13168_ = TagKey.vanilla(Registries.f_256913_, "planks", List.of("oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "crimson_planks", "warped_planks", "mangrove_planks", "bamboo_planks", "cherry_planks"));
}
