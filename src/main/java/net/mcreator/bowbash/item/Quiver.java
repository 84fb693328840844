package net.mcreator.bowbash.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.QuiverEffects;
import net.mcreator.bowbash.fletching.QuiverMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Quiver storage kept in a bow's NBT: a list of arrow stacks plus a selected index.
 *
 * <p>The selected arrow is persisted as {@code BowbashQuiverSelected} on the bow;
 * clamp it before trusting it because stale NBT can leave it outside the current
 * stack list.</p>
 */
public class Quiver {
    private static final String KEY = "BowbashQuiver";
    private static final String SELECTED = "BowbashQuiverSelected";
    /**
     * When present, this int replaces the count read from the entry itself.
     */
    private static final String COUNT = "BowbashCount";

    /** Stack limit per slot: the larger of the arrow's own limit and the quiver upgrade's (Echo halves it). */
    public static int maxPerStack(ItemStack bow, ItemStack arrow) {
        // Example: arrow limit 64 and upgrade 128 give 128, which Echo halves to 64. Halving never
        // drops below 1.
        int stackSize = Math.max(arrow.m_41741_(), QuiverMod.stackSize(BowUpgrades.quiver(bow)));
        return QuiverEffects.type(bow) == QuiverEffects.QuiverType.ECHO ? Math.max(1, stackSize / 2) : stackSize;
    }

    /** The bow's slot count: its natural class capacity plus any socketed bonus, or 0 when quivers are off. */
    public static int capacity(ItemStack bow) {
        // Checked first, so with the feature off every bow reports 0, even one with stored arrows.
        if (!Features.on(Features.Feature.QUIVERS)) return 0;
        BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
        if (stats == null) return 0;
        return stats.getBowClass().getQuiverSlots() + BowUpgrades.quiverSlotBonus(bow);
    }

    /** Whether {@code bow} has quiver slots and {@code ammo} is an arrow it can carry. */
    public static boolean canHold(ItemStack bow, ItemStack ammo) {
        return capacity(bow) > 0
            && !ammo.m_41619_()
            && ammo.m_204117_(ItemTags.f_13161_);
    }

    /** The stacks currently in {@code bow}'s quiver, in order. */
    private static List<ItemStack> stacks(ItemStack bow) {
        // A missing tag or key gives an empty list. Empty entries are skipped.
        List<ItemStack> result = new ArrayList<>();
        CompoundTag tag = bow.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (tag == null || !tag.m_128425_(KEY, 9)) return result;
        ListTag list = tag.m_128437_(KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(entry);
            // Needed because setStacks always saves the stack itself with a count of 1.
            if (entry.m_128441_(COUNT)) stack.m_41764_(entry.m_128451_(COUNT));
            if (!stack.m_41619_()) result.add(stack);
        }
        return result;
    }

    /** Writes {@code stacks} into {@code bow}, dropping empties. */
    private static void setStacks(ItemStack bow, List<ItemStack> stacks) {
        // Mutates the caller's list, which must therefore be modifiable.
        stacks.removeIf(ItemStack::m_41619_);
        if (stacks.isEmpty()) {
            // An empty quiver removes the key rather than storing an empty list.
            bow.m_41749_(KEY);
        } else {
            ListTag list = new ListTag();
            for (ItemStack stack : stacks) {
                // Saved as a single item; the real count goes under its own int key because the
                // saved "Count" is only a byte and cannot hold larger stacks.
                CompoundTag entry = stack.m_255036_(1).m_41739_(new CompoundTag());
                entry.m_128405_(COUNT, stack.m_41613_());
                list.add(entry);
            }
            bow.m_41784_().m_128365_(KEY, list);
        }
        // Must come after the write, because clampSelection rereads the contents from the bow.
        clampSelection(bow);
    }

    /** Keeps the stored selection within the current contents, removing it when the quiver is empty. */
    private static void clampSelection(ItemStack bow) {
        int size = contents(bow).size();
        if (size == 0) {
            bow.m_41749_(SELECTED);
        } else if (selectedIndex(bow) >= size) {
            bow.m_41784_().m_128405_(SELECTED, size - 1);
        }
    }

    public static List<ItemStack> contents(ItemStack bow) {
        return stacks(bow);
    }

    public static int selectedIndex(ItemStack bow) {
        CompoundTag tag = bow.m_41783_();
        // With no tag the first slot is selected. Negative stored values read as 0.
        return tag == null ? 0 : Math.max(0, tag.m_128451_(SELECTED));
    }

    /** Where selection actually points: the stored index could be stale. */
    private static int clampedSelection(ItemStack bow, int size) {
        // Requires size >= 1. With size 0 this returns -1.
        return Math.min(selectedIndex(bow), size - 1);
    }

    /** The currently selected arrow, or {@link ItemStack#f_41583_} when the quiver is empty. */
    public static ItemStack selected(ItemStack bow) {
        List<ItemStack> stacks = contents(bow);
        if (stacks.isEmpty()) return ItemStack.f_41583_;
        return stacks.get(clampedSelection(bow, stacks.size()));
    }

    /** Advances the selection cyclically. Returns the newly selected arrow, or null when the quiver is empty. */
    @Nullable
    public static ItemStack cycle(ItemStack bow) {
        List<ItemStack> stacks = contents(bow);
        if (stacks.isEmpty()) return null;
        // Example: 3 stacks and stored index 5 clamp to 2, so next is 0.
        int next = (clampedSelection(bow, stacks.size()) + 1) % stacks.size();
        bow.m_41784_().m_128405_(SELECTED, next);
        return stacks.get(next);
    }

    /** How much of {@code ammo} can go into {@code bow} right now: room in partially filled matching stacks plus room in empty slots. */
    public static int spaceFor(ItemStack bow, ItemStack ammo) {
        if (!canHold(bow, ammo)) return 0;
        int space = 0;
        List<ItemStack> stacks = stacks(bow);
        for (ItemStack stack : stacks) {
            if (ItemStack.m_150942_(stack, ammo)) {
                // A stack already over the limit, for example after Echo halving, adds 0 rather
                // than negative space.
                space += Math.max(0, maxPerStack(bow, stack) - stack.m_41613_());
            }
        }
        int emptySlots = Math.max(0, capacity(bow) - stacks.size());
        // Example: capacity 3, one stack of 40, limit 64: 24 + 2 × 64 = 152.
        return space + emptySlots * maxPerStack(bow, ammo);
    }

    /** Inserts as much of {@code ammo} as fits, returning how many arrows were taken (the caller shrinks the source stack). */
    public static int insert(ItemStack bow, ItemStack ammo) {
        // ammo itself is never shrunk here. Callers shrink it by the returned count.
        if (!canHold(bow, ammo)) return 0;
        int remaining = ammo.m_41613_();
        List<ItemStack> stacks = stacks(bow);
        // Fill partial stacks first...
        for (ItemStack stack : stacks) {
            if (remaining <= 0) break;
            if (ItemStack.m_150942_(stack, ammo)) {
                int move = Math.max(0, Math.min(remaining, maxPerStack(bow, stack) - stack.m_41613_()));
                stack.m_41769_(move);
                remaining -= move;
            }
        }
        // ...then open slots.
        while (remaining > 0 && stacks.size() < capacity(bow)) {
            int move = Math.min(remaining, maxPerStack(bow, ammo));
            stacks.add(ammo.m_255036_(move));
            remaining -= move;
        }
        setStacks(bow, stacks);
        // Example: 100 offered, 24 fit a partial stack and 64 fill the one free slot, so 88 is
        // returned.
        return ammo.m_41613_() - remaining;
    }

    /** Removes up to one normal stack from the selected slot and returns it, or {@link ItemStack#f_41583_} when empty. */
    public static ItemStack removeSelected(ItemStack bow) {
        List<ItemStack> stacks = contents(bow);
        if (stacks.isEmpty()) return ItemStack.f_41583_;
        int index = clampedSelection(bow, stacks.size());
        ItemStack selected = stacks.get(index);
        // Takes at most the item's normal limit, so an oversized stack comes out over several
        // removals.
        ItemStack taken = selected.m_41620_(Math.min(selected.m_41613_(), selected.m_41741_()));
        // Removing a slot shifts later indices, and setStacks then clamps the selection.
        if (selected.m_41619_()) stacks.remove(index);
        setStacks(bow, stacks);
        return taken;
    }

    /** Replaces the selected stack with {@code only}; an empty stack removes the slot. Does nothing when the quiver is empty. */
    public static void setSelected(ItemStack bow, ItemStack only) {
        List<ItemStack> stacks = contents(bow);
        if (stacks.isEmpty()) return;
        stacks.set(clampedSelection(bow, stacks.size()), only);
        setStacks(bow, stacks);
    }

    /** Right-click the bow onto a slot: socket a quiver upgrade from it, unload the selected ammo into an empty slot, or load arrows from it. */
    public static boolean clickBowOntoSlot(ItemStack bow, Slot slot, ClickAction action, Player player) {
        // Returning false means the click is not handled here.
        if (action != ClickAction.SECONDARY || capacity(bow) == 0) return false;
        ItemStack other = slot.m_7993_();
        if (BowUpgrades.isQuiver(other)) {
            // Socket one quiver from the slot into the bow...
            ItemStack socketed = socket(player, bow, slot.m_150647_(1, 1, player));
            // ...and put the previous one into the slot, or into the inventory when it doesn't fit.
            if (!socketed.m_41619_() && !slot.m_150659_(socketed).m_41619_()) {
                player.m_150109_().m_150079_(socketed);
            }
            return true;
        }
        if (other.m_41619_()) {
            // Empty slot: unload the selected ammo into it; whatever doesn't fit goes back into the quiver.
            ItemStack taken = removeSelected(bow);
            if (taken.m_41619_()) return false;
            ItemStack leftover = slot.m_150659_(taken);
            if (!leftover.m_41619_()) {
                insert(bow, leftover);
            }
            playSound(player, SoundEvents.f_184216_);
            return true;
        }
        // Measured before taking from the slot, so only what fits leaves it.
        int space = spaceFor(bow, other);
        if (space <= 0) return false;
        ItemStack moved = slot.m_150647_(other.m_41613_(), space, player);
        insert(bow, moved);
        playSound(player, SoundEvents.f_184215_);
        return true;
    }

    /** Right-click a carried stack onto the bow: socket a carried quiver upgrade, add carried ammo, or with an empty cursor take out the selected ammo (or the quiver once no ammo is left). */
    public static boolean clickOntoBow(ItemStack bow, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess cursor) {
        if (action != ClickAction.SECONDARY || !slot.m_150651_(player) || capacity(bow) == 0) return false;
        if (other.m_41619_()) {
            ItemStack taken = removeSelected(bow);
            if (taken.m_41619_()) {
                ItemStack quiver = BowUpgrades.quiver(bow);
                if (quiver.m_41619_()) return false;
                // Reached only when the quiver holds no arrows, so removing the upgrade strands
                // none.
                BowUpgrades.setQuiver(bow, ItemStack.f_41583_);
                cursor.m_142104_(quiver);
                playSound(player, SoundEvents.f_11678_);
                return true;
            }
            cursor.m_142104_(taken);
            playSound(player, SoundEvents.f_184216_);
            return true;
        }
        if (BowUpgrades.isQuiver(other)) {
            // If splitting one off empties the cursor, the old quiver goes to the cursor;
            // otherwise it goes to the inventory.
            ItemStack upgrade = other.m_41620_(1);
            ItemStack socketed = socket(player, bow, upgrade);
            if (!socketed.m_41619_()) {
                if (other.m_41619_()) cursor.m_142104_(socketed);
                else player.m_150109_().m_150079_(socketed);
            }
            return true;
        }
        // insert leaves other untouched, so it is shrunk here by the amount taken.
        int move = insert(bow, other);
        if (move <= 0) return false;
        other.m_41774_(move);
        playSound(player, SoundEvents.f_184215_);
        return true;
    }

    /**
     * Empties the quiver, swaps the upgrade, then reloads the arrows under the new limits.
     * Overflow goes to the inventory. Returns the previous upgrade, possibly empty.
     */
    private static ItemStack socket(Player player, ItemStack bow, ItemStack upgrade) {
        ItemStack old = BowUpgrades.quiver(bow);
        List<ItemStack> stacks = contents(bow);
        // Cleared before the swap, so insert measures capacity from empty under the new upgrade.
        setStacks(bow, new ArrayList<>());
        BowUpgrades.setQuiver(bow, upgrade);
        for (ItemStack stack : stacks) {
            stack.m_41774_(insert(bow, stack));
            while (!stack.m_41619_()) {
                // Split to the item's own limit, because quiver stacks can exceed it.
                player.m_150109_().m_150079_(stack.m_41620_(stack.m_41741_()));
            }
        }
        playSound(player, SoundEvents.f_11678_);
        return old;
    }

    private static void playSound(Player player, SoundEvent sound) {
        // For a random value in [0, 1), the pitch falls in [0.8, 1.2).
        player.m_5496_(sound, 0.8f, 0.8f + player.m_9236_().m_213780_().m_188501_() * 0.4f);
    }

    /** Spills the quiver back into the player's inventory and empties the bow's quiver. */
    public static void returnContents(Player player, ItemStack bow) {
        for (ItemStack stack : contents(bow)) {
            while (!stack.m_41619_()) {
                player.m_150109_().m_150079_(stack.m_41620_(stack.m_41741_()));
            }
        }
        // Clearing also removes the stored selection through clampSelection.
        setStacks(bow, new ArrayList<>());
    }
}
