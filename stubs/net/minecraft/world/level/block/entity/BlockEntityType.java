// Stand-in for Minecraft's BlockEntityType: only what bowbash calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
	public static final BlockEntityType<BannerBlockEntity> f_58935_ = new BlockEntityType<>();
}
