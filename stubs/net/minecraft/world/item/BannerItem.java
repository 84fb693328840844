// Stand-in for Minecraft's BannerItem: only what bowbash calls.
package net.minecraft.world.item;

public class BannerItem extends BlockItem {
	private final DyeColor color;

	public BannerItem(DyeColor color, Item.Properties properties) {
		super(properties);
		this.color = color;
	}

	public DyeColor m_40545_() {
		return color;
	}
}
