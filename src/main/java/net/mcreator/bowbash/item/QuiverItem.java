/*
 * Plain item with no behavior of its own, with the same properties as LightQuiverItem.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class QuiverItem extends Item {
    public QuiverItem() {
        super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
    }

}
