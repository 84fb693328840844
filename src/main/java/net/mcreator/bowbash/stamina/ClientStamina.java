package net.mcreator.bowbash.stamina;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.skill.ArmorEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * The client's locally-mirrored copy of the player's stamina, fed by {@link StaminaSyncMessage}.
 * Consumption is predicted optimistically via {@link #predictConsume}, then corrected by the next
 * authoritative sync.
 */
public class ClientStamina {
    /**
     * Starts full so the bar shows a full pool until the first sync arrives.
     */
    private static float stamina = Stamina.MAX;
    private static float max = Stamina.MAX;

    static void set(float current, float maximum) {
        stamina = current;
        max = maximum;
    }

    public static float get() {
        return stamina;
    }

    /** Optimistically deduct a cost, scaled by {@link #costScale}, so the bar moves the instant input
     * happens. The server's next {@link StaminaSyncMessage} overwrites whatever this estimate was. */
    public static void predictConsume(float cost) {
        if (Features.on(Features.Feature.STAMINA)) {
            // Floored at 0 like the server. With stamina disabled, nothing is predicted.
            stamina = Math.max(0f, stamina - cost * costScale());
        }
    }

    /** Current stamina as a 0..1 fraction, used to fill the bar. */
    public static float fraction() {
        // Guards against division by zero while the mirrored max is not positive.
        return max <= 0f ? 0f : stamina / max;
    }

    /** Client-side mirror of {@code Stamina.canAfford}. A full bar still pays for anything, the same
     * overexertion rule the server applies. */
    public static boolean canAfford(float cost) {
        // Scales the cost once here. Callers holding an already-scaled cost use canAffordScaled,
        // so the cost is not scaled twice.
        return canAffordScaled(cost * costScale());
    }

    /** Affordability against a cost already in final stamina units. */
    public static boolean canAffordScaled(float cost) {
        if (!Features.on(Features.Feature.STAMINA)) return true;
        // A full bar pays any cost. The excess is then handled by the server's overexertion.
        return stamina >= cost || stamina >= max;
    }

    /** The local player's stamina-cost multiplier from {@code ArmorEffects.staminaCostScale};
     * 1.0 until the player exists. */
    public static float costScale() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p == null ? 1f : ArmorEffects.staminaCostScale(p);
    }
}
