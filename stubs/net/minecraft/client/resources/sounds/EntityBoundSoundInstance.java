// Stand-in for Minecraft's EntityBoundSoundInstance: only what bowbash calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * This only holds its values, unlike Minecraft's, which follows the entity's position each tick
 * and stops once the entity is removed.
 */
public class EntityBoundSoundInstance implements SoundInstance {
	public final SoundEvent sound;
	public final SoundSource source;
	public final float volume;
	public final float pitch;
	public final Entity entity;
	public final long seed;

	public EntityBoundSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, Entity entity, long seed) {
		this.sound = sound;
		this.source = source;
		this.volume = volume;
		this.pitch = pitch;
		this.entity = entity;
		this.seed = seed;
	}
}
