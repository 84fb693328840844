package net.mcreator.bowbash.fletching;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Modules a quiver can carry. Each is granted by an item and stored with its
 * count on the quiver's own tag; DEEP_POCKETS, FIRST_STRIKE and BLAST go up
 * to 3, the rest to 1.
 */
public enum QuiverMod {
	DEEP_POCKETS(Items.f_42454_, 3),
	FIRST_STRIKE(Items.f_41994_, 3),
	BLAST(Items.f_42403_, 3),
	SEEKING(Items.f_42730_, 1),
	SCATTER(Items.f_42414_, 1),
	LEECH(Items.f_42583_, 1);

	/**
	 * Modules are keyed by id(), the lower-case constant name, under this tag. Renaming either one
	 * loses the stored modules.
	 */
	private static final String MODS_KEY = "BowbashQuiverMods";
	/** Stack sizes for one, two and three Deep Pockets modules. */
	private static final int[] STACK_SIZES = {92, 128, 160};

	public final Item item;
	public final int maxCount;

	private QuiverMod (Item item, int maxCount) {
		this.item = item;
		this.maxCount = maxCount;
	}

	public String id () {
		return name().toLowerCase(Locale.ROOT);
	}

	/** The module an item grants, or null for anything else. */
	@Nullable
	public static QuiverMod forItem (ItemStack stack) {
		// The first match wins, so each item should grant only one module.
		for (QuiverMod mod : values()) {
			if (stack.m_150930_(mod.item)) {
				return mod;
			}
		}
		return null;
	}

	/** The modules stored on the quiver with a positive count; empty when it has none. */
	public static Map<QuiverMod, Integer> counts (ItemStack quiver) {
		Map<QuiverMod, Integer> out = new LinkedHashMap<>();
		CompoundTag mods = quiver.m_41737_(MODS_KEY);
		if (mods == null) {
			return out;
		}
		for (QuiverMod mod : values()) {
			// 3 is the int tag type
			if (mods.m_128425_(mod.id(), 3) && mods.m_128451_(mod.id()) > 0) {
				out.put(mod, mods.m_128451_(mod.id()));
			}
		}
		return out;
	}

	public static int count (ItemStack quiver, QuiverMod mod) {
		CompoundTag mods = quiver.m_41737_(MODS_KEY);
		// Capping at maxCount keeps stackSize within STACK_SIZES.
		return mods == null ? 0 : Math.min(mods.m_128451_(mod.id()), mod.maxCount);
	}

	public static void setCounts (ItemStack quiver, Map<QuiverMod, Integer> counts) {
		// The old tag is dropped first, so an empty map leaves no module tag at all.
		quiver.m_41749_(MODS_KEY);
		if (!counts.isEmpty()) {
			CompoundTag mods = quiver.m_41698_(MODS_KEY);
			counts.forEach((mod, n) -> mods.m_128405_(mod.id(), n));
		}
	}

	/** What Deep Pockets makes of this quiver (module count -> stack size, 0 without it). */
	public static int stackSize (ItemStack quiver) {
		int modules = count(quiver, DEEP_POCKETS);
		return modules == 0 ? 0 : STACK_SIZES[modules - 1];
	}

	/** Tooltip lines naming the quiver's modules. */
	public static List<Component> tooltip (ItemStack quiver, String indent) {
		List<Component> out = new ArrayList<>();
		counts(quiver).forEach((mod, n) -> out.add(Component.m_237113_(indent)
				.m_7220_(Component.m_237115_("quiver_mod.bowbash." + mod.id()))
				.m_130946_(n > 1 ? " x" + n : "")
				.m_130940_(ChatFormatting.LIGHT_PURPLE)));
		return out;
	}
}
