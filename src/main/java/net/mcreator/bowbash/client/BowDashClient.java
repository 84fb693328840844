package net.mcreator.bowbash.client;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.dash.BowDashMessage;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.item.BowClass;
import net.mcreator.bowbash.lockon.Ballistics;
import net.mcreator.bowbash.lockon.LockOnState;
import net.mcreator.bowbash.rope.ClientTether;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// The client half of the dash: detects double-tap / dodge-held dashes and
// sends them to the server.
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BowDashClient {
	// Pull velocity toward the tether anchor or the tethered target.
	private static final double TETHER_PULL_SPEED = 1.8D;
	// Two presses of the same key within this many ticks is a dash request.
	private static final int DOUBLE_TAP_WINDOW = 7;

	private static final BowDash.Direction[] DOUBLE_TAP_DIRECTIONS = {BowDash.Direction.FORWARD,
			BowDash.Direction.BACK, BowDash.Direction.LEFT, BowDash.Direction.RIGHT, BowDash.Direction.UP};
	/**
	 * One flag per entry of DOUBLE_TAP_DIRECTIONS, indexed like the keys array built each tick.
	 * Both must keep the same length and order.
	 */
	private static final boolean[] wasDown = new boolean[DOUBLE_TAP_DIRECTIONS.length];
	private static boolean sneakWasDown = false;

	private static BowDash.Direction lastTap = null;
	private static int ticksSinceTap = 0;
	private static int cooldown = 0;
	private static boolean dodgeWasDown = false;

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Handles only the END phase, so each counter moves by exactly one per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null || mc.m_91104_())
			return;
		// Counts down to 0 and stops there. tryDash sets it to 10, so accepted dashes are at least
		// 10 ticks apart.
		if (cooldown > 0)
			cooldown--;
		BowDash.tickPush(player);
		ticksSinceTap++;

		KeyMapping[] keys = {mc.f_91066_.f_92085_, mc.f_91066_.f_92087_, mc.f_91066_.f_92086_, mc.f_91066_.f_92088_,
				mc.f_91066_.f_92089_};
		boolean useKey = DodgeSetting.usesKey();
		boolean dodgeDown = useKey && DodgeSetting.DODGE.m_90857_();
		for (int i = 0; i < keys.length; i++) {
			boolean down = keys[i].m_90857_();
			// Only the first tick a key is down counts, so holding a key fires once. In key mode a
			// movement key dashes only while dodge is held; otherwise it feeds double-tap
			// detection.
			if (down && !wasDown[i]) {
				if (!useKey) {
					onDoubleTapKey(player, DOUBLE_TAP_DIRECTIONS[i]);
				} else if (dodgeDown) {
					tryDash(player, DOUBLE_TAP_DIRECTIONS[i]);
				}
			}
			// Updated even when nothing fired, so a key already held when the mode changes does
			// not fire later.
			wasDown[i] = down;
		}
		// Pressing the dodge key while a movement key is already held dashes
		// in that key's direction.
		if (dodgeDown && !dodgeWasDown) {
			// Only the first four directions are checked, never UP. The first held key in array
			// order wins, so forward beats back, and back beats left.
			for (int i = 0; i < 4; i++) {
				if (keys[i].m_90857_()) {
					tryDash(player, DOUBLE_TAP_DIRECTIONS[i]);
					break;
				}
			}
		}
		dodgeWasDown = dodgeDown;

		boolean sneakDown = mc.f_91066_.f_92090_.m_90857_();
		// Sneak dashes DOWN on its first tick down in both modes, whether or not dodge is held.
		if (sneakDown && !sneakWasDown) {
			tryDash(player, BowDash.Direction.DOWN);
		}
		sneakWasDown = sneakDown;
	}

	private static void onDoubleTapKey(LocalPlayer player, BowDash.Direction direction) {
		// The tap at tick 0 resets the counter, so a second press 7 ticks later sees 7 and dashes;
		// 8 ticks later it does not. A different direction replaces lastTap and restarts the
		// window.
		boolean isDouble = direction == lastTap && ticksSinceTap <= DOUBLE_TAP_WINDOW;
		lastTap = direction;
		ticksSinceTap = 0;
		if (isDouble) {
			// Clearing lastTap makes a third quick press start a new pair instead of dashing
			// again.
			lastTap = null;
			tryDash(player, direction);
		}
	}

	/**
	 * Every early return comes before stamina, cooldown or packet, so a refused dash leaves no
	 * trace.
	 */
	private static void tryDash(LocalPlayer player, BowDash.Direction direction) {
		if (!Features.on(Features.Feature.DASHING) || cooldown > 0 || !BowDash.canDash(player)
				|| DashMovesClient.busy())
			return;
		BowDash.DashProfile profile = BowDash.profile(player);
		if (profile == null || !BowDash.canDashDirection(player, profile, direction))
			return;
		BowClass bowClass = BowDash.drawnBowClass(player);
		// Bows never animate: the profile's motion paths dash them instead.
		DashMove move = profile.bow() ? null : DashMove.forDash(player.m_21205_(), direction);
		// Price the dash before doing anything.
		float cost = BowDash.cost(player, profile, move, ClientStamina.get());
		if (!ClientStamina.canAfford(cost))
			return;
		// Forward while tethered to an anchor pulls the player toward it instead.
		LivingEntity target = ClientTether.target(player.m_9236_());
		Vec3 anchor = ClientTether.anchor();
		// An anchor wins over a target, and the tether is cleared for any direction.
		if (anchor != null) {
			ClientTether.clear();
			if (direction == BowDash.Direction.FORWARD) {
				// Fixed speed of 1.8 along the line from the rope point to the anchor, whatever
				// the distance.
				player.m_20256_(anchor.m_82546_(GrappleClient.ropePoint(player, 1.0F)).m_82541_()
						.m_82490_(TETHER_PULL_SPEED));
			} else {
				BowDash.applyMotion(player, direction, profile);
			}
		} else if (target != null && direction == BowDash.Direction.FORWARD) {
				// Aim the horizontal component toward the target and blend in a
				// capped vertical lift.
				Vec3 toTarget = Ballistics.centerOf(target, 1.0F)
						.m_82546_(player.m_20182_());
				Vec3 flat = new Vec3(toTarget.f_82479_, 0,
						toTarget.f_82481_).m_82541_().m_82490_(TETHER_PULL_SPEED);
				// Target 5 blocks up: 5*0.12+0.45 = 1.05. At 10 up, 1.65 caps to 1.1. At 2 down,
				// 0.21 rises to 0.3.
				double lift = Mth.m_14008_(toTarget.f_82480_ * 0.12D + 0.45D, 0.3D, 1.1D);
				player.m_20334_(flat.f_82479_, lift, flat.f_82481_);
				ClientTether.clear();
		} else if (target != null && direction == BowDash.Direction.BACK) {
			// Back lets go of the tethered target.
			ClientTether.clear();
		} else if (move == null || !DashMovesClient.start(player, move, direction)) {
			BowDash.applyMotion(player, direction, profile);
		}
		// A dash made while holding locks releases the draw.
		if (bowClass != null && BowDash.firesLocks(player.m_21211_(), bowClass, direction)
				&& LockOnState.hasLocks(player))
			player.m_5810_();
		// The BACK release reaches here too, so it still costs stamina, starts the cooldown and is
		// sent.
		DashAnimation.onDash(player, direction, profile.immunityTicks());
		ClientStamina.predictConsume(cost);
		cooldown = BowDash.COOLDOWN;
		// Only the direction is sent.
		BowbashMod.PACKET_HANDLER.sendToServer(new BowDashMessage(direction));
	}

}
