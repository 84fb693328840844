package net.mcreator.bowbash.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Replaces the provider of the sweep attack particle with one that creates
 * nothing, so no sweep particle is shown.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NoSweepParticles {
	/**
	 * Lowest priority makes this registration run after others for the same type, so this provider
	 * is the one left in place.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void registerProviders(RegisterParticleProvidersEvent event) {
		// A provider that returns null creates no particle object for this type.
		event.registerSpecial(ParticleTypes.f_123766_, (type, level, x, y, z, xd, yd, zd) -> null);
	}
}
