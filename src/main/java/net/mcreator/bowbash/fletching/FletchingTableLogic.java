package net.mcreator.bowbash.fletching;

import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.item.BowbashBowItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The crafting rules behind the fletching-table menu: which stacks it accepts and what
 * a modifier applied to a quiver produces.
 */
public class FletchingTableLogic {
	private static final SoundEvent USE_SOUND = SoundEvent.m_262824_(new ResourceLocation("bowbash", "fletching_table_use"));

	/** Whether {@code stack} is a bow the table accepts. */
	public static boolean isBow(ItemStack stack) {
		return BowbashBowItem.statsOf(stack) != null;
	}

	/** Whether {@code stack} is a modifier the table accepts. */
	public static boolean isModifier(ItemStack stack) {
		return QuiverMod.forItem(stack) != null;
	}

	/** The upgraded quiver or bow and how many modifiers it takes. */
	public record Result(ItemStack output, int modifiersUsed) {
	}

	/**
	 * Applies as many of {@code modifier} to a single copy of {@code quiver} as it can still take.
	 * {@code null} when it can't take any more of that modifier or {@code quiver} is not a quiver.
	 */
	@Nullable
	public static Result preview(ItemStack modifier, ItemStack quiver) {
		QuiverMod mod = QuiverMod.forItem(modifier);
		if (mod == null || !BowUpgrades.isQuiver(quiver))
			return null;
		Map<QuiverMod, Integer> counts = QuiverMod.counts(quiver);
		int current = counts.getOrDefault(mod, 0);
		// Bounded by both the stack size and the room left: maxCount 4, current 1, a stack of 5
		// uses 3.
		int used = Math.min(modifier.m_41613_(), mod.maxCount - current);
		// A quiver already at the cap for this modifier gives no result.
		if (used <= 0)
			return null;
		counts.put(mod, current + used);
		// Works on a one-item copy, so a stacked input yields one output and the input stack is
		// not modified here.
		ItemStack out = quiver.m_255036_(1);
		QuiverMod.setCounts(out, counts);
		return new Result(out, used);
	}

	/**
	 * Installs as many of {@code upgradeItem} on a single copy of {@code bow} as it can still take.
	 * {@code null} when no socket takes the item, its socket has no room for a new type, or the bow
	 * is at the cap for it.
	 */
	@Nullable
	public static Result previewBow(ItemStack upgradeItem, ItemStack bow) {
		for (Upgrade.Socket socket : Upgrade.Socket.values()) {
			Upgrade upgrade = Upgrade.forItem(upgradeItem, bow, socket);
			if (upgrade == null)
				continue;
			Map<Upgrade, Integer> counts = BowUpgrades.counts(bow);
			int current = counts.getOrDefault(upgrade, 0);
			if (current == 0 && counts.keySet().stream().filter(installed -> installed.socket == socket).count() >= socket.maxTypes)
				return null;
			int used = Math.min(upgradeItem.m_41613_(), upgrade.maxCountFor(bow) - current);
			if (used <= 0)
				return null;
			counts.put(upgrade, current + used);
			ItemStack out = bow.m_255036_(1);
			BowUpgrades.setCounts(out, counts);
			return new Result(out, used);
		}
		return null;
	}

	/** Plays the fletching sound at the table; only on the server side. */
	public static void playUseSound(Player player, int x, int y, int z) {
		// Played only from the server, with no excluded player, so everyone nearby hears it once.
		// Pitch varies between 0.9 and 1.1.
		if (!player.m_9236_().m_5776_())
			player.m_9236_().m_6263_(null, x + 0.5, y + 0.5, z + 0.5, USE_SOUND, SoundSource.BLOCKS, 0.88F, 0.9F + player.m_217043_().m_188501_() * 0.2F);
	}
}
