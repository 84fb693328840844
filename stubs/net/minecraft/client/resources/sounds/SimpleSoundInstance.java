// Stand-in for Minecraft's SimpleSoundInstance: only what bowbash calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
	public final SoundEvent sound;
	// null for interface sounds, which belong to no world category.
	public final SoundSource source;
	public final float volume;
	public final float pitch;
	// Interface sounds play at the listener, not at a place in the world.
	public final boolean relative;

	public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, boolean relative) {
		this.sound = sound;
		this.source = source;
		this.volume = volume;
		this.pitch = pitch;
		this.relative = relative;
	}

	public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
		return m_119755_(sound, pitch, 0.25F);
	}

	public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
		return m_119752_(sound.value(), pitch);
	}

	public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
		return new SimpleSoundInstance(sound, null, volume, pitch, true);
	}
}
