// Stand-in for Minecraft's LootDataManager: only what bowbash calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
	private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

	public LootTable m_278676_(ResourceLocation id) {
		return tables.getOrDefault(id, LootTable.f_79105_);
	}

	/**
	 * Not in Minecraft's class; here tables come only from this.
	 */
	public void put(ResourceLocation id, LootTable table) {
		tables.put(id, table);
	}
}
