/*
 * Registers the one custom sound event, whose resource location matches its registry name
 * bowbash:fletching_table_use, so sound definitions can refer to it by that name.
 */
package net.mcreator.bowbash.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BowbashModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bowbash");
	public static final RegistryObject<SoundEvent> FLETCHING_TABLE_USE = REGISTRY.register("fletching_table_use",
			() -> SoundEvent.m_262824_(new ResourceLocation("bowbash", "fletching_table_use")));
}
