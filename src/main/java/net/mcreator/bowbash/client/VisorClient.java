/*
 * Registers the visor key binding on the mod bus and, on each client tick, turns presses of that
 * key into a VisorToggleMessage sent to the server. Both subscribers use the same static key
 * mapping, so the key that is registered is the one that gets polled.
 */
package net.mcreator.bowbash.client;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.armor.HeavyArmor;
import net.mcreator.bowbash.armor.Visor;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of the Visor: the key binding and the toggle request. */
public class VisorClient {

	@SuppressWarnings("unused")
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class VisorModEvents {
		@SubscribeEvent
		public static void registerKeys(RegisterKeyMappingsEvent event) {
			event.register(VISOR);
		}
	}

	public static final KeyMapping VISOR = new KeyMapping("key.bowbash.visor", 86, "key.categories.bowbash");

	@SuppressWarnings("unused")
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class VisorForgeEvents {
		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			Minecraft minecraft = Minecraft.m_91087_();
			// Polls only at the end of the tick and only when a local player exists.
			if (event.phase == TickEvent.Phase.END && minecraft.f_91074_ != null) {
				boolean pressed = false;
				// Drains every queued click, so several presses within one tick send just one
				// toggle.
				while (VISOR.m_90859_()) {
					pressed = true;
				}
				// Only toggle while a heavy armor helmet is worn.
				if (pressed && minecraft.f_91074_.m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof HeavyArmor.HeavyArmorItem)
					BowbashMod.PACKET_HANDLER.sendToServer(new Visor.VisorToggleMessage());
			}
		}
	}
}
