package net.mcreator.bowbash.dash;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

/**
 * Special manoeuvres a sword can bind to a dash direction. Each move belongs to one {@link Slot}
 * and is gated by weapon type ({@link #allowedFor}).
 *
 * <p>Choices live on the sword stack in the {@value #ROOT_KEY} NBT compound, one key per slot holding
 * the chosen move's name. A stored move that no longer fits its slot or the sword reads as none.
 * {@link #forDash} answers which move, if any, a given dash direction fires.
 */
public enum DashMove {
	// Forward: a burst of quick cuts around the player; the count scales with attack speed (at least 2).
	SWIFT_SLASH(Slot.FORWARD, 0.75f, 8),
	// Forward: spin for up to 8 seconds, striking everything within entity reach each turn; drains
	// stamina while it runs.
	SUPER_SPIN(Slot.FORWARD, 0f, 10),
	// Forward: a short critical thrust in front of the player.
	THRUST(Slot.FORWARD, 0.9f, 6),

	// Forward: hold to charge, release to rush forward for a time that grows with the charge,
	// hitting whatever is in the way.
	CHARGE_DASH(Slot.FORWARD, 1.4f, 10),
	// Up: slam down on landing, striking around the impact.
	JUMP_SLAM(Slot.UP, 1.0f, 8),

	// Strafe: a wind-slash sweeping along the strafe direction; its length scales with dash speed.
	EN_PASSANT(Slot.STRAFE, 1.2f, 8),
	// Strafe: a single quick strike at whatever the player is looking at, shortly after the dash.
	QUICKSTRAFE(Slot.STRAFE, 0.5f, 6),
	// Down: dive and slam on landing, with skill-scaled radius and damage.
	GROUND_SLAM(Slot.DOWN, 1.0f, 8);

	/** Whether this move drains the <i>entire</i> stamina bar when cast. */
	public boolean drainsAll() {
		// Only Ground Slam empties the whole bar. Every other move is charged by its cost
		// multiplier.
		return this == GROUND_SLAM;
	}

	/** Whether this move drains stamina continuously over its running duration (the spin). */
	public boolean drainsOverTime() {
		return this == SUPER_SPIN;
	}

	/** The shared NBT compound holding every directional choice. */
	private static final String ROOT_KEY = "BowbashChoices";

	/** The direction this move is bound to. A sword may only pick it at that direction. */
	public final Slot slot;
	/** Stamina cost multiplier for this move. */
	public final float costMultiplier;
	/** Cost to unlock this move. */
	public final int unlockCost;

	DashMove(Slot slot, float costMultiplier, int unlockCost) {
		this.slot = slot;
		this.costMultiplier = costMultiplier;
		this.unlockCost = unlockCost;
	}

	/** This move's id: its enum name, lowercased. */
	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** The four binding slots for dash directions. */
	public enum Slot {
		/**
		 * These keys are persisted in sword NBT, so renaming one makes every stored choice in that
		 * slot read as none.
		 */
		FORWARD("DashForward"), STRAFE("DashStrafe"), UP("DashUp"), DOWN("DashDown");

		/** The sword-NBT key this slot's choice is stored under. */
		final String key;

		Slot(String key) {
			this.key = key;
		}

		/** The slot's id: its enum name, lowercased. */
		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/** Every {@link DashMove} bound to this slot. */
		public List<DashMove> moves() {
			// The list follows declaration order. For FORWARD it is SWIFT_SLASH, SUPER_SPIN,
			// THRUST, CHARGE_DASH.
			List<DashMove> out = new ArrayList<>();
			for (DashMove m : DashMove.values())
				if (m.slot == this)
					out.add(m);
			return out;
		}

		/** The slot for a dash direction, or {@code null} where no slot holds a move (BACK). */
		public static Slot of(BowDash.Direction dir) {
			// The switch is exhaustive with no default, so adding a Direction constant fails to
			// compile until it is mapped here.
			return switch (dir) {
				case FORWARD -> FORWARD;
				case LEFT, RIGHT -> STRAFE;
				case UP -> UP;
				case DOWN -> DOWN;
				case BACK -> null;
			};
		}
	}

	/** Whether this move may be picked by a sword of the given stack — its weapon-type gate. */
	public boolean allowedFor(ItemStack stack) {
		// Non-swords never qualify, not even for the moves that are open to every sword type.
		if (!(stack.getItem() instanceof SwordItem))
			return false;
		boolean zweihander = stack.getItem() instanceof ZweihanderItem;
		boolean longsword = stack.getItem() instanceof LongswordItem;
		boolean dagger = stack.getItem() instanceof DaggerItem;
		// There is no default branch, so a new move must state its weapon gate here before the
		// code compiles.
		return switch (this) {
			// Not for zweihanders or longswords.
			case SWIFT_SLASH, QUICKSTRAFE -> !(zweihander || longsword);
			// Not for daggers.
			case CHARGE_DASH, JUMP_SLAM, GROUND_SLAM -> !dagger;
			// Not for zweihanders.
			case EN_PASSANT -> !zweihander;
			case SUPER_SPIN, THRUST -> true;
		};
	}

	/** Which move (if any) the sword has picked in the given slot, provided it is still allowed there. */
	public static DashMove picked(ItemStack stack, Slot slot) {
		// getTagElement does not create the compound, so reading a choice never modifies the
		// stack.
		CompoundTag nbt = stack.getTagElement(ROOT_KEY);
		if (nbt == null || !nbt.contains(slot.key))
			return null;
		try {
			// Choices are stored under name(), not id(). If a constant is renamed, valueOf throws
			// and the stored choice reads as none.
			DashMove m = DashMove.valueOf(nbt.getString(slot.key));
			// Both gates are checked again on every read. A stored value for another slot, or one
			// the sword type no longer permits, is ignored instead of firing.
			return m.slot == slot && m.allowedFor(stack) ? m : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Which move fires when a dash goes in {@code dir}, or {@code null} for a plain directional dash.
	 * A down-dash with nothing picked in the down slot falls back to Jump-Slam when the up slot holds it.
	 */
	public static DashMove forDash(ItemStack stack, BowDash.Direction dir) {
		Slot s = Slot.of(dir);
		if (s == null)
			return null;
		DashMove m = picked(stack, s);
		// Jump-Slam also answers the down direction when the down slot is empty.
		if (m == null && dir == BowDash.Direction.DOWN && picked(stack, Slot.UP) == DashMove.JUMP_SLAM) {
			return DashMove.JUMP_SLAM;
		}
		return m;
	}

	/**
	 * Pick {@code move} into {@code slot} on the stack (or clear the slot with {@code null}),
	 * enforcing the slot and weapon-type gates. Returns whether the pick was accepted.
	 */
	public static boolean pick(ItemStack stack, Slot slot, DashMove move) {
		// Non-swords are rejected before the compound is created, so they never gain the tag.
		if (!(stack.getItem() instanceof SwordItem))
			return false;
		if (move != null && (move.slot != slot || !move.allowedFor(stack)))
			return false;
		// Clearing a slot with null still creates an empty compound on a stack that had none.
		CompoundTag nbt = stack.getOrCreateTagElement(ROOT_KEY);
		if (move == null)
			nbt.remove(slot.key);
		else
			nbt.putString(slot.key, move.name());
		return true;
	}
}
