package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.mcreator.bowbash.dash.BowDash;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side dash feedback: body lean, leg stance, hop/crouch, camera roll, FOV kick and
 * the immunity flash.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bowbash")
public class DashAnimation {
	// Animation length of a regular dash.
	private static final long DASH_MS = 450;
	// Upward dashes (the full turn) run longer.
	private static final long FLIP_MS = 650;
	private static final float SNAP_IN = 0.2f;      // fraction spent snapping out of neutral
	// Per-direction lean (degrees) around the facing axis.
	private static final float LEAN_FORWARD = 20.0f, LEAN_BACK = 22.0f, ROLL = 28.0f;
	// Bend at the hip, shared by every horizontal dash: deep on forward, softer on the others.
	private static final float BEND_FORWARD = 30.0f, BEND_OTHER = 15.0f;
	// Head pushed forward during the dash.
	private static final float HEAD_FORWARD = 1.5f;
	// Pivot heights in blocks: the hip joint and the body's tilt pivot.
	private static final float HIP_HEIGHT = 0.70406246f, PIVOT_HEIGHT = 0.9f;
	// Stance leg angles (radians).
	private static final float LUNGE_FRONT = 0.55f;   // rad: front leg forward
	private static final float LUNGE_BACK  = 0.75f;   // rad: back leg
	private static final float SPREAD_LEAD = 0.6f, SPREAD_TRAIL = 0.35f;
	private static final float TUCK = 0.9f;          // knees tucked on upward dashes
	private static final float TRAIL = 0.15f;
	private static final float DOWN_TUCK = 1.1f;     // left leg raised on a downward dash
	private static final float PLUNGE_STANDING_LEG = 0.05f;  // rad: right leg planted while plunging
	private static final float PLUNGE_RAISED_LEG   = -0.1f;  // rad: left leg pose while plunging
	private static final float PLUNGE_LIFT = 5.0f;   // lift returned by leftLegLift while plunging
	// Both arms raised during a downward dash, spread to the sides.
	private static final float ARMS_UP = -2.8f;      // rad: arms up
	private static final float ARMS_OUT = 0.35f;     // rad: arms out to the sides
	// Hop height and crouch depth (blocks).
	private static final float LEAP = 0.22f;
	private static final float LEAP_PEAK = 0.15f;
	private static final float CROUCH = 0.12f;
	private static final float LEG_LENGTH = 0.7031250f;
	// Camera roll (degrees) on sideways dashes, and the FOV kick.
	private static final float VIEW_ROLL = 7.0f, FOV_KICK = 0.12f;

	@Nullable
	private static BowDash.Direction direction;
	private static long startMs;
	private static boolean turned;
	// End of the local immunity window; drives the render flash.
	private static long immuneUntilMs;

	/** Lift applied to the left leg while plunging. */
	public static float leftLegLift() {
		return SwordSwingClient.plunging() ? PLUNGE_LIFT : 0.0f;
	}

	/** Server authorized an autododge: apply its motion and play the dash animation for
	 *  the given direction index. */
	public static void autoDodge(int directionIndex) {
		Player player = Minecraft.m_91087_().f_91074_;
		if (player == null || directionIndex < 0 || directionIndex >= BowDash.Direction.values().length) return;
		BowDash.Direction dash = BowDash.Direction.values()[directionIndex];
		BowDash.applyMotion(player, dash, BowDash.AUTO_DODGE);
		onDash(player, dash, BowDash.AUTO_DODGE.immunityTicks());
	}

	public static void onDash(Player player, BowDash.Direction dash, int immunityTicks) {
		direction = dash;
		startMs = System.currentTimeMillis();
		// Ticks become milliseconds at 20 ticks per second, so 10 immunity ticks give a 500 ms
		// window. The long literal keeps the product in long arithmetic.
		immuneUntilMs = startMs + immunityTicks * 50L;
	}

	private static boolean flashedOff() {
		return flashedOff(immuneUntilMs);
	}

	/** Off on every other flash period while immune. */
	private static boolean flashedOff(long until) {
		long now = System.currentTimeMillis();
		// Visible on even periods and hidden on odd ones. With a 100 ms period, 1250 ms falls in
		// period 12 (shown) and 1350 ms in period 13 (hidden). Once the window has passed, the
		// player is always shown.
		return now < until && ((now / FlashSetting.flashMs()) % 2) == 1;
	}

	// Hides the player on the off-beats of the immunity flash.
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onFlashPlayer(RenderPlayerEvent.Pre event) {
		Player target = event.getEntity();
		// Only the entity Puppets.current() returns reads the static window. Every other player
		// reads the value stored for it under this class and key.
		long until = target == Puppets.current()
				? immuneUntilMs : Puppets.storedLong(target, DashAnimation.class, "immuneUntilMs");
		if (flashedOff(until)) event.setCanceled(true);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onFlashHand(RenderHandEvent event) {
		if (flashedOff()) event.setCanceled(true);
	}

	/** True while a dash animation is playing. */
	public static boolean active() {
		// Calling progress() can end the animation, because it clears direction once the time has
		// run out.
		return progress() >= 0.0f;
	}

	/** Stance leg angles for a dash direction: right xRot, right zRot, left xRot, left zRot
	 *  (negated when applied). Read by both the leg pose and the crouch depth. */
	private static float[] legAngles(BowDash.Direction dash) {
		// The switch covers every direction. The index order {right xRot, right zRot, left xRot,
		// left zRot} is shared with bodyHeight.
		return switch (dash) {
			case FORWARD -> new float[] {0.75f, 0.05f, -LUNGE_FRONT, 0.05f};
			case BACK    -> new float[] {-LUNGE_FRONT * 0.6f, 0.05f, LUNGE_BACK, 0.05f};
			case RIGHT   -> new float[] {0.0f, SPREAD_LEAD, 0.0f, SPREAD_TRAIL};
			case LEFT    -> new float[] {0.0f, SPREAD_TRAIL, 0.0f, SPREAD_LEAD};
			case UP      -> new float[] {-TUCK, 0.1f, -TUCK, 0.1f};                  // tucked jump, both knees up
			case DOWN    -> new float[] {0.15f, 0.08f, -DOWN_TUCK, 0.08f};
		};
	}

	/** Blends the legs into the dash stance; the plunge pose overrides it. */
	public static void poseLegs(HumanoidModel<?> model) {
		if (SwordSwingClient.plunging()) {
			setLeg(model.f_102813_, PLUNGE_STANDING_LEG, 0.08f);
			setLeg(model.f_102814_, PLUNGE_RAISED_LEG, PLUNGE_RAISED_LEG);
			return;
		}

		float t = progress();
		// Past this check direction is non-null, because progress() returns a negative value
		// whenever it is null.
		if (t < 0.0f) return;
		float a = strength(t);
		float[] legs = legAngles(direction);
		// Blend toward the stance as the dash strength rises.
		model.f_102813_.f_104203_ = Mth.m_14179_(a, model.f_102813_.f_104203_, legs[0]);
		model.f_102813_.f_104205_ = Mth.m_14179_(a, model.f_102813_.f_104205_, legs[1]);
		model.f_102814_.f_104203_ = Mth.m_14179_(a, model.f_102814_.f_104203_, legs[2]);
		// The left zRot is negated so that one positive value spreads each leg outward on its own
		// side.
		model.f_102814_.f_104205_ = Mth.m_14179_(a, model.f_102814_.f_104205_, -legs[3]);
		model.f_102813_.f_104204_ = Mth.m_14179_(a, model.f_102813_.f_104204_, 0.0f);
		model.f_102814_.f_104204_ = Mth.m_14179_(a, model.f_102814_.f_104204_, 0.0f);
		// The hip bend: both legs fold under the pelvis so they hang from the leaned torso.
		float bend = bend(t) * 0.017453292f;
		model.f_102813_.f_104203_ -= bend;
		model.f_102814_.f_104203_ -= bend;

		// Nothing here sets the head offset back. onRenderPlayerPre zeroes it every frame before
		// posing.
		model.f_102808_.f_104202_ = -HEAD_FORWARD * a;
	}

	/** Raises both arms during a downward dash. */
	public static void poseArm(HumanoidModel<?> model, HumanoidArm arm) {
		float t = progress();
		if (t < 0.0f || direction != BowDash.Direction.DOWN) return;
		float a = strength(t);
		ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
		float out = arm == HumanoidArm.RIGHT ? 1.0f : -1.0f;
		part.f_104203_ = Mth.m_14179_(a, part.f_104203_, ARMS_UP);
		part.f_104204_ = Mth.m_14179_(a, part.f_104204_, 0.0f);
		part.f_104205_ = Mth.m_14179_(a, part.f_104205_, out * ARMS_OUT);
	}

	private static void setLeg(ModelPart leg, float xRot, float zRot) {
		leg.f_104203_ = xRot;
		leg.f_104204_ = 0.0f;
		leg.f_104205_ = zRot;
	}

	/** Hip bend in degrees: deeper on forward dashes, none on vertical ones. */
	private static float bend(float progress) {
		if (direction == null || direction.isVertical()) return 0.0f;
		float peak = direction == BowDash.Direction.FORWARD ? BEND_FORWARD : BEND_OTHER;
		return peak * strength(progress);
	}

	/** Vertical body offset in blocks: a hop, minus a crouch on horizontal dashes. */
	private static float bodyHeight(float progress) {
		// Half-sine hop over the first 30% of the dash.
		float up = LEAP * Mth.m_14031_(Mth.m_14036_(progress / 0.3f, 0.0f, 1.0f) * 3.1415927f);
		// Callers must have checked progress() first, because direction is dereferenced without a
		// null check. The hop peaks at progress 0.15, where sin(π/2)·0.22 gives 0.22 blocks, and
		// it is zero from 0.3 on.
		if (direction.isVertical()) return up;
		float[] legs = legAngles(direction);
		// The deepest leg angle sets the crouch: |xRot| for both legs, and zRot as given. For
		// FORWARD that is 0.75 rad, so at full strength the drop is 0.12 + 0.703·(1 − cos 0.75) ≈
		// 0.31 blocks.
		float maxDip = Math.max(Math.max(Math.abs(legs[0]), Math.abs(legs[2])), Math.max(legs[1], legs[3]));
		float drop = (CROUCH + LEG_LENGTH * (1.0f - Mth.m_14089_(maxDip))) * strength(progress);
		return up - drop;
	}

	/** 0→1 while active, negative when idle. */
	private static float progress() {
		if (direction == null) return -1.0f;
		long duration = direction == BowDash.Direction.UP ? FLIP_MS : DASH_MS;
		float t = (float) (System.currentTimeMillis() - startMs) / duration;
		// Reading progress past the end clears direction, so every later caller sees the player as
		// idle.
		if (t >= 1.0f) {
			direction = null;
			return -1.0f;
		}
		return t;
	}

	/** Fast snap out, soft settle back to neutral: rises to 1 at SNAP_IN, eases back to 0
	 *  by the end. */
	private static float strength(float progress) {
		// Both pieces equal 1 at SNAP_IN, so the curve has no jump. Example: 0.1 gives sin(π/4) ≈
		// 0.71. At 0.6, s = 0.5 and the smoothstep gives 0.5. At 1.0 the value is 0.
		if (progress < SNAP_IN) return Mth.m_14031_(progress / SNAP_IN * 1.5707964f);
		float s = (progress - SNAP_IN) / (1.0f - SNAP_IN);
		return 1.0f - s * s * (3.0f - 2.0f * s);
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		// Cleared on every render so Post pops only the pose this pass pushed.
		turned = false;
		if (event.getEntity() != Puppets.current()) return;
		// Reset the head offset that poseLegs may have pushed forward.
		((PlayerModel<?>) event.getRenderer().m_7200_()).f_102808_.f_104202_ = 0.0f;
		float t = progress();
		if (t < 0.0f) return;

		// Body yaw is interpolated by the partial tick so the lean axis stays smooth between
		// ticks.
		float bodyYaw = Mth.m_14189_(event.getPartialTick(), event.getEntity().f_20884_, event.getEntity().f_20883_);
		float yawRad = bodyYaw * 0.017453292f;
		Vector3f left = new Vector3f(Mth.m_14089_(yawRad), 0.0f, Mth.m_14031_(yawRad));
		Vector3f fwd = new Vector3f(-Mth.m_14031_(yawRad), 0.0f, Mth.m_14089_(yawRad));

		float a = strength(t);
		Quaternionf rotation = switch (direction) {
			case FORWARD -> new Quaternionf().rotationAxis(LEAN_FORWARD * a * 0.017453292f, left);
			case BACK -> new Quaternionf().rotationAxis(-LEAN_BACK * a * 0.017453292f, left); // lean opposite the dash
			case RIGHT -> new Quaternionf().rotationAxis(ROLL * a * 0.017453292f, fwd);
			case LEFT -> new Quaternionf().rotationAxis(-ROLL * a * 0.017453292f, fwd);
			// One full turn around the sideways axis, easing out so the angle never reverses.
			case UP -> new Quaternionf().rotationAxis(6.2831855f * (1.0f - (1.0f - t) * (1.0f - t)), left);
			case DOWN -> new Quaternionf(); // no body tilt; the legs carry the plunge stance
		};

		// Hop/crouch offset, then the tilt around the body pivot.
		PoseStack pose = event.getPoseStack();
		// This push is matched by the pop in onRenderPlayerPost. turned is set only after it, so
		// the two stay paired.
		pose.m_85836_();
		pose.m_252880_(0.0f, bodyHeight(t), 0.0f);
		// Translate up, rotate, translate back: the tilt turns about a point 0.9 blocks above the
		// feet, not about the feet.
		pose.m_252880_(0.0f, PIVOT_HEIGHT, 0.0f);
		pose.m_252781_(rotation);
		pose.m_252880_(0.0f, -PIVOT_HEIGHT, 0.0f);
		// Hip bend on top, pivoted on the hip joint.
		float bendDeg = bend(t);
		if (bendDeg != 0.0f) {
			pose.m_252880_(0.0f, HIP_HEIGHT, 0.0f);
			pose.m_252781_(new Quaternionf().rotationAxis(bendDeg * 0.017453292f, left));
			pose.m_252880_(0.0f, -HIP_HEIGHT, 0.0f);
		}
		turned = true;
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
		if (turned && event.getEntity() == Puppets.current()) {
			event.getPoseStack().m_85849_();
			turned = false;
		}
	}

	/** Rolls the first-person camera toward sideways dashes, on top of the roll vanilla
	 *  computed. */
	@SubscribeEvent
	public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		if (!Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) return;
		float t = progress();
		if (t < 0.0f || direction == null || direction.isVertical() || direction == BowDash.Direction.FORWARD || direction == BowDash.Direction.BACK) return;
		// Roll toward the dash side.
		float weight = direction == BowDash.Direction.RIGHT ? 1.0f : -1.0f;
		event.setRoll(event.getRoll() + weight * VIEW_ROLL * strength(t));
	}

	/** A small FOV kick that fades with the dash. */
	@SubscribeEvent
	public static void onFov(ViewportEvent.ComputeFov event) {
		// Only the FOV computed from the configured setting is kicked.
		if (!event.usedConfiguredFov()) return;
		float t = progress();
		if (t < 0.0f) return;
		// At full strength a 70° FOV becomes 70·1.12 = 78.4°.
		event.setFOV(event.getFOV() * (1.0 + FOV_KICK * strength(t)));
	}
}
