package net.mcreator.bowbash.client;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.rope.ClientTether;
import net.mcreator.bowbash.rope.ReleaseRopeMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rope physics for the local player's grapple, run at the start of each of that player's ticks.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GrappleClient {
	private static final double MIN_LENGTH = 2;
	private static final double AIR_DRAG = 0.91;
	private static final double SWING_DRAG = 0.985;
	public static final double ZIP_SPEED = 1.8;

	private static boolean jumpWasDown;

	public static Vec3 ropePoint(Player player, float partialTick) {
		// The rope attaches 0.7 of m_20192_ above the interpolated position.
		return player.m_20318_(partialTick).m_82520_(0, player.m_20192_() * 0.7, 0);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.START || !(event.player instanceof LocalPlayer player)
				|| player != Minecraft.m_91087_().f_91074_) return;

		boolean downNow = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
		// Edge detection counts a press once. It is updated before the anchor check, so holding
		// jump while attaching does not release at once.
		boolean jumpPressed = downNow && !jumpWasDown;
		jumpWasDown = downNow;

		Vec3 anchor = ClientTether.anchor();
		if (anchor == null) return;
		// Jumping on the ground never releases.
		if (jumpPressed && !player.m_20096_()) {
			// Let go and keep moving
			release();
			return;
		}
		if (player.m_150110_().f_35935_ || player.m_20069_() || player.m_20159_()) return;

		// Pendulum model: the rope is an inextensible link. The rope point is kept inside the
		// sphere of the rope's length around the anchor.
		Vec3 ropeEnd = ropePoint(player, 1);
		Vec3 toAnchor = ropeEnd.m_82546_(anchor);
		double ropeLength = toAnchor.m_82553_();
		// A negative length means unset. It starts at the current distance, and at least
		// MIN_LENGTH.
		if (ClientTether.length() < 0) ClientTether.setLength(Math.max(MIN_LENGTH, ropeLength));
		if (player.m_20096_()) {
			// On the ground the rope pays out as the player moves away from the anchor
			if (ropeLength > ClientTether.length()) ClientTether.setLength(ropeLength);
			return;
		}
		double maxLength = ClientTether.length();
		// At the anchor there is no direction, and the division just below would be by zero.
		if (ropeLength < 1e-4) return;

		Vec3 v = player.m_20184_();
		Vec3 dir = toAnchor.m_82490_(1 / ropeLength);
		// Taut rope: swap air drag for the lighter swing drag and drop outward velocity
		boolean taut = ropeLength >= maxLength - 0.1;
		if (taut) {
			// 0.985 / 0.91 is about 1.082, so a later 0.91 drag leaves 0.985 of horizontal speed.
			double pump = SWING_DRAG / AIR_DRAG;
			v = new Vec3(v.f_82479_ * pump, v.f_82480_, v.f_82481_ * pump);
			double outward = v.m_82526_(dir);
			// dir points from the anchor to the player, so a positive dot product is outward.
			if (outward > 0) v = v.m_82546_(dir.m_82490_(outward));
		}
		Vec3 newOffset = ropeEnd.m_82549_(v).m_82546_(anchor);
		double newLength = newOffset.m_82553_();
		// Clamps the next position onto the sphere. For example, at length 5 an offset of 5.5 is
		// scaled by 5/5.5.
		if (newLength > maxLength) v = anchor.m_82549_(newOffset.m_82490_(maxLength / newLength)).m_82546_(ropeEnd);
		player.m_20256_(v);
	}

	public static void release() {
		ClientTether.clear();
		BowbashMod.PACKET_HANDLER.sendToServer(new ReleaseRopeMessage());
	}

}
