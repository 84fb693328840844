/*
 * Adds three plain items to the item registry when the mod-bus registry event fires, and keeps
 * handles that look them up by the same ids.
 */
package net.mcreator.bowbash.fletching;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the ghost, lightning and echo quiver items.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NewQuivers {
	private NewQuivers() {
	}

	private static final ResourceLocation GHOST_ID = new ResourceLocation("bowbash", "ghost_quiver");
	private static final ResourceLocation LIGHTNING_ID = new ResourceLocation("bowbash", "lightning_quiver");
	private static final ResourceLocation ECHO_ID = new ResourceLocation("bowbash", "echo_quiver");

	/**
	 * These handles are built from ids alone, so they resolve only after register below has run;
	 * reading them earlier finds nothing.
	 */
	public static final RegistryObject<Item> GHOST = RegistryObject.create(GHOST_ID, ForgeRegistries.ITEMS);
	public static final RegistryObject<Item> LIGHTNING = RegistryObject.create(LIGHTNING_ID, ForgeRegistries.ITEMS);
	public static final RegistryObject<Item> ECHO = RegistryObject.create(ECHO_ID, ForgeRegistries.ITEMS);

	@SubscribeEvent
	public static void register(RegisterEvent event) {
		event.register(ForgeRegistries.Keys.ITEMS, helper -> {
			// This array must name the same ids as the handles above, or a handle stays empty.
			for (ResourceLocation id : new ResourceLocation[]{GHOST_ID, LIGHTNING_ID, ECHO_ID})
				helper.register(id, new Item(new Item.Properties().m_41487_(64)));
		});
	}
}
