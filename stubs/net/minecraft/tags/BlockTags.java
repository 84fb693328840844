// Stand-in for Minecraft's BlockTags: only what bowbash calls.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
	private static final ResourceKey<Object> BLOCK = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "block"));
	private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry");
	private static final List<String> ALL_WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "bamboo", "crimson", "warped");
	/**
	 * Minecraft's tag keys only name a tag and its blocks load from data packs; here the block ids
	 * are fixed in code, so data packs cannot change them.
	 */
	public static final TagKey<Block> LOGS = TagKey.vanilla(BLOCK, "logs", logs());
	public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.vanilla(BLOCK, "mineable/axe", mineableWithAxe());

	/** Every log, wood and stem block, stripped or not. */
	private static List<String> logs() {
		List<String> ids = new ArrayList<>();
		for (String wood : WOODS)
			ids.addAll(List.of(wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood"));
		for (String fungus : List.of("crimson", "warped"))
			ids.addAll(List.of(fungus + "_stem", fungus + "_hyphae", "stripped_" + fungus + "_stem", "stripped_" + fungus + "_hyphae"));
		return ids;
	}

	/** Wooden building blocks, wooden work blocks and the other blocks an axe breaks fastest. */
	private static List<String> mineableWithAxe() {
		// Built from name patterns, so it can list or miss blocks differently from Minecraft's
		// mineable/axe data.
		List<String> ids = new ArrayList<>(logs());
		for (String wood : ALL_WOODS)
			for (String kind : List.of("planks", "slab", "stairs", "fence", "fence_gate", "door", "trapdoor", "sign", "wall_sign", "hanging_sign", "wall_hanging_sign", "button", "pressure_plate"))
				ids.add(wood + "_" + kind);
		for (String color : List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"))
			ids.addAll(List.of(color + "_banner", color + "_wall_banner"));
		ids.addAll(List.of("bamboo_block", "stripped_bamboo_block", "bamboo_mosaic", "bamboo_mosaic_slab", "bamboo_mosaic_stairs", "bamboo",
				"chest", "trapped_chest", "barrel", "crafting_table", "bookshelf", "chiseled_bookshelf", "lectern", "composter", "jukebox", "note_block",
				"ladder", "loom", "cartography_table", "fletching_table", "smithing_table", "beehive", "bee_nest", "campfire", "soul_campfire",
				"daylight_detector", "pumpkin", "carved_pumpkin", "jack_o_lantern", "melon", "cocoa", "vine", "glow_lichen", "scaffolding",
				"mangrove_roots", "muddy_mangrove_roots", "brown_mushroom_block", "red_mushroom_block", "mushroom_stem", "attached_melon_stem",
				"attached_pumpkin_stem", "melon_stem", "pumpkin_stem"));
		return ids;
	}
}
