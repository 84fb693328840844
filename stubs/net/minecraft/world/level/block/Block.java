// Stand-in for Minecraft's Block: only what bowbash calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
	private final ResourceLocation id;
	private final boolean hasCollision;
	private final float friction;
	private final SoundType soundType;
	private final BlockState defaultState;

	public Block(ResourceLocation id, boolean hasCollision, float friction, SoundType soundType) {
		this.id = id;
		this.hasCollision = hasCollision;
		this.friction = friction;
		this.soundType = soundType;
		this.defaultState = new BlockState(this);
	}

	public ResourceLocation id() {
		return id;
	}

	public boolean hasCollision() {
		return hasCollision;
	}

	public float m_49958_() {
		return friction;
	}

	public SoundType soundType() {
		return soundType;
	}

	public BlockState m_49966_() {
		return defaultState;
	}

	// The item is the one registered under the block's own id, as block items are.
	@Override
	public Item m_5456_() {
		Item item = ForgeRegistries.ITEMS.getValue(id);
		return item != null ? item : Items.f_41852_;
	}

	public Item asItem() {
		return m_5456_();
	}

	// Drops the stack as an item entity near the block's centre.
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		// Unlike Minecraft's, the doTileDrops game rule is not checked, so every non-empty stack
		// on a server level drops.
		if (level.m_5776_() || stack.m_41619_())
			return;
		double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5;
		double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5 - 0.125;
		double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188501_() - 0.5) * 0.5;
		ItemEntity item = new ItemEntity(level, x, y, z, stack);
		item.m_32010_(10);
		level.m_7967_(item);
	}

	@Override
	public String toString() {
		return "Block{" + id + "}";
	}
}
