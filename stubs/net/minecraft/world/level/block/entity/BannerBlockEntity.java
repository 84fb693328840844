// Stand-in for Minecraft's BannerBlockEntity: only what bowbash calls.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public class BannerBlockEntity {
	private static final BannerPattern BASE = new BannerPattern("b");

	// The pattern list stored in the stack's block entity data, if any.
	public static ListTag m_58487_(ItemStack stack) {
		CompoundTag tag = BlockItem.m_186336_(stack);
		return tag != null && tag.m_128425_("Patterns", 9) ? tag.m_128437_("Patterns", 10).m_6426_() : null;
	}

	// The base colour first, then each stored pattern whose hash is known, with its colour.
	public static List<Pair<Holder<BannerPattern>, DyeColor>> m_58484_(DyeColor base, ListTag patterns) {
		List<Pair<Holder<BannerPattern>, DyeColor>> list = new ArrayList<>();
		list.add(Pair.of(BannerPattern.m_222697_(BASE.m_58579_()), base));
		if (patterns != null)
			for (int i = 0; i < patterns.size(); i++) {
				CompoundTag entry = patterns.m_128728_(i);
				Holder<BannerPattern> pattern = BannerPattern.m_222697_(entry.m_128461_("Pattern"));
				if (pattern != null)
					list.add(Pair.of(pattern, colorById(entry.m_128451_("Color"))));
			}
		return list;
	}

	private static DyeColor colorById(int id) {
		DyeColor[] colors = DyeColor.values();
		return id >= 0 && id < colors.length ? colors[id] : DyeColor.WHITE;
	}
}
