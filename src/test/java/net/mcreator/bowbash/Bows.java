package net.mcreator.bowbash;

import java.util.List;

import host.StandInHost;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.Upgrade;
import net.mcreator.bowbash.item.Quiver;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** Bows with upgrades or a socketed quiver, shot by the server player standing at (0.5, 0, 0.5) looking along +z. */
final class Bows {
	private Bows() {
	}

	/** A bow with the given upgrades installed (one each) and, when quiver is not null, that quiver holding 64 arrows. */
	static ItemStack bow(Item bowItem, Item quiver, Upgrade... upgrades) {
		ItemStack bow = new ItemStack(bowItem);
		java.util.Map<Upgrade, Integer> counts = new java.util.HashMap<>();
		for (Upgrade upgrade : upgrades)
			counts.merge(upgrade, 1, Integer::sum);
		BowUpgrades.setCounts(bow, counts);
		if (quiver != null) {
			BowUpgrades.setQuiver(bow, new ItemStack(quiver));
			ItemStack arrows = new ItemStack(Items.f_42412_);
			arrows.m_41764_(64);
			Quiver.insert(bow, arrows);
		}
		return bow;
	}

	/** The player releases the bow after drawing it for drawTicks; returns the arrows now in the level. */
	static List<AbstractArrow> shoot(StandInHost host, ItemStack bow, int drawTicks) {
		// A teleport: the client's player too, whose movement the server hears each tick.
		host.player.m_7678_(0.5, 0, 0.5, 0, 0);
		host.localPlayer.m_7678_(0.5, 0, 0.5, 0, 0);
		host.player.m_8061_(EquipmentSlot.MAINHAND, bow);
		ItemStack arrows = new ItemStack(Items.f_42412_);
		arrows.m_41764_(64);
		host.player.m_150109_().m_36054_(arrows);
		bow.m_41720_().m_5551_(bow, host.level, host.player, bow.m_41720_().m_8105_(bow) - drawTicks);
		return arrows(host.level);
	}

	static List<AbstractArrow> arrows(Level level) {
		return level.m_6443_(AbstractArrow.class, new AABB(-100, -100, -100, 100, 100, 100), arrow -> !arrow.m_213877_());
	}

	/** Solid blocks filling the box between the two corners. */
	static void wall(StandInHost host, int x0, int y0, int z0, int x1, int y1, int z1) {
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++)
					host.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50716_.m_49966_(), 3);
	}
}
