// Stand-in for Minecraft's ItemUtils: only what bowbash calls.
package net.minecraft.world.item;

import java.util.stream.Stream;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class ItemUtils {
	/** A destroyed container item entity spills its contents where it was. */
	public static void m_150952_(ItemEntity container, Stream<ItemStack> contents) {
		Level level = container.m_9236_();
		if (level.m_5776_())
			return;
		contents.forEach(stack -> level.m_7967_(new ItemEntity(level, container.m_20185_(), container.m_20186_(), container.m_20189_(), stack)));
	}
}
