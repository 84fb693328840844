// Stand-in for Minecraft's EnchantedBookItem: only what bowbash calls.
package net.minecraft.world.item;

/** Holds its enchantments under "StoredEnchantments" instead of applying them. */
public class EnchantedBookItem extends Item {
	public EnchantedBookItem(Item.Properties properties) {
		super(properties);
	}
}
