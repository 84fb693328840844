// Stand-in for Forge's BuildCreativeModeTabContentsEvent: only what bowbash calls.
package net.minecraftforge.event;

import java.util.Objects;

import it.unimi.dsi.fastutil.Hash;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
	/** Stacks are the same entry when they hold the same item and equal tags, as in vanilla's tab contents. */
	private static final Hash.Strategy<ItemStack> ITEM_AND_TAG = new Hash.Strategy<>() {
		@Override
		public int hashCode(ItemStack stack) {
			return stack == null ? 0 : 31 * System.identityHashCode(stack.m_41720_()) + Objects.hashCode(stack.m_41783_());
		}

		@Override
		public boolean equals(ItemStack a, ItemStack b) {
			return a == b || a != null && b != null && a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
		}
	};
	private final ResourceKey<CreativeModeTab> tabKey;
	private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries = new MutableHashedLinkedMap<>(ITEM_AND_TAG);

	public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
		this.tabKey = tabKey;
	}

	public ResourceKey<CreativeModeTab> getTabKey() {
		return tabKey;
	}

	public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries() {
		return entries;
	}

	public void m_246326_(ItemLike item) {
		entries.put(new ItemStack(item), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
	}
}
