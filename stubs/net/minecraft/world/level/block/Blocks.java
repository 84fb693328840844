// Stand-in for Minecraft's Blocks: only what bowbash calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
	public static final Block f_50016_ = new Block(new ResourceLocation("minecraft", "air"), false, 0.6F, SoundType.f_56742_);
	public static final Block f_50622_ = new Block(new ResourceLocation("minecraft", "fletching_table"), true, 0.6F, SoundType.f_56736_);
	/**
	 * Wood sounds here; Minecraft's target block uses grass sounds.
	 */
	public static final Block f_50716_ = new Block(new ResourceLocation("minecraft", "target"), true, 0.6F, SoundType.f_56736_);
}
