// Stand-in for Minecraft's LevelRenderer: only what bowbash calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
	// The stand-in level has no light engine: every position is fully lit.
	public static int m_109541_(Level level, BlockPos pos) {
		return LightTexture.m_109885_(15, 15);
	}
}
