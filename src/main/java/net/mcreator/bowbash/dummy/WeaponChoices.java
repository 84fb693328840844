/*
 * Builds the choice menu for a held weapon and writes the clicked button's pick into the stack's
 * tag under ROOT_KEY. sectionsFor chooses sections by weapon family, testing gauntlet first, then
 * bow, then blades and tridents, and withLocks tags each pick with the weapon XP still owed. The
 * public apply charges that XP, records the button as bought, then passes the button id to the
 * private apply, which decodes it by numeric range. All picks share one id space: 0–2 and 10–12
 * are bow options, 20/30/40 plus a count are specials, 50 plus ten per dash slot, 90–91 slam
 * style, 100–104 distance and 110–122 gauntlet picks. Getters such as every, dashDistance,
 * rapidEvery and lockStyle read stored picks back, falling back to weapon defaults.
 */
package net.mcreator.bowbash.dummy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * The picks a weapon offers in its menu: special-hit counts, slam style and
 * dashes for blades, lock-on and slow-mo for bows, finishers, rapid hits and
 * grab for gauntlets. Picks live in the weapon's NBT under ROOT_KEY; picks
 * that cost weapon XP are remembered once bought.
 */
public class WeaponChoices {
	/**
	 * Key of the tag that holds the picks written here and the int array of bought button ids.
	 */
	private static final String ROOT_KEY = "BowbashChoices";
	/**
	 * Hold the chosen bow enum's name as a string, which lockStyle and slowMoType turn back into
	 * the enum.
	 */
	private static final String LOCK_KEY = "LockStyle";
	private static final String SLOW_MO_KEY = "SlowMo";

	/**
	 * Per-special keys holding the chosen count: 0 is off, 1 is random, 2..6 is every Nth hit.
	 * Each Special carries the key it uses.
	 */
	private static final String SLAM_KEY = "SlamEvery";
	private static final String THRUST_KEY = "ThrustEvery";
	private static final String X_CUT_KEY = "XCutEvery";
	/**
	 * Int array of button ids already paid for. unlockCost scans it and the public apply appends
	 * to it.
	 */
	private static final String UNLOCKED_KEY = "Unlocked";
	/** Dash distance ranks, as a share of the usual dash length. */
	private static final float[] DISTANCES = {0.2F, 0.4F, 0.6F, 0.8F, 1.0F};
	/** Button ids for the distance ranks start here. */
	private static final int DISTANCE_BASE = 100;
	/**
	 * Cost per distance rank, rising with distance from the usual rank 2. Rank 0 (20%) and rank 4
	 * (100%) cost 5, ranks 1 and 3 cost 3, and rank 2 (60%) is free.
	 */
	private static final int[] DISTANCE_COST = {5, 3, 0, 3, 5};
	/**
	 * Rank used when nothing is stored, giving 60% of the usual length.
	 */
	private static final int DEFAULT_DISTANCE = 2;
	private static final String DISTANCE_KEY = "DashDistance";

	/** Button ids: the normal slam, then the charged slam right after. */
	private static final int SLAM_STYLE_BASE = 90;
	/**
	 * Stored boolean for the charged slam, read by chargeSlam and written by the slam style
	 * buttons 90/91.
	 */
	private static final String CHARGE_SLAM_KEY = "ChargeSlam";
	/**
	 * Indexed by count 0..6 (off, random, 2nd..6th hit). Distance picks reuse indices 2..6 for
	 * their five ranks.
	 */
	private static final int[] COUNT_COLORS = {0x9A9A9A, 0xAA55FF, 0x55FF55, 0x55FFFF, 0xFFFF55, 0xFFAA00, 0xFF5555};
	/** Color of the uppercut pick. */
	public static final int UPPERCUT_COLOR = 0xFFAA00;
	/** Color of the heavy uppercut pick. */
	public static final int HEAVY_UPPERCUT_COLOR = 0xFF5555;
	/**
	 * Text colors parallel to COUNT_COLORS, using the same count index.
	 */
	private static final ChatFormatting[] COUNT_TEXT = {
			ChatFormatting.GRAY, ChatFormatting.LIGHT_PURPLE, ChatFormatting.GREEN,
			ChatFormatting.AQUA, ChatFormatting.YELLOW, ChatFormatting.GOLD, ChatFormatting.RED
	};

	/** Weapon XP to unlock each special count; off and random are free. */
	private static final int[] COUNT_COST = {0, 0, 10, 8, 6, 5, 4};
	/** Weapon XP to unlock the charged slam. */
	private static final int CHARGE_SLAM_COST = 8;
	/** Weapon XP to unlock a bow lock style or slow-mo type. */
	private static final int LOCK_STYLE_COST = 6;
	private static final int SLOW_MO_COST = 8;

	/** Gauntlet buttons: 110/111 pick the finisher, 114/115 turn grab off/on. */
	private static final int UPPERCUT_BUTTON = 110;
	/**
	 * Only the heavy uppercut (111) and grab on (115) have a price. The plain uppercut (110) and
	 * grab off (114) fall through baseCost to 0.
	 */
	private static final int HEAVY_UPPERCUT_BUTTON = 111;
	private static final int GRAB_BUTTON = 114;
	private static final int HEAVY_UPPERCUT_COST = 6;
	private static final int GRAB_COST = 6;
	/**
	 * Boolean flags read by heavyUppercut and grab through hasFlag.
	 */
	private static final String HEAVY_UPPERCUT_KEY = "HeavyUppercut";
	private static final String GRAB_KEY = "Grab";

	/** The uppercut comes every this many hits. */
	public static final int UPPERCUT_EVERY = 3;

	/**
	 * Rapid-hit buttons are RAPID_BASE plus the count, so 116..122 cover counts 0..6.
	 */
	private static final int RAPID_BASE = 116;
	private static final String RAPID_KEY = "RapidEvery";

	/**
	 * The gauntlet and bow checks return early, so a stack gets one family's sections, and every
	 * return path goes through withLocks. Swords get special counts, slam style, every dash slot
	 * and distance. Tridents get only the slam count and distance. Other items get whatever
	 * specials offeredFor allows, which for waraxes is none.
	 */
	public static List<Section> sectionsFor(ItemStack stack) {
		List<Section> sections = new ArrayList<>();
		if (Gauntlets.tierOf(stack) != null) {
			sections.addAll(gauntletSections(stack));
			return withLocks(sections, stack);
		}
		if (BowbashBowItem.statsOf(stack) != null) {
			sections.add(bowSection("lock_on", stack,
					Option.LOCK_GROUP, Option.LOCK_STACK, Option.LOCK_SINGLE));
			sections.add(bowSection("slow_mo", stack,
					Option.SLOW_MO_BULLET_TIME, Option.SLOW_MO_GROUND_RUSH, Option.SLOW_MO_NONE));
			sections.add(dashDistanceSection(stack));
			return withLocks(sections, stack);
		}
		for (Special special : Special.values()) {
			if (special.offeredFor(stack))
				sections.add(specialSection(special, stack));
		}
		// Zweihanders skip the style row because chargeSlam is always true for them and apply
		// refuses buttons 90/91 for them.
		if (Special.SLAM.offeredFor(stack) && !(stack.m_41720_() instanceof ZweihanderItem))
			sections.add(slamStyleSection(stack));
		if (stack.m_41720_() instanceof SwordItem) {
			for (DashMove.Slot slot : DashMove.Slot.values()) {
				sections.add(dashSection(slot, stack));
			}
			sections.add(dashDistanceSection(stack));
		} else if (stack.m_41720_() instanceof TridentItem) {
			sections.add(dashDistanceSection(stack));
		}
		return withLocks(sections, stack);
	}

	/** Weapon XP still owed for a pick: its base cost, or 0 once bought. */
	public static int unlockCost(ItemStack stack, int button) {
		// Free picks return before the bought list is scanned. A bought pick then also reports 0,
		// which withLocks and apply read as unlocked.
		int cost = baseCost(stack, button);
		if (cost == 0) return 0;
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		if (root != null) {
			for (int bought : root.m_128465_(UNLOCKED_KEY)) {
				if (bought == button) return 0;
			}
		}
		return cost;
	}

	/**
	 * Decodes the button by range in a fixed order. Example: button 33 on a dagger is no Option,
	 * not 91, not a distance and below every dash base. SLAM gives 13 and is skipped, and THRUST
	 * gives count 3, which costs COUNT_COST[3] = 8. Button 35 on the same dagger matches the
	 * dagger's default thrust of 5 and is free.
	 */
	private static int baseCost(ItemStack stack, int button) {
		if (button == HEAVY_UPPERCUT_BUTTON) return HEAVY_UPPERCUT_COST;
		if (button >= RAPID_BASE && button <= RAPID_BASE + 6) {
			int every = button - RAPID_BASE;
			// Counts 0 (off) and 1 (random) are free, and 2..6 use COUNT_COST. For example, rapid
			// every 2 (button 118) costs 10.
			if (every < 2 || every >= COUNT_COST.length) return 0;
			return COUNT_COST[every];
		}
		if (button == GRAB_BUTTON + 1) return GRAB_COST;
		Option option = Option.byButton(button);
		if (option == null) {
			if (button == SLAM_STYLE_BASE + 1) return CHARGE_SLAM_COST;
			if (button >= DISTANCE_BASE && button < DISTANCE_BASE + DISTANCES.length)
				return DISTANCE_COST[button - DISTANCE_BASE];
			// Move n of a slot is at the slot base plus n. The base itself is the plain dash, so
			// requiring move ≥ 1 leaves it free.
			for (DashMove.Slot slot : DashMove.Slot.values()) {
				int move = button - dashBase(slot);
				if (move >= 1 && move <= slot.moves().size())
					return slot.moves().get(move - 1).unlockCost;
			}
			for (Special special : Special.values()) {
				int every = button - special.base;
				// The first special whose ten-id range holds the button decides. Off, random and
				// the weapon's own default count cost nothing.
				if (every < 0 || every > 9) continue;
				if (every == 0 || every == Special.RANDOM || every == special.defaultFor(stack))
					return 0;
				return every < COUNT_COST.length ? COUNT_COST[every] : 0;
			}
			return 0;
		}
		// What the bow already does without a pick is free, and so is turning slow-mo off.
		if (option == Option.SLOW_MO_NONE || option.isActive(withoutPicks(stack))) return 0;
		// Lock options have ids 0–2 and slow-mo options 10–12, so the id alone picks the price.
		return option.buttonId < 10 ? LOCK_STYLE_COST : SLOW_MO_COST;
	}

	/**
	 * Works on a copy with the stored lock and slow-mo picks removed, so baseCost can ask
	 * UpgradeEffects what the bow does without them while the player's stack is left untouched.
	 */
	private static ItemStack withoutPicks(ItemStack stack) {
		ItemStack copy = stack.m_41777_();
		CompoundTag root = copy.m_41737_(ROOT_KEY);
		if (root != null) {
			root.m_128473_(LOCK_KEY);
			root.m_128473_(SLOW_MO_KEY);
		}
		return copy;
	}

	/**
	 * Rebuilds every section. A free pick is kept as is, and a priced pick gets its lockCost plus
	 * a dark purple tooltip line showing the cost.
	 */
	private static List<Section> withLocks(List<Section> sections, ItemStack stack) {
		List<Section> result = new ArrayList<>();
		for (Section section : sections) {
			List<Pick> picks = new ArrayList<>();
			for (Pick pick : section.picks()) {
				int cost = unlockCost(stack, pick.buttonId());
				if (cost == 0) {
					picks.add(pick);
					continue;
				}
				// Copied into a fresh list because many tooltips are built with List.of, which
				// cannot be added to.
				List<Component> tip = new ArrayList<>(pick.tooltip());
				tip.add(Component.m_237110_("choice.bowbash.locked", cost)
						.m_130940_(ChatFormatting.DARK_PURPLE));
				picks.add(new Pick(pick.buttonId(), pick.color(), pick.label(), pick.sword(),
						tip, pick.active(), pick.disabled(), cost));
			}
			result.add(new Section(section.id(), picks));
		}
		return result;
	}

	/**
	 * Applies a pick for the player, first charging its weapon XP if it
	 * isn't unlocked yet. The pick is tried on a copy before paying.
	 */
	public static boolean apply(ItemStack stack, int button, Player player) {
		int cost = unlockCost(stack, button);
		if (cost > 0) {
			WeaponExp.WeaponType type = WeaponExp.WeaponType.of(stack);
			// Only a server player holding a weapon with a known type can pay. Otherwise false is
			// returned before anything is changed.
			if (type == null || !(player instanceof ServerPlayer serverPlayer)) return false;
			// The trial apply on a copy means a refused pick costs no XP. For example, rapid every
			// 3 (8 XP) clashes with the uppercut and is rejected before spend.
			if (!WeaponExp.canAfford(player, type, cost) || !apply(stack.m_41777_(), button)) return false;
			WeaponExp.spend(serverPlayer, type, cost);
			CompoundTag root = stack.m_41698_(ROOT_KEY);
			int[] bought = root.m_128465_(UNLOCKED_KEY);
			// Appends the button to the bought ids. This runs only when the cost was above 0, so
			// the button was not in the list yet.
			int[] grown = Arrays.copyOf(bought, bought.length + 1);
			grown[bought.length] = button;
			root.m_128385_(UNLOCKED_KEY, grown);
		}
		// Stores the pick on the real stack. Free and already bought picks come straight here.
		return apply(stack, button);
	}

	/** The share of the usual dash length this weapon's dashes cover. */
	public static float dashDistance(ItemStack stack) {
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		// Clamps the stored rank to 0..4, so a stored 7 reads as rank 4 (1.0). With nothing
		// stored, rank 2 gives 0.6.
		int rank = root != null && root.m_128441_(DISTANCE_KEY)
				? Mth.m_14045_(root.m_128451_(DISTANCE_KEY), 0, DISTANCES.length - 1) : DEFAULT_DISTANCE;
		return DISTANCES[rank];
	}

	private static Section dashDistanceSection(ItemStack stack) {
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		// Not clamped here, so an out-of-range stored rank leaves no distance pick shown active.
		int current = root != null && root.m_128441_(DISTANCE_KEY)
				? root.m_128451_(DISTANCE_KEY) : DEFAULT_DISTANCE;
		List<Pick> picks = new ArrayList<>();
		for (int i = 0; i < DISTANCES.length; i++) {
			// Rounding turns the float shares into whole percents, for example 0.6 into 60.
			int percent = Math.round(DISTANCES[i] * 100);
			List<Component> tooltip = List.of(
					Component.m_237110_("choice.bowbash.dash_distance", percent)
							.m_130940_(ChatFormatting.AQUA),
					Component.m_237115_(i == DEFAULT_DISTANCE
							? "choice.bowbash.dash_distance.usual"
							: "choice.bowbash.dash_distance.desc")
							.m_130940_(ChatFormatting.GRAY));
			// Ranks use colors 2..6 and labels "1".."5". The sword flag is false only when the
			// stack is a bow.
			picks.add(new Pick(DISTANCE_BASE + i, COUNT_COLORS[DEFAULT_DISTANCE + i],
					Integer.toString(i + 1), BowbashBowItem.statsOf(stack) == null, tooltip,
					i == current, false));
		}
		return new Section("dash_distance", picks);
	}

	/** Whether the slam is charged; zweihanders always charge it. */
	public static boolean chargeSlam(ItemStack stack) {
		if (stack.m_41720_() instanceof ZweihanderItem) return true;
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		// Other weapons charge only when the stored flag is true. With no root tag they use the
		// normal slam.
		return root != null && root.m_128471_(CHARGE_SLAM_KEY);
	}

	private static Section slamStyleSection(ItemStack stack) {
		boolean charged = chargeSlam(stack);
		List<Pick> picks = List.of(
				new Pick(SLAM_STYLE_BASE, 0xFFAA00, "N", true, List.of(
						Component.m_237115_("choice.bowbash.slam_normal").m_130940_(ChatFormatting.GOLD),
						Component.m_237115_("choice.bowbash.slam_normal.desc")
								.m_130940_(ChatFormatting.GRAY)),
						!charged, false),
				new Pick(SLAM_STYLE_BASE + 1, 0xFF5555, "C", true, List.of(
						Component.m_237115_("choice.bowbash.charge_slam").m_130940_(ChatFormatting.RED),
						Component.m_237115_("choice.bowbash.charge_slam.desc")
								.m_130940_(ChatFormatting.GRAY)),
						charged, false));
		return new Section("slam_style", picks);
	}

	/** Ten buttons per slot: plain, then the moves in order. */
	private static int dashBase(DashMove.Slot slot) {
		// Slot ordinal 0 owns ids 50..59, ordinal 1 owns 60..69, and so on. Plain is at the base
		// and move i of slot.moves() is at base + 1 + i.
		return 50 + slot.ordinal() * 10;
	}

	private static int dashColor(DashMove move) {
		return switch (move) {
			case JUMP_SLAM -> 0xFFAA00;
			case CHARGE_DASH -> 0xFF5555;
			case EN_PASSANT -> 0x55FF55;
			case GROUND_SLAM -> 0xC08040;
			case SWIFT_SLASH -> 0x55FFFF;
			case SUPER_SPIN -> 0xAA55FF;
			case THRUST -> 0xFFFF55;
			case QUICKSTRAFE -> 0xFF55FF;
		};
	}

	private static String dashLabel(DashMove move) {
		return switch (move) {
			case SWIFT_SLASH -> "SS";
			case SUPER_SPIN -> "SP";
			case THRUST -> "T";
			case CHARGE_DASH -> "C";
			case EN_PASSANT -> "EP";
			case JUMP_SLAM -> "J";
			case GROUND_SLAM -> "GS";
			case QUICKSTRAFE -> "Q";
		};
	}

	/** A slot's picks: plain first, then each move the weapon allows. */
	private static Section dashSection(DashMove.Slot slot, ItemStack stack) {
		// A null pick means the plain dash, which makes the plain pick the active one.
		DashMove picked = DashMove.picked(stack, slot);
		List<Pick> picks = new ArrayList<>();
		picks.add(new Pick(dashBase(slot), 0x9A9A9A, "-", true, List.of(
				Component.m_237115_("choice.bowbash.dash_plain").m_130940_(ChatFormatting.GRAY),
				Component.m_237115_("choice.bowbash.dash_plain.desc").m_130940_(ChatFormatting.DARK_GRAY)),
				picked == null, false));
		List<DashMove> moves = slot.moves();
		for (int i = 0; i < moves.size(); i++) {
			DashMove move = moves.get(i);
			// Skipped moves keep their index i in the button id, so ids stay the same whichever
			// moves a weapon allows. This lets apply map an id back through slot.moves().
			if (!move.allowedFor(stack)) continue;
			List<Component> tooltip = new ArrayList<>();
			tooltip.add(Component.m_237115_("choice.bowbash.dash_" + move.id())
					.m_130940_(ChatFormatting.AQUA));
			tooltip.add(Component.m_237115_("choice.bowbash.dash_" + move.id() + ".desc")
					.m_130940_(ChatFormatting.GRAY));
			// Drain over time wins over drain all, and a plain multiplier is shown only when it is
			// not 1. For example, 1.5 shows "+50" in red and 0.75 shows "-25" in green.
			if (move.drainsOverTime()) {
				tooltip.add(Component.m_237115_("choice.bowbash.dash_cost_drain")
						.m_130940_(ChatFormatting.YELLOW));
			} else if (move.drainsAll()) {
				tooltip.add(Component.m_237115_("choice.bowbash.dash_cost_all")
						.m_130940_(ChatFormatting.RED));
			} else if (move.costMultiplier != 1.0F) {
				int pct = Math.round((move.costMultiplier - 1.0F) * 100);
				tooltip.add(Component.m_237110_("choice.bowbash.dash_cost", (pct > 0 ? "+" : "") + pct)
						.m_130940_(pct > 0 ? ChatFormatting.RED : ChatFormatting.GREEN));
			}
			picks.add(new Pick(dashBase(slot) + 1 + i, dashColor(move), dashLabel(move), true,
					tooltip, move == picked, false));
		}
		return new Section("dash_" + slot.id(), picks);
	}

	public static int countColor(int every) {
		// Clamps out-of-range counts, so -1 gets gray and 9 gets the last color.
		return COUNT_COLORS[Math.max(0, Math.min(COUNT_COLORS.length - 1, every))];
	}

	/** The text for a special at a count: off, random, or every Nth hit. */
	private static Component describe(Special special, int every) {
		// Count 0 and RANDOM get their own text, and any other count is written with its ordinal,
		// for example 4 gives "4th".
		Component name = Component.m_237115_("choice.bowbash." + special.id());
		if (every == 0)
			return Component.m_237110_("choice.bowbash.special_off", name);
		if (every == Special.RANDOM)
			return Component.m_237110_("choice.bowbash.special_random", name);
		return Component.m_237110_("choice.bowbash.special_every", name, ordinal(every));
	}

	public enum Special {
		SLAM(SLAM_KEY, 20), THRUST(THRUST_KEY, 30), X_CUT(X_CUT_KEY, 40);

		/**
		 * Count 1 stands for random, which is why fixed counts start at 2.
		 */
		public static final int RANDOM = 1;
		final String key;
		/**
		 * The button id is base plus count, so slam uses 20–29, thrust 30–39 and X-cut 40–49.
		 */
		public final int base;

		Special(String key, int base) {
			this.key = key;
			this.base = base;
		}

		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/** The counts offered; X-cut leads with random and has no 2. */
		int[] counts() {
			return this == X_CUT ? new int[]{RANDOM, 0, 3, 4, 5, 6} : new int[]{0, 2, 3, 4, 5, 6};
		}

		/** Tridents and zweihanders only get the slam; daggers no slam, longswords no X-cut, waraxes nothing. */
		boolean offeredFor(ItemStack stack) {
			// The order matters: tridents are handled before the SwordItem test, and zweihanders
			// are caught before the dagger and longsword rules.
			if (stack.m_41720_() instanceof TridentItem) return this == SLAM;
			if (!(stack.m_41720_() instanceof SwordItem) || stack.m_41720_() instanceof WaraxeItem) return false;
			if (stack.m_41720_() instanceof ZweihanderItem) return this == SLAM;
			if (this == SLAM) return !(stack.m_41720_() instanceof DaggerItem);
			if (this == X_CUT) return !(stack.m_41720_() instanceof LongswordItem);
			return true;
		}

		/** Longswords slam every 3rd hit and daggers thrust every 5th by default; X-cut defaults to random. */
		int defaultFor(ItemStack stack) {
			return switch (this) {
				case SLAM -> stack.m_41720_() instanceof LongswordItem ? 3 : 0;
				case THRUST -> stack.m_41720_() instanceof DaggerItem ? 5 : 0;
				case X_CUT -> RANDOM;
			};
		}
	}

	/** Two fixed counts clash when one is a multiple of the other, so both would land on the same hit. */
	public static boolean clashes(int every, int otherEvery) {
		// For example, 2 and 4 clash, 3 and 6 clash, and 2 and 3 do not. Off (0) and random (1)
		// never clash with anything.
		return every > Special.RANDOM && otherEvery > Special.RANDOM
				&& (every % otherEvery == 0 || otherEvery % every == 0);
	}

	private static String ordinal(int n) {
		// Only counts 2..6 reach here, so only 2 and 3 need their own suffix, and 4, 5 and 6 take
		// "th".
		return n + (switch (n) {
			case 2 -> "nd";
			case 3 -> "rd";
			default -> "th";
		});
	}

	/** Bow picks: lock-on style and slow-mo type. */
	public enum Option {
		/**
		 * Lock ids stay below 10 and slow-mo ids start at 10. baseCost relies on this split for
		 * pricing.
		 */
		LOCK_GROUP(0, 0x55FF55, ChatFormatting.GREEN),
		LOCK_STACK(1, 0x55FFFF, ChatFormatting.AQUA),
		LOCK_SINGLE(2, 0xFF5555, ChatFormatting.RED),
		SLOW_MO_BULLET_TIME(10, 0xAA55FF, ChatFormatting.LIGHT_PURPLE),
		SLOW_MO_GROUND_RUSH(11, 0xFFAA00, ChatFormatting.GOLD),
		SLOW_MO_NONE(12, 0x9A9A9A, ChatFormatting.GRAY);

		public final int buttonId;
		public final int color;
		public final ChatFormatting textColor;

		Option(int buttonId, int color, ChatFormatting textColor) {
			this.buttonId = buttonId;
			this.color = color;
			this.textColor = textColor;
		}

		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/** The pick for the button you clicked, or null if that's no bow pick. */
		@Nullable
		public static Option byButton(int buttonId) {
			// Linear search over the six options. The ids are distinct, so at most one matches.
			for (Option option : values()) {
				if (option.buttonId == buttonId)
					return option;
			}
			return null;
		}

		/** Whether the bow's current effects match this option. */
		public boolean isActive(ItemStack bow) {
			// Answers from UpgradeEffects for the given stack. baseCost also calls it on a
			// pick-free copy to find the bow's own effects.
			return switch (this) {
				case LOCK_GROUP -> UpgradeEffects.lockStyle(bow) == UpgradeEffects.LockStyle.GROUP;
				case LOCK_STACK -> UpgradeEffects.lockStyle(bow) == UpgradeEffects.LockStyle.STACK;
				case LOCK_SINGLE -> UpgradeEffects.lockStyle(bow) == UpgradeEffects.LockStyle.SINGLE;
				case SLOW_MO_BULLET_TIME -> UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.BULLET_TIME;
				case SLOW_MO_GROUND_RUSH -> UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.GROUND_RUSH;
				case SLOW_MO_NONE -> UpgradeEffects.slowMoType(bow) == UpgradeEffects.SlowMoType.NONE;
			};
		}

		/** The pick's name and description lines. */
		public List<Component> tooltip() {
			return List.of(
					Component.m_237115_("choice.bowbash." + id()).m_130940_(textColor),
					Component.m_237115_("choice.bowbash." + id() + ".desc")
							.m_130940_(ChatFormatting.GRAY));
		}
	}

	/** One button: where it goes and how it looks; lockCost is the weapon XP still owed. */
	public record Pick(int buttonId, int color, @Nullable String label, boolean sword,
			List<Component> tooltip, boolean active, boolean disabled, int lockCost) {
		/**
		 * The short form leaves lockCost at 0. withLocks fills in the real cost afterwards.
		 */
		public Pick(int buttonId, int color, @Nullable String label, boolean sword,
				List<Component> tooltip, boolean active, boolean disabled) {
			this(buttonId, color, label, sword, tooltip, active, disabled, 0);
		}
	}

	/** A titled row of picks in the menu. */
	public record Section(String id, List<Pick> picks) {
		/**
		 * The section title is looked up as a translation key built from its id.
		 */
		public Component title() {
			return Component.m_237115_("choice_section.bowbash." + id);
		}
	}

	/**
	 * Bow picks have no label and a false sword flag, and they are active when the bow's effects
	 * already match them.
	 */
	private static Section bowSection(String id, ItemStack bow, Option... options) {
		List<Pick> picks = new ArrayList<>();
		for (Option option : options) {
			picks.add(new Pick(option.buttonId, option.color, null, false,
					option.tooltip(), option.isActive(bow), false));
		}
		return new Section(id, picks);
	}

	private static Section specialSection(Special special, ItemStack stack) {
		int current = every(special, stack);
		Special rival = rivalOf(special);
		List<Pick> picks = new ArrayList<>();
		for (int every : special.counts()) {
			Component summary = describe(special, every);
			List<Component> tooltip = new ArrayList<>(List.of(
					summary.m_6881_().m_130940_(COUNT_TEXT[every]),
					Component.m_237115_("choice.bowbash." + special.id() + ".desc")
							.m_130940_(ChatFormatting.GRAY)));
			// A count is disabled when it would share a beat with the rival's current count. While
			// thrust is every 2, slam picks 2, 4 and 6 are disabled.
			boolean clash = rival != null && clashes(every, every(rival, stack));
			if (clash) {
				tooltip.add(Component.m_237110_("choice.bowbash.clashes",
						describe(rival, every(rival, stack))).m_130940_(ChatFormatting.RED));
			}
			String label = every == 0 ? "-" : every == Special.RANDOM ? "?" : Integer.toString(every);
			// The button id is base plus count, so X-cut random is 41 and thrust every 4 is 34.
			picks.add(new Pick(special.base + every, COUNT_COLORS[every], label, true,
					tooltip, every == current, clash));
		}
		// A zweihander's slam is always charged, so its section is named for that.
		return new Section(special == Special.SLAM && stack.m_41720_() instanceof ZweihanderItem
				? "charge_slam" : special.id(), picks);
	}

	/** Slam and thrust are rivals: a count that clashes with the other's is refused. */
	@Nullable
	private static Special rivalOf(Special special) {
		// X-cut has no rival and is never marked as clashing.
		return special == Special.SLAM ? Special.THRUST
				: special == Special.THRUST ? Special.SLAM : null;
	}

	/**
	 * Each branch tests its own conditions before writing, so a false from those checks leaves the
	 * stack unchanged. A button matching no range returns false.
	 */
	private static boolean apply(ItemStack stack, int button) {
		if (button == UPPERCUT_BUTTON || button == HEAVY_UPPERCUT_BUTTON
				|| button == GRAB_BUTTON || button == GRAB_BUTTON + 1) {
			if (Gauntlets.tierOf(stack) == null) return false;
			// 111 and 115 mean on. Ids below 114 set the heavy uppercut flag and the rest set
			// grab, so 110 turns the heavy uppercut off.
			boolean on = button == HEAVY_UPPERCUT_BUTTON || button == GRAB_BUTTON + 1;
			stack.m_41698_(ROOT_KEY).m_128379_(button < GRAB_BUTTON ? HEAVY_UPPERCUT_KEY : GRAB_KEY, on);
			return true;
		}
		if (button >= RAPID_BASE && button <= RAPID_BASE + 6) {
			int every = button - RAPID_BASE;
			// Count 0 is accepted and turns rapid hits off. Count 1 is refused, and 3 and 6 are
			// refused because they share beats with UPPERCUT_EVERY.
			if (Gauntlets.tierOf(stack) == null || every == Special.RANDOM || rapidClashes(every)) return false;
			stack.m_41698_(ROOT_KEY).m_128405_(RAPID_KEY, every);
			return true;
		}
		Option option = Option.byButton(button);
		if (option != null) {
			if (BowbashBowItem.statsOf(stack) == null) return false;
			CompoundTag root = stack.m_41698_(ROOT_KEY);
			switch (option) {
				// Stores the enum's name, which lockStyle and slowMoType parse back with valueOf.
				case LOCK_GROUP -> root.m_128359_(LOCK_KEY, UpgradeEffects.LockStyle.GROUP.name());
				case LOCK_STACK -> root.m_128359_(LOCK_KEY, UpgradeEffects.LockStyle.STACK.name());
				case LOCK_SINGLE -> root.m_128359_(LOCK_KEY, UpgradeEffects.LockStyle.SINGLE.name());
				case SLOW_MO_BULLET_TIME -> root.m_128359_(SLOW_MO_KEY, UpgradeEffects.SlowMoType.BULLET_TIME.name());
				case SLOW_MO_GROUND_RUSH -> root.m_128359_(SLOW_MO_KEY, UpgradeEffects.SlowMoType.GROUND_RUSH.name());
				case SLOW_MO_NONE -> root.m_128359_(SLOW_MO_KEY, UpgradeEffects.SlowMoType.NONE.name());
			}
			return true;
		}
		if (button >= DISTANCE_BASE && button < DISTANCE_BASE + DISTANCES.length) {
			// Distance may be set on swords, tridents, bows and gauntlets.
			if (!(stack.m_41720_() instanceof SwordItem) && !(stack.m_41720_() instanceof TridentItem)
					&& BowbashBowItem.statsOf(stack) == null && Gauntlets.tierOf(stack) == null)
				return false;
			stack.m_41698_(ROOT_KEY).m_128405_(DISTANCE_KEY, button - DISTANCE_BASE);
			return true;
		}
		if (button == SLAM_STYLE_BASE || button == SLAM_STYLE_BASE + 1) {
			if (!Special.SLAM.offeredFor(stack) || stack.m_41720_() instanceof ZweihanderItem) return false;
			stack.m_41698_(ROOT_KEY).m_128379_(CHARGE_SLAM_KEY, button == SLAM_STYLE_BASE + 1);
			return true;
		}
		for (DashMove.Slot slot : DashMove.Slot.values()) {
			int move = button - dashBase(slot);
			// The first slot whose ten-id range holds the button decides. Offset 0 picks the plain
			// dash, passed as null.
			if (move < 0 || move > 9) continue;
			List<DashMove> moves = slot.moves();
			// Offsets past the slot's move count are refused.
			if (move > moves.size()) return false;
			return DashMove.pick(stack, slot, move == 0 ? null : moves.get(move - 1));
		}
		for (Special special : Special.values()) {
			int every = button - special.base;
			if (every < 0 || every > 9) continue;
			// The count must be one of counts(). For example, X-cut button 42 is refused because
			// X-cut has no 2, and 21 is refused for slam.
			if (!special.offeredFor(stack) || Arrays.stream(special.counts()).noneMatch(offered -> offered == every))
				return false;
			Special rival = rivalOf(special);
			// Checked against the rival's current count, including its default. On a longsword,
			// whose slam defaults to 3, thrust 6 (button 36) is refused.
			if (rival != null && clashes(every, every(rival, stack))) return false;
			stack.m_41698_(ROOT_KEY).m_128405_(special.key, every);
			return true;
		}
		return false;
	}

	/** The stored count, or the weapon's default. Daggers never slam. */
	public static int every(Special special, ItemStack stack) {
		// Daggers report no slam even when a count is stored.
		if (special == Special.SLAM && stack.m_41720_() instanceof DaggerItem)
			return 0;
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		// With no stored entry the weapon's default applies, for example 3 for a longsword slam.
		return root != null && root.m_128441_(special.key) ? root.m_128451_(special.key)
				: special.defaultFor(stack);
	}

	/** A stored on/off pick. */
	private static boolean hasFlag(ItemStack gauntlet, String key) {
		// Reports false when the stack has no root tag.
		CompoundTag root = gauntlet.m_41737_(ROOT_KEY);
		return root != null && root.m_128471_(key);
	}

	/** Rapid hits may not share a beat with the uppercut. */
	private static boolean rapidClashes(int every) {
		return clashes(every, UPPERCUT_EVERY);
	}

	/** Every how many hits the rapid strike comes, or 0 for off. */
	public static int rapidEvery(ItemStack gauntlet) {
		CompoundTag root = gauntlet.m_41737_(ROOT_KEY);
		// A stored 6 reads as 0 because it clashes with the uppercut every 3, and a stored 1 also
		// reads as 0.
		int every = root == null ? 0 : root.m_128451_(RAPID_KEY);
		return every > Special.RANDOM && !rapidClashes(every) ? every : 0;
	}

	public static boolean heavyUppercut(ItemStack gauntlet) {
		return hasFlag(gauntlet, HEAVY_UPPERCUT_KEY);
	}

	public static boolean grab(ItemStack gauntlet) {
		return hasFlag(gauntlet, GRAB_KEY);
	}

	/**
	 * Rows come in this order: finisher, rapid hits, grab, then dash distance.
	 */
	private static List<Section> gauntletSections(ItemStack stack) {
		List<Section> sections = new ArrayList<>();
		sections.add(new Section("gauntlet_finisher", List.of(
				gauntletPick(UPPERCUT_BUTTON, UPPERCUT_COLOR, "U", "uppercut", ChatFormatting.GOLD,
						!heavyUppercut(stack)),
				gauntletPick(HEAVY_UPPERCUT_BUTTON, HEAVY_UPPERCUT_COLOR, "H", "heavy_uppercut", ChatFormatting.RED,
						heavyUppercut(stack)))));
		int current = rapidEvery(stack);
		List<Pick> picks = new ArrayList<>();
		// Rapid hits offer no random count. Counts 3 and 6 are shown disabled.
		for (int every : new int[]{0, 2, 3, 4, 5, 6}) {
			Component summary = every == 0
					? Component.m_237110_("choice.bowbash.special_off",
							Component.m_237115_("choice.bowbash.rapid_hits"))
					: Component.m_237110_("choice.bowbash.special_every",
							Component.m_237115_("choice.bowbash.rapid_hits"), ordinal(every));
			List<Component> tooltip = new ArrayList<>(List.of(
					summary.m_6881_().m_130940_(COUNT_TEXT[every]),
					Component.m_237115_("choice.bowbash.rapid_hits.desc").m_130940_(ChatFormatting.GRAY)));
			boolean clash = rapidClashes(every);
			if (clash) {
				tooltip.add(Component.m_237110_("choice.bowbash.clashes",
						Component.m_237115_("choice.bowbash.uppercut_every")).m_130940_(ChatFormatting.RED));
			}
			picks.add(new Pick(RAPID_BASE + every, COUNT_COLORS[every], every == 0 ? "-" : Integer.toString(every),
					true, tooltip, every == current, clash));
		}
		sections.add(new Section("rapid_hits", picks));
		sections.add(new Section("grab", List.of(
				gauntletPick(GRAB_BUTTON, 0x9A9A9A, "-", "grab_off", ChatFormatting.GRAY, !grab(stack)),
				gauntletPick(GRAB_BUTTON + 1, 0x55FF55, "G", "grab", ChatFormatting.GREEN, grab(stack)))));
		sections.add(dashDistanceSection(stack));
		return sections;
	}

	private static Pick gauntletPick(int buttonId, int color, String label, String id, ChatFormatting text,
			boolean active) {
		// Gauntlet picks always set the sword flag and are never disabled.
		return new Pick(buttonId, color, label, true, List.of(
				Component.m_237115_("choice.bowbash." + id).m_130940_(text),
				Component.m_237115_("choice.bowbash." + id + ".desc").m_130940_(ChatFormatting.GRAY)),
				active, false);
	}

	@Nullable
	public static UpgradeEffects.LockStyle lockStyle(ItemStack stack) {
		// Returns null when nothing is stored or the stored name matches no LockStyle constant.
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		if (root == null || !root.m_128441_(LOCK_KEY)) return null;
		try {
			return UpgradeEffects.LockStyle.valueOf(root.m_128461_(LOCK_KEY));
		} catch (IllegalArgumentException unknown) {
			return null;
		}
	}

	@Nullable
	public static UpgradeEffects.SlowMoType slowMoType(ItemStack stack) {
		// Returns null when nothing is stored or the stored name matches no SlowMoType constant.
		CompoundTag root = stack.m_41737_(ROOT_KEY);
		if (root == null || !root.m_128441_(SLOW_MO_KEY)) return null;
		try {
			return UpgradeEffects.SlowMoType.valueOf(root.m_128461_(SLOW_MO_KEY));
		} catch (IllegalArgumentException unknown) {
			return null;
		}
	}

}
