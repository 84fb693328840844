/*
 * Turns each kick() call into a pending upward pitch change that is paid out over the following
 * camera-angle events, and overlays a shake on the rendered angles that fades out over 600 ms.
 * kick() and the handler share two static fields: the pending kick degrees and the shake start
 * time.
 */
package net.mcreator.bowbash.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the Arbalest's recoil: an upward camera kick that is applied
 * over several frames, plus a quickly decaying camera shake.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ArbalestRecoilClient {
    private static final float KICK_DEGREES = 12.0f;
    private static final float KICK_RATE = 0.35f;
    private static final long SHAKE_MS = 600;
    private static final float SHAKE_DEGREES = 3.5f;

    private static float kickLeft = 0f;
    /**
     * Starts one full shake period in the past so no shake plays before the first kick.
     */
    private static long shakeStartMs = -SHAKE_MS;

    /** Queues an upward kick and restarts the shake. */
    public static void kick() {
        kickLeft += KICK_DEGREES;
        shakeStartMs = System.currentTimeMillis();
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null)
            return;
        if (kickLeft > 0.01f) {
            // Pays out 35% of what remains per camera update: 12 degrees gives steps of 4.2, then
            // 2.73 and so on, stopping below 0.01.
            float step = kickLeft * KICK_RATE;
            kickLeft -= step;
            player.m_146926_(Mth.m_14036_(player.m_146909_() - step, -90f, 90f));
            // The previous-tick pitch is lowered by the same step so interpolation between the two
            // does not undo the kick.
            player.f_19860_ = Mth.m_14036_(player.f_19860_ - step, -90f, 90f);
        }
        // Falls linearly from 1 at kick time to 0 after SHAKE_MS; at 300 ms it is 0.5, giving a
        // 0.875-degree amplitude.
        float decay = 1f - (System.currentTimeMillis() - shakeStartMs) / (float) SHAKE_MS;
        if (decay <= 0f)
            return;
        float shake = SHAKE_DEGREES * decay * decay; // sharp onset, fast tail
        long t = System.currentTimeMillis();
        // The three axes use different frequencies and phases, and only the event's angles change,
        // so the shake leaves the player's rotation untouched.
        event.setPitch(event.getPitch() + shake * Mth.m_14031_(t * 0.09f));
        event.setYaw(event.getYaw() + shake * 0.7f * Mth.m_14031_(t * 0.13f + 1.7f));
        event.setRoll(event.getRoll() + shake * 0.8f * Mth.m_14031_(t * 0.11f + 3.1f));
    }
}
