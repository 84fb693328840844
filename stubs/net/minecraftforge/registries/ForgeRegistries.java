// Stand-in for Forge's ForgeRegistries: the registries bowbash reads, in the order the host fills them.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Holds just eight registries, fewer than Forge, and adds all() and byKey() for the stub's own
 * use.
 */
public class ForgeRegistries {
	private static final List<IForgeRegistry<?>> ALL = new ArrayList<>();
	public static final IForgeRegistry<Item> ITEMS = make(Keys.ITEMS);
	public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(Keys.SOUND_EVENTS);
	public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make(Keys.ENCHANTMENTS);
	public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(Keys.ENTITY_TYPES);
	public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make(Keys.MENU_TYPES);
	public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make(Keys.RECIPE_SERIALIZERS);
	public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = make(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
	public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make(Keys.CREATIVE_MODE_TABS);

	private static <V> IForgeRegistry<V> make(ResourceKey<IForgeRegistry<V>> key) {
		IForgeRegistry<V> registry = new ForgeRegistry<>(key);
		ALL.add(registry);
		return registry;
	}

	/** Every registry, in the order RegisterEvent is fired for them. */
	public static List<IForgeRegistry<?>> all() {
		return Collections.unmodifiableList(ALL);
	}

	@SuppressWarnings("unchecked")
	public static <V> IForgeRegistry<V> byKey(ResourceKey<? extends IForgeRegistry<V>> key) {
		for (IForgeRegistry<?> registry : ALL)
			if (registry.getRegistryKey().equals(key))
				return (IForgeRegistry<V>) registry;
		throw new IllegalArgumentException("No registry " + key);
	}

	public static class Keys {
		public static final ResourceKey<IForgeRegistry<Item>> ITEMS = key("minecraft", "item");
		public static final ResourceKey<IForgeRegistry<SoundEvent>> SOUND_EVENTS = key("minecraft", "sound_event");
		public static final ResourceKey<IForgeRegistry<Enchantment>> ENCHANTMENTS = key("minecraft", "enchantment");
		public static final ResourceKey<IForgeRegistry<EntityType<?>>> ENTITY_TYPES = key("minecraft", "entity_type");
		public static final ResourceKey<IForgeRegistry<MenuType<?>>> MENU_TYPES = key("minecraft", "menu");
		public static final ResourceKey<IForgeRegistry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = key("minecraft", "recipe_serializer");
		public static final ResourceKey<IForgeRegistry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = key("forge", "global_loot_modifier_serializers");
		public static final ResourceKey<IForgeRegistry<CreativeModeTab>> CREATIVE_MODE_TABS = key("minecraft", "creative_mode_tab");

		private static <V> ResourceKey<IForgeRegistry<V>> key(String namespace, String path) {
			return ResourceKey.createRegistryKey(new ResourceLocation(namespace, path));
		}
	}
}
