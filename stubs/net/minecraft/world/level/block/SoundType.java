// Stand-in for Minecraft's SoundType: only what bowbash calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
	public static final SoundType f_56736_ = new SoundType(SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.wood.break")));
	public static final SoundType f_56742_ = new SoundType(SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.stone.break")));
	/**
	 * Only break sounds; Minecraft's also carries step, place, hit and fall.
	 */
	private final SoundEvent breakSound;

	public SoundType(SoundEvent breakSound) {
		this.breakSound = breakSound;
	}

	public SoundEvent m_56775_() {
		return breakSound;
	}
}
