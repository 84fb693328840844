// Stand-in for Minecraft's Registries: only the registry keys bowbash names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class Registries {
	/**
	 * These are typed as keys of Forge registries, unlike Minecraft's, which are typed as keys of
	 * the vanilla Registry, as ResourceKey<Registry<Item>>.
	 */
	public static final ResourceKey<IForgeRegistry<Item>> f_256913_ = ForgeRegistries.Keys.ITEMS;
	public static final ResourceKey<IForgeRegistry<EntityType<?>>> f_256939_ = ForgeRegistries.Keys.ENTITY_TYPES;
	public static final ResourceKey<IForgeRegistry<CreativeModeTab>> f_279569_ = ForgeRegistries.Keys.CREATIVE_MODE_TABS;
}
