package net.mcreator.bowbash.client;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.dash.DashMove;
import net.mcreator.bowbash.dash.DashMoveMessage;
import net.mcreator.bowbash.dash.DashMoves;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the dash moves: local motion, swing animations and cancel input for each
 * move.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bowbash")
public class DashMovesClient {
	/** Swift cuts per point of attack speed. */
	private static final float SWIFT_CUTS_PER_SPEED = 2.5f;
	/** Never under two cuts, however low the attack speed reads. */
	private static final int SWIFT_MIN_CUTS = 2;
	private static final int SWIFT_TICKS = 8;     // 0.4s of cutting
	/** Floor on each cut's swing duration. */
	private static final long SWIFT_MIN_CUT_MS = 160;
	private static final int SPIN_TICKS = 160; // safety cap (8s)
	private static final long THRUST_MS = 350;
	private static final int CHARGE_UP_TICKS = 40;   // 2s max wind-up
	private static final int CHARGE_RUN_TICKS = 80;  // 4s run at full charge
	private static final double CHARGE_SPEED = 1.1;  // blocks/tick
	private static final double CHARGE_UP_SLOW = 0.3; // winding up keeps 30% of horizontal speed
	private static final double LEAP_SPEED = 1.35;
	private static final double PLUNGE_SPEED = -1.6; // blocks/tick
	private static final long WIND_SLASH_MS = 450;
	// Quickstrafe: out to the side, back at QUICK_BACK_AT, thrust at QUICK_THRUST_AT.
	private static final double QUICK_OUT = 0.7, QUICK_BACK = 0.8;
	private static final int QUICK_BACK_AT = 4, QUICK_THRUST_AT = 6, QUICK_END = 8;
	/** Swing duration of the quickstrafe thrust, shorter than a full thrust. */
	private static final long QUICK_THRUST_MS = 250;

	private enum Mode { NONE, SWIFT, SPIN, CHARGE_UP, CHARGE_RUN, JUMP_UP, JUMP_DOWN, QUICK }
	private static Mode mode = Mode.NONE;
	private static int ticks;
	private static int cutsLeft, cutGap, nextCut;
	private static int spinTurnTicks;
	private static boolean forehand;
	private static Vec3 side = Vec3.f_82478_;
	@Nullable
	private static SoundInstance spinSound;

	/** True while a move that runs over several ticks is in progress. */
	public static boolean busy() {
		return mode == Mode.SPIN || mode == Mode.CHARGE_UP || mode == Mode.CHARGE_RUN
				|| mode == Mode.JUMP_UP || mode == Mode.JUMP_DOWN || mode == Mode.QUICK;
	}

	/** Starts the client side of a dash move: local motion and swing. */
	public static boolean start(LocalPlayer player, DashMove move, BowDash.Direction direction) {
		ticks = 0;
		switch (move) {
			case SWIFT_SLASH -> {
				mode = Mode.SWIFT;
				// Attack speed 1.6 gives round(4.0) = 4 cuts, each 8/4 = 2 ticks apart with a 200
				// ms swing. Attack speed 4 gives 10 cuts, and the gap floors at 1 tick, so the run
				// lasts 10 ticks instead of SWIFT_TICKS.
				cutsLeft = Math.max(SWIFT_MIN_CUTS, Math.round(attackSpeed(player) * SWIFT_CUTS_PER_SPEED));
				cutGap = Math.max(1, SWIFT_TICKS / cutsLeft);
				// Zero makes the first cut play on the very first tick, since --nextCut is then ≤
				// 0.
				nextCut = 0;
				forehand = true;
				return false;
			}
			case SUPER_SPIN -> {
				mode = Mode.SPIN;
				spinTurnTicks = DashMoves.turnTicks(player);
				// Play the spin sound locally and relay it to the puppets.
				spinSound = new EntityBoundSoundInstance(BowbashSounds.SPIN, SoundSource.PLAYERS,
						0.9f, 1.0f, player, player.m_217043_().m_188505_());
				Minecraft.m_91087_().m_91106_().m_120367_(spinSound);
				Puppets.relaySound(BowbashSounds.SPIN, 0.9f, 1.0f);
				return true;
			}
			case THRUST -> {
				SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.THRUST, THRUST_MS);
				return false;
			}
			case CHARGE_DASH -> {
				mode = Mode.CHARGE_UP;
				SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.BRACE, 0);
				return true;
			}
			case GROUND_SLAM -> {
				mode = Mode.JUMP_DOWN;
				SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.PLUNGE, 0);
				return false;
			}
			case JUMP_SLAM -> {
				if (direction == BowDash.Direction.DOWN) {
					mode = Mode.JUMP_DOWN;
					SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.PLUNGE, 0);
					return false;
				} else {
					mode = Mode.JUMP_UP;
					Vec3 motion = player.m_20184_();
					// The leap halves horizontal speed and replaces vertical speed with
					// LEAP_SPEED.
					player.m_20334_(motion.f_82479_ * 0.5, LEAP_SPEED, motion.f_82481_ * 0.5);
				}
				return true;
			}
			case EN_PASSANT -> {
				// Backhand when dashing right, forehand otherwise.
				SwordSwingClient.playDashSwing(direction == BowDash.Direction.RIGHT
						? SwordSwingClient.DashSwing.BACKHAND : SwordSwingClient.DashSwing.FOREHAND, WIND_SLASH_MS);
				return false;
			}
			case QUICKSTRAFE -> {
				mode = Mode.QUICK;
				float yaw = player.m_146908_() * 0.017453292f;
				double forwardX = -Mth.m_14031_(yaw), forwardZ = Mth.m_14089_(yaw);
				// Sideways unit vector for the chosen side, from the facing.
				side = direction == BowDash.Direction.LEFT
						? new Vec3(forwardZ, 0.0, -forwardX) : new Vec3(-forwardZ, 0.0, forwardX);
				// On the ground the move adds a small 0.125 upward speed. In the air the current
				// vertical speed is kept.
				player.m_20334_(side.f_82479_ * QUICK_OUT, player.m_20096_() ? 0.125 : player.m_20184_().f_82480_, side.f_82481_ * QUICK_OUT);
				return true;
			}
			default -> {
				return false;
			}
		}
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Runs once per tick, on the END phase only.
		if (event.phase != TickEvent.Phase.END || mode == Mode.NONE) return;
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		// Move ticks do not advance while the game is paused.
		if (player == null || minecraft.m_91104_()) return;
		ticks++;
		// Sneak or back cancels the running move.
		boolean cancelPressed = minecraft.f_91066_.f_92090_.m_90857_() || minecraft.f_91066_.f_92087_.m_90857_();
		switch (mode) {
			case SWIFT -> {
				// Alternate forehand and backhand cuts, one every cutGap ticks.
				if (--nextCut <= 0) {
					nextCut = cutGap;
					SwordSwingClient.playDashSwing(
							forehand ? SwordSwingClient.DashSwing.FOREHAND : SwordSwingClient.DashSwing.BACKHAND,
							Math.max(SWIFT_MIN_CUT_MS, cutGap * 50L * 2L));
					forehand = !forehand;
					if (--cutsLeft <= 0) mode = Mode.NONE;
				}
			}
			case SPIN -> {
				ClientStamina.predictConsume(DashMoves.spinDrainPerTick(player));
				// Ends on cancel input, the tick cap or empty stamina; only a cancel is sent.
				boolean outOfStamina = ClientStamina.get() <= 0.0f;
				if (cancelPressed || ticks > SPIN_TICKS || outOfStamina) {
					if (cancelPressed) {
						BowbashMod.PACKET_HANDLER.sendToServer(new DashMoveMessage(DashMoveMessage.Action.STOP));
					}
					if (spinSound != null) minecraft.m_91106_().m_120399_(spinSound);
					spinSound = null;
					mode = Mode.NONE;
					return;
				}
				// Restart the spin swing on the first tick and whenever the last one is 80% done.
				if (ticks == 1 || SwordSwingClient.mainProgress() >= 0.8f) {
					// A swing lasts spinTurnTicks·50/0.8 ms, so its 80% mark is one turn. With 10
					// turn ticks it lasts 625 ms and restarts every 500 ms.
					SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.SPIN, Math.round(spinTurnTicks * 50L / 0.8f));
				}
			}
			case CHARGE_UP -> {
				// Slowed wind-up: release when forward is let go or at the deadline,
				// cancel on sneak or back.
				Vec3 motion = player.m_20184_();
				// Scaled every tick, so horizontal speed keeps shrinking toward zero during the
				// wind-up.
				player.m_20334_(motion.f_82479_ * CHARGE_UP_SLOW, motion.f_82480_, motion.f_82481_ * CHARGE_UP_SLOW);
				if (cancelPressed) {
					BowbashMod.PACKET_HANDLER.sendToServer(new DashMoveMessage(DashMoveMessage.Action.STOP));
					SwordSwingClient.releaseDashPose();
					mode = Mode.NONE;
				} else if (!minecraft.f_91066_.f_92085_.m_90857_() || ticks >= CHARGE_UP_TICKS) {
					BowbashMod.PACKET_HANDLER.sendToServer(new DashMoveMessage(DashMoveMessage.Action.RELEASE_CHARGE));
					SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.LANCE, 0);
					// Run length scales with the wind-up time, at least a quarter.
					cutsLeft = Math.round(CHARGE_RUN_TICKS * Math.max(0.25f, ticks / (float) CHARGE_UP_TICKS));
					mode = Mode.CHARGE_RUN;
					// Restarted so the run length counts from the release.
					ticks = 0;
				}
			}
			case CHARGE_RUN -> {
				// Run along the facing until cancelled, blocked by a wall or out of time;
				// the server is only told about early stops.
				if (cancelPressed || player.f_19862_ || ticks > cutsLeft) {
					// A stop with ticks ≤ cutsLeft is early (a cancel or a wall) and sends STOP. A
					// run that times out sends nothing.
					if (ticks <= cutsLeft) BowbashMod.PACKET_HANDLER.sendToServer(new DashMoveMessage(DashMoveMessage.Action.STOP));
					SwordSwingClient.releaseDashPose();
					mode = Mode.NONE;
				} else {
					float facing = player.m_146908_() * 0.017453292f;
					player.m_20334_(-Mth.m_14031_(facing) * CHARGE_SPEED, player.m_20184_().f_82480_, Mth.m_14089_(facing) * CHARGE_SPEED);
				}
			}
			case JUMP_UP -> {
				// Slam down once the jump stops rising.
				if (ticks > 2 && player.m_20184_().f_82480_ <= 0) {
					Vec3 motion = player.m_20184_();
					player.m_20334_(motion.f_82479_ * 0.5, PLUNGE_SPEED, motion.f_82481_ * 0.5);
					SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.PLUNGE, 0);
					mode = Mode.JUMP_DOWN;
					ticks = 0;
				} else if (ticks > 60) {
					mode = Mode.NONE;
				}
			}
			case JUMP_DOWN -> {
				// The first tick is ignored, so a start from the ground does not end at once.
				// Landing in water also ends it, and so does the 200-tick cap.
				if ((ticks > 1 && (player.m_20096_() || player.m_20069_())) || ticks > 200) {
					SwordSwingClient.releaseDashPose();
					mode = Mode.NONE;
				}
			}
			case QUICK -> {
				// Timeline: out to the side at start, back at tick 4 with more speed, thrust at
				// tick 6, done at tick 8.
				if (ticks == QUICK_BACK_AT) {
					player.m_20334_(-side.f_82479_ * QUICK_BACK, player.m_20184_().f_82480_, -side.f_82481_ * QUICK_BACK);
				}
				if (ticks == QUICK_THRUST_AT) {
					SwordSwingClient.playDashSwing(SwordSwingClient.DashSwing.THRUST, QUICK_THRUST_MS);
				}
				if (ticks >= QUICK_END) mode = Mode.NONE;
			}
			// The early return above never lets NONE reach this switch.
			case NONE -> mode = Mode.NONE;
		}
	}

	private static float attackSpeed(LocalPlayer player) {
		return (float) player.m_21133_(Attributes.f_22283_);
	}
}
