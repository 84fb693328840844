// Stand-in for Minecraft's CreativeModeTabs: only what bowbash calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class CreativeModeTabs {
	public static final ResourceKey<CreativeModeTab> f_256797_ = register("combat");
	public static final ResourceKey<CreativeModeTab> f_256869_ = register("tools_and_utilities");
	public static final ResourceKey<CreativeModeTab> f_256968_ = register("ingredients");

	private static ResourceKey<CreativeModeTab> register(String name) {
		ResourceLocation id = new ResourceLocation("minecraft", name);
		ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.f_279569_, id);
		ForgeRegistries.CREATIVE_MODE_TABS.register(id, new CreativeModeTab(CreativeModeTab.Type.CATEGORY, key));
		return key;
	}

	/** Every registered tab, vanilla and modded, in registration order. */
	public static List<CreativeModeTab> m_257478_() {
		return List.copyOf(ForgeRegistries.CREATIVE_MODE_TABS.getValues());
	}
}
