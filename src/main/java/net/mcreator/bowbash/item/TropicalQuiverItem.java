package net.mcreator.bowbash.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/** A plain stackable tropical quiver item. */
public class TropicalQuiverItem extends Item {
    /**
     * Built from fixed properties only; the 64 and Rarity.COMMON apply to every instance.
     */
    public TropicalQuiverItem() {
        super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
    }
}
