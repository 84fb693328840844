// Stand-in for Minecraft's BlockState: only what bowbash calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	private final Block block;
	private final FluidState fluidState;

	public BlockState(Block block) {
		this(block, Fluids.f_76191_.m_76145_());
	}

	// A block holding a fluid, such as water: the fluid is part of the state.
	public BlockState(Block block, FluidState fluidState) {
		this.block = block;
		this.fluidState = fluidState;
	}

	public Block m_60734_() {
		return block;
	}

	public Block getBlock() {
		return m_60734_();
	}

	public boolean m_60713_(Block other) {
		return block == other;
	}

	public boolean is(TagKey<Block> tag) {
		return tag.contains(block.id());
	}

	public boolean m_60795_() {
		// Only the plain air block counts; in Minecraft cave air and void air are air too.
		return block == Blocks.f_50016_;
	}

	public FluidState m_60819_() {
		return fluidState;
	}

	public SoundType m_60827_() {
		return block.soundType();
	}

	// Every colliding block is a full cube here.
	public VoxelShape m_60812_(Level level, BlockPos pos) {
		return block.hasCollision() ? Shapes.m_83144_() : Shapes.m_83040_();
	}

	public VoxelShape m_60651_(Level level, BlockPos pos, CollisionContext context) {
		return m_60812_(level, pos);
	}

	public float getFriction(Level level, BlockPos pos, Entity entity) {
		return block.m_49958_();
	}

	@Override
	public String toString() {
		return "BlockState{" + block + "}";
	}
}
