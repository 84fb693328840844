// Stand-in for Minecraft's LootTable: only what bowbash calls.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;

public class LootTable {
	public static final LootTable f_79105_ = new LootTable(List.of());
	private final List<ItemStack> entries;

	public LootTable(List<ItemStack> entries) {
		this.entries = List.copyOf(entries);
	}

	public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
		// Copies every entry each call, with no rolls, conditions or functions.
		ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
		for (ItemStack entry : entries)
			out.add(entry.m_41777_());
		return out;
	}
}
