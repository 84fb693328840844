// Stand-in for Minecraft's BlockItem: only what bowbash calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** An item that places a block; block entity data travels with the stack under "BlockEntityTag". */
public class BlockItem extends Item {
	private static final String BLOCK_ENTITY_TAG = "BlockEntityTag";

	public BlockItem(Item.Properties properties) {
		super(properties);
	}

	@Nullable
	public static CompoundTag m_186336_(ItemStack stack) {
		return stack.m_41737_(BLOCK_ENTITY_TAG);
	}

	public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
		if (data.m_128456_())
			stack.m_41749_(BLOCK_ENTITY_TAG);
		else
			stack.m_41784_().m_128365_(BLOCK_ENTITY_TAG, data.m_6426_());
	}
}
