// Stand-in for Forge's PlayLevelSoundEvent: only what bowbash calls.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, it has no source, volume or pitch; only the sound can change.
 */
public class PlayLevelSoundEvent extends Event {
	private final Level level;
	private Holder<SoundEvent> sound;

	public PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound) {
		this.level = level;
		this.sound = sound;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public Level getLevel() {
		return level;
	}

	public Holder<SoundEvent> getSound() {
		return sound;
	}

	public void setSound(Holder<SoundEvent> sound) {
		this.sound = sound;
	}

	public static class AtPosition extends PlayLevelSoundEvent {
		private final Vec3 position;

		public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound) {
			super(level, sound);
			this.position = position;
		}

		public Vec3 getPosition() {
			return position;
		}
	}
}
