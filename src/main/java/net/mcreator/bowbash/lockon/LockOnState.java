package net.mcreator.bowbash.lockon;

import net.mcreator.bowbash.dash.ClientSlowMo;
import net.mcreator.bowbash.dash.DashEffects;
import net.mcreator.bowbash.dash.SlowMo;
import net.minecraft.world.entity.player.Player;

/** Lock-on state queries that work on both the client and the server. */
public class LockOnState {
    private static boolean clientHasLocks = false;

    /** Sets whether the local player currently holds locks. */
    public static void setClientHasLocks(boolean hasLocks) {
        clientHasLocks = hasLocks;
    }

    /** Cross-side check for whether the player holds locks. */
    public static boolean hasLocks(Player player) {
        // When m_5776_ is true only the flag from setClientHasLocks is read. Otherwise the server
        // registry answers.
        return player.m_9236_().m_5776_() ? clientHasLocks : LockOnServer.hasLocks(player);
    }

    /** Slow-mo apex: active, but not yet rushing. */
    public static boolean isAtApex(Player player) {
        // Both branches must agree on what counts as apex, or client and server will disagree
        // about the window.
        return player.m_9236_().m_5776_()
                ? ClientSlowMo.isActive() && !ClientSlowMo.isRush()
                : DashEffects.isInApexWindow(player);
    }

    /** Whether the player is in the rush phase. */
    public static boolean isRushing(Player player) {
        return player.m_9236_().m_5776_() ? ClientSlowMo.isRush() : SlowMo.isRushing(player);
    }
}
