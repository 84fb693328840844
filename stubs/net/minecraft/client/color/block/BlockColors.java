// Stand-in for Minecraft's BlockColors: only what bowbash calls.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
	private final Map<Block, BlockColor> colors = new HashMap<>();

	// -1 means untinted.
	public int m_92577_(BlockState state, Level level, BlockPos pos, int tintIndex) {
		// The map is never filled, so every lookup gives -1.
		BlockColor color = colors.get(state.m_60734_());
		return color == null ? -1 : color.m_92566_(state, level, pos, tintIndex);
	}
}
