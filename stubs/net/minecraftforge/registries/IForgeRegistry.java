// Stand-in for Forge's IForgeRegistry: only what bowbash and the host call.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge's interface has many more members; only these exist here.
 */
public interface IForgeRegistry<V> {
	ResourceKey<IForgeRegistry<V>> getRegistryKey();

	ResourceLocation getKey(V value);

	V getValue(ResourceLocation key);

	boolean containsKey(ResourceLocation key);

	Collection<V> getValues();

	Set<Map.Entry<ResourceLocation, V>> getEntries();

	void register(ResourceLocation key, V value);
}
