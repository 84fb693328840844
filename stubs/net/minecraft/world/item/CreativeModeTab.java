// Stand-in for Minecraft's CreativeModeTab: only what bowbash calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

/** A creative inventory tab; its contents are whatever BuildCreativeModeTabContentsEvent listeners put in. */
public class CreativeModeTab {
	private final CreativeModeTab.Type type;
	private final ResourceKey<CreativeModeTab> key;
	private List<ItemStack> displayItems = List.of();

	CreativeModeTab(CreativeModeTab.Type type, ResourceKey<CreativeModeTab> key) {
		this.type = type;
		this.key = key;
	}

	public CreativeModeTab.Type m_257962_() {
		return type;
	}

	/** Rebuilds the contents by posting the build event for this tab's key. */
	public void m_269498_(CreativeModeTab.ItemDisplayParameters parameters) {
		BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
		MinecraftForge.EVENT_BUS.post(event);
		List<ItemStack> items = new ArrayList<>();
		for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries())
			items.add(entry.getKey());
		displayItems = List.copyOf(items);
	}

	public Collection<ItemStack> m_261235_() {
		return displayItems;
	}

	public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, RegistryAccess holders) {
	}

	public enum TabVisibility {
		PARENT_AND_SEARCH_TABS
	}

	public enum Type {
		CATEGORY
	}
}
