// Stand-in for Minecraft's CreativeModeTab: only what bowbash calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

/** A creative inventory tab; its contents are whatever BuildCreativeModeTabContentsEvent listeners put in. */
public class CreativeModeTab {
	private final CreativeModeTab.Type type;
	private final ResourceKey<CreativeModeTab> key;
	/** The game's own contents of this tab, listed before the build event's listeners add theirs. */
	private final Supplier<List<ItemStack>> vanillaItems;
	private List<ItemStack> displayItems = List.of();

	CreativeModeTab(CreativeModeTab.Type type, ResourceKey<CreativeModeTab> key, Supplier<List<ItemStack>> vanillaItems) {
		this.type = type;
		this.key = key;
		this.vanillaItems = vanillaItems;
	}

	public CreativeModeTab.Type m_257962_() {
		return type;
	}

	/** Rebuilds the contents: the game's own items, then the build event for this tab's key on the mod bus. */
	public void m_269498_(CreativeModeTab.ItemDisplayParameters parameters) {
		BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
		for (ItemStack stack : vanillaItems.get())
			event.getEntries().put(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
		FMLJavaModLoadingContext.get().getModEventBus().post(event);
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
