// Stand-in for Minecraft's AxeItem: only what bowbash calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
	public AxeItem(Item.Properties properties) {
		super(properties);
	}
}
