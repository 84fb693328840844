package net.mcreator.bowbash.fletching;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Per-bow upgrade storage: upgrade counts and an installed quiver are saved on the bow
 * under a dedicated NBT tag and shown in its tooltip.
 */
public class BowUpgrades {
	private static final String ROOT_KEY = "BowbashUpgrades";
	private static final String COUNTS_KEY = "Counts";
	private static final String QUIVER_KEY = "Quiver";

	/** Anything tagged bowbash:quivers counts as a quiver. */
	public static final TagKey<Item> QUIVERS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("bowbash", "quivers"));

	/** The upgrades installed on {@code bow} with their counts. */
	public static Map<Upgrade, Integer> counts(ItemStack bow) {
		// LinkedHashMap keeps the Upgrade declaration order, which the tooltip lines then follow.
		Map<Upgrade, Integer> map = new LinkedHashMap<>();
		CompoundTag root = bow.m_41737_(ROOT_KEY);
		// With no root tag nothing is installed, so the result is an empty map, never null.
		if (root == null)
			return map;
		CompoundTag tag = root.m_128469_(COUNTS_KEY);
		for (Upgrade upgrade : Upgrade.values()) {
			// A stored count above the cap reads as the cap (5 with maxCount 3 gives 3); counts of
			// 0 or less are left out.
			int count = Math.min(tag.m_128451_(upgrade.id()), upgrade.maxCount);
			if (count > 0)
				map.put(upgrade, count);
		}
		return map;
	}

	/** How many {@code upgrade} modifiers {@code bow} carries. */
	public static int count(ItemStack bow, Upgrade upgrade) {
		return counts(bow).getOrDefault(upgrade, 0);
	}

	/** Writes {@code counts} over the bow in one go, clearing the tag when it ends up empty. */
	public static void setCounts(ItemStack bow, Map<Upgrade, Integer> counts) {
		// A fresh tag means any upgrade missing from counts is removed rather than kept from
		// before.
		CompoundTag tag = new CompoundTag();
		counts.forEach((upgrade, count) -> {
			if (count > 0)
				tag.m_128405_(upgrade.id(), Math.min(count, upgrade.maxCount));
		});
		CompoundTag root = bow.m_41698_(ROOT_KEY);
		// An empty result removes the key instead of storing an empty tag, so cleanUp can drop the
		// root.
		if (tag.m_128456_())
			root.m_128473_(COUNTS_KEY);
		else
			root.m_128365_(COUNTS_KEY, tag);
		// Runs after the write, because the root may have been created just for this call.
		cleanUp(bow);
	}

	/** Whether {@code stack} is a non-empty item tagged as a quiver. */
	public static boolean isQuiver(ItemStack stack) {
		return !stack.m_41619_() && stack.m_204117_(QUIVERS);
	}

	/** Extra slots a {@code bow}'s quiver grants: none without a quiver, 2 for the big quiver, 1 otherwise. */
	public static int quiverSlotBonus(ItemStack bow) {
		ItemStack quiver = quiver(bow);
		if (quiver.m_41619_())
			return 0;
		// Every quiver other than the big one grants exactly one slot.
		return quiver.m_150930_(BowbashModItems.BIG_QUIVER.get()) ? 2 : 1;
	}

	/** The quiver installed on {@code bow}, or an empty stack when there is none. */
	public static ItemStack quiver(ItemStack bow) {
		CompoundTag root = bow.m_41737_(ROOT_KEY);
		// Only a compound entry (NBT type 10) is read back as a stack; anything else counts as no
		// quiver.
		return root != null && root.m_128425_(QUIVER_KEY, 10) ? ItemStack.m_41712_(root.m_128469_(QUIVER_KEY)) : ItemStack.f_41583_;
	}

	/** Installs (a 1-count copy of) {@code quiver} into {@code bow}; an empty stack uninstalls. */
	public static void setQuiver(ItemStack bow, ItemStack quiver) {
		CompoundTag root = bow.m_41698_(ROOT_KEY);
		if (quiver.m_41619_())
			root.m_128473_(QUIVER_KEY);
		else
			root.m_128365_(QUIVER_KEY, quiver.m_255036_(1).m_41739_(new CompoundTag()));
		cleanUp(bow);
	}

	/** Drops the root tag altogether once it has nothing left inside. */
	private static void cleanUp(ItemStack bow) {
		CompoundTag root = bow.m_41737_(ROOT_KEY);
		if (root != null && root.m_128456_())
			bow.m_41749_(ROOT_KEY);
	}

	/** The installed upgrades and quiver as tooltip lines; empty when nothing is installed. */
	public static List<Component> tooltip(ItemStack bow) {
		List<Component> lines = new ArrayList<>();
		Map<Upgrade, Integer> installed = counts(bow);
		ItemStack quiver = quiver(bow);
		if (installed.isEmpty() && quiver.m_41619_())
			return lines;
		// The header appears only when at least one upgrade or a quiver is present.
		lines.add(Component.m_237115_("tooltip.bowbash.upgrades").m_130940_(ChatFormatting.GRAY));
		installed.forEach((upgrade, count) -> {
			Component name = Component.m_237115_("upgrade.bowbash." + upgrade.id());
			// The " xN" suffix shows only above 1, e.g. " x3". Primary-socket upgrades are purple,
			// all others aqua.
			lines.add(Component.m_237113_(" ").m_7220_(name).m_130946_(count > 1 ? " x" + count : "")
					.m_130940_(upgrade.socket == Upgrade.Socket.PRIMARY ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA));
		});
		if (!quiver.m_41619_()) {
			lines.add(Component.m_237113_(" ").m_7220_(quiver.m_41786_()).m_130940_(ChatFormatting.GOLD));
			// Quiver modifiers get a two-space indent, one deeper than the quiver line.
			lines.addAll(QuiverMod.tooltip(quiver, "  "));
		}
		return lines;
	}
}
