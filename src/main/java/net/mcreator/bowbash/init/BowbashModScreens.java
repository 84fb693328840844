/*
 * On the client only, waits for the mod-bus client setup event and then pairs each registered menu
 * type with the screen constructor that should open for it.
 */
package net.mcreator.bowbash.init;

import net.mcreator.bowbash.client.gui.DummyGuiScreen;
import net.mcreator.bowbash.client.gui.FletchingTableGuiScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class BowbashModScreens {
	@SubscribeEvent
	public static void clientLoad(FMLClientSetupEvent event) {
		// Queued to the main thread, since the parallel setup phase must not write the shared
		// screen table.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(BowbashModMenus.FLETCHING_TABLE_GUI.get(), FletchingTableGuiScreen::new);
			MenuScreens.m_96206_(BowbashModMenus.DUMMY_GUI.get(), DummyGuiScreen::new);
		});
	}
}
