/*
 * A plain Item with no behaviour of its own; its properties pass 64 to m_41487_ and set
 * Rarity.COMMON.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class DarkQuiverItem extends Item {
	public DarkQuiverItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
