package net.mcreator.bowbash.fletching;

import java.util.Locale;

import javax.annotation.Nullable;

import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The core fletching upgrades. Each one sits in a {@link Socket} and is
 * installed with its item; a type stacks up to its {@link #maxCount}.
 */
public enum Upgrade {
    RICOCHET(Socket.PRIMARY, Items.f_42545_, 1),
    BULLET_TIME(Socket.PRIMARY, Items.f_220224_, 2),
    STAMINA_SAVER(Socket.PRIMARY, Items.f_42586_, 3),
    LOCK_STYLE(Socket.PRIMARY, Items.f_42592_, 2),
    HEALTH_DAMAGE(Socket.PRIMARY, Items.f_42686_, 5),
    SHARPENED(Socket.PRIMARY, Items.f_42484_, 5),
    SCOPE(Socket.PRIMARY, Items.f_151049_, 5),
    /**
     * No fixed item; matches() falls back to a tag or the bow's repair item.
     */
    REINFORCED(Socket.SECONDARY, null, 4),
    LIGHT_STRING(Socket.SECONDARY, Items.f_42401_, 3),
    QUARTZ_TIP(Socket.SECONDARY, Items.f_42692_, 4),
    BONE_TIP(Socket.SECONDARY, Items.f_42500_, 3);

    public final Socket socket;
    @Nullable
    private final Item item;
    public final int maxCount;

    Upgrade(Socket socket, @Nullable Item item, int maxCount) {
        this.socket = socket;
        this.item = item;
        this.maxCount = maxCount;
    }

    /** The type cap for a specific bow: Bullet Time holds two on heavy-class bows, one otherwise. */
    public int maxCountFor(ItemStack bow) {
        if (this != BULLET_TIME)
            return maxCount;
        BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
        // Bows without stats get a cap of 1.
        return stats != null && stats.getBowClass() == BowClass.HEAVY ? 2 : 1;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Whether this upgrade's slot accepts the item on the given bow. */
    public boolean matches(ItemStack upgradeItem, ItemStack bow) {
        if (item != null)
            return upgradeItem.m_150930_(item);
        // No fixed item: this bow takes the item tag, other bows their repair item.
        if (bow.m_150930_(Items.f_42411_))
            return upgradeItem.m_204117_(ItemTags.f_13168_);
        return !upgradeItem.m_41619_() && bow.m_41720_().m_6832_(bow, upgradeItem);
    }

    /**
     * Which upgrade, if any, this item represents in the given socket of
     * this bow.
     */
    @Nullable
    public static Upgrade forItem(ItemStack upgradeItem, ItemStack bow, Socket socket) {
        // Bows without stats accept no upgrades at all.
        if (BowbashBowItem.statsOf(bow) == null)
            return null;
        // The first match in declaration order wins. This decides ties such as REINFORCED's
        // repair-item match against a fixed-item upgrade.
        for (Upgrade upgrade : values()) {
            if (upgrade.socket == socket && upgrade.matches(upgradeItem, bow))
                return upgrade;
        }
        return null;
    }

    /**
     * Linear interpolation across the type count: 1 type gives {@code low},
     * max type gives {@code high}. Zero types gives 0 (the effect is off).
     */
    public float scaled(int count, float low, float high) {
        if (count <= 0)
            return 0;
        // Also avoids dividing by zero below.
        if (maxCount <= 1)
            return high;
        // With maxCount 5, low 1 and high 3, a count of 3 gives 1 + 2 × 2 / 4 = 2. Counts above
        // maxCount clamp to high.
        return low + (high - low) * (Math.min(count, maxCount) - 1) / (maxCount - 1);
    }

    public enum Socket {
        PRIMARY(3),
        SECONDARY(2);

        /**
         * How many distinct upgrade types this socket holds.
         */
        public final int maxTypes;

        Socket(int maxTypes) {
            this.maxTypes = maxTypes;
        }
    }
}
