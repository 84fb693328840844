package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.sword.DualWield;
import net.mcreator.bowbash.sword.SwingHits;
import net.mcreator.bowbash.sword.TwoHanded;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
/**
 * Third-person sword swings: poses the arms, torso and legs of the drawn player toward the strike
 * pose and aims the held item along the solved blade direction.
 */
public class ThirdPersonSwing {
	public static IClientItemExtensions extensions() {
		return new IClientItemExtensions() {
			@Override
			@Nullable
			public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
				return null; // pose the held arm ourselves, in our own frame
			}
		};
	}

	// hand placement along the look frame
	private static final float HAND_REACH = 0.9f, ARC_WIDEN = 1.6f, SIDE_REACH = 0.5f,
			BACKHAND_FAR_WIDEN = 0.75f, HAND_DROP = 0.3f, SWING_PITCH_SHARE = 0.5f, MAX_SWING_PITCH = 30;
	private static final float DETACH = 1.0f; // how far the shoulder pivot slides toward the reach direction, px
	private static final float ARM_OUT = 0.5f; // outward shift of the shoulder pivot, px
	private static final float FREE_WINDUP_PITCH = -1.1f, FREE_WINDUP_YAW = 0.5f, FREE_STRIKE_PITCH = 0.45f,
			FREE_STRIKE_ROLL = 1.0f, FREE_WINDUP_ROLL = 0.25f;
	private static final float HOLD_DOWN = 10, MAX_SLIDE = 8;
	private static final float FIST_DOWN = 8.5f, FIST_OUT = 1.0f; // shoulder → model fist

	private static final float HALF_SWORD_DROP = -0.1f, HALF_SWORD_REACH = 1.15f, HALF_SWORD_TWO_HAND_REACH = 0.35f, HALF_SWORD_SIDE = 0.3f;
	/** distance ahead of the eyes that crosshair-pointing blades aim at */
	private static final float CROSSHAIR_FOCUS = 2.5f;
	/** resting pose of a zweihander held in both hands */
	private static final float[] ZWEI_HOLD = {14, -0.6f, 1.0f, 28, 0.85f};
	private static final float ZWEI_HOLD_EDGE = 90;
	/** distance between the hands on a two-handed zweihander grip */
	private static final float ZWEI_HANDLE_SPAN = 0.32f;
	/** distance between the hands while half swording */
	private static final float ZWEI_HALF_SWORD_SPAN = 0.71f;
	private static final float HALF_SWORD_MAIN_BACK = 3.0f;
	private static final Vector3f ZWEI_UPPER_HANDLE_BOTTOM = new Vector3f(0.2f, 0.21f, 0.5f),
			ZWEI_FULLER_BOTTOM = new Vector3f(0.47f, 0.47f, 0.5f);
	private static final float SWORD_HANDLE_SPAN = 0.12f;
	/** swing weight from which a slam brings the free hand onto the grip */
	private static final float SLAM_GRIP_FROM = 0.3f;
	private static final Vector3f SWORD_UPPER_GRIP = new Vector3f(0.26f, 0.3f, 0.5f);
	private static final Vector3f ZWEI_UPPER_HANDLE = new Vector3f(0.21f, 0.24f, 0.5f);
	private static final Vector3f ZWEI_UPPER_WRAP = new Vector3f(0.25f, 0.25f, 0.5f);
	/** torso twist per degree of strike yaw, and its cap */
	private static final float TWIST_PER_DEGREE = 0.6f, MAX_TWIST = 60;
	/** torso bend per degree of strike pitch (backward / forward), thrust and spin extras, and the caps */
	private static final float BEND_BACK_PER_DEGREE = 0.009f, BEND_PER_DEGREE = 0.016f, THRUST_BEND = 0.8f, SPIN_BEND = 0.2f,
			MAX_BEND_BACK = 0.45f, MAX_BEND = 1.05f;

	private static float hipDropNow;
	private static final float FRONT_STEP = 0.4f, BACK_STEP = 0.4f, STEP_PER_BEND = 0.3f, STEP_LIFT = 0.45f, FOOT_SPREAD = 0.08f, HIP_TWIST_SHARE = 0.5f, LEG_LENGTH = 0.703125f,
			HIP_HEIGHT = 0.70406246f;
	private static final float TWIRL_HAND_ANGLE = 8.0f, TWIRL_HAND_HEIGHT = 0.05f;
	private static final float SECOND_HAND_MIN_SIDE = 2.0f, SWAP_MAX_SLIDE = 12.0f, HALF_SWORD_SECOND_TURN = 3.5f,
			HALF_SWORD_MAX_RISE = 30.0f, HALF_SWORD_MAX_FALL = 45.0f, HALF_SWORD_SECOND_SLIDE = 12.0f;
	private static final float SWAP_EASE = 6.0f, CORRECTION_FOLLOW = 0.25f,
			CORRECTION_LIMIT = 6.0f, BRING_LIMIT = (float) Math.toRadians(50);
	private static final float TWIST_EASE = 10, MOVING_SPEED = 0.03f, BODY_EASE = 12f, FREE_EASE = 9f, LEG_EASE = 14f,
			GRIP_CORRECTION_LIMIT = 6.0f;
	private static final int INDEX_RIGHT = 0, INDEX_LEFT = 1;

	/** custom arm pose that routes vanilla arm posing through poseArmAndUsing */
	private static HumanoidModel.ArmPose swingPose;
	/** the player currently drawn with the swing pose */
	@Nullable
	private static Player drawing;

	/**
	 * Any arm other than RIGHT maps to index 1.
	 */
	private static int index(HumanoidArm arm) {
		return arm == HumanoidArm.RIGHT ? INDEX_RIGHT : INDEX_LEFT;
	}

	private static HumanoidArm armOf(Player player, InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
	}

	/**
	 * The head pitch is limited to -30°..45° with no share, and the point lies CROSSHAIR_FOCUS
	 * ahead of the eyes.
	 */
	private static Vector3f halfSwordAim(Player player, float partialTick) {
		float yaw = Mth.m_14179_(partialTick, player.f_20886_, player.f_20885_) * 0.017453292f;
		float cam = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
		float pitch = Mth.m_14036_(cam, -30, 45) * 0.017453292f;
		return new Vector3f(
				-Mth.m_14031_(yaw) * Mth.m_14089_(pitch),
				-Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch)
		).mul(CROSSHAIR_FOCUS);
	}

	/** Forward/right/up basis of the player's head look; the pitch is scaled by pitchShare and
	 * capped at pitchCap. */
	private static Vector3f[] lookFrame(Player player, float partialTick) {
		return lookFrame(player, partialTick, 1, 90);
	}

	/**
	 * With a share and cap of 0 the frame is level. right always stays horizontal, and up is right
	 * × forward.
	 */
	private static Vector3f[] lookFrame(Player player, float partialTick, float pitchShare, float pitchCap) {
		float yaw = Mth.m_14179_(partialTick, player.f_20886_, player.f_20885_) * 0.017453292f;
		float cam = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
		float pitch = Mth.m_14036_(cam * pitchShare, -pitchCap, pitchCap) * 0.017453292f;
		Vector3f forward = new Vector3f(
				-Mth.m_14031_(yaw) * Mth.m_14089_(pitch), -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch)
		);
		Vector3f right = new Vector3f(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
		Vector3f up = new Vector3f(right).cross(forward);
		return new Vector3f[]{forward, right, up};
	}

	/**
	 * look holds {forward, right, up}, but the arguments come in the order right, up, forward.
	 */
	private static Vector3f fromLook(Vector3f[] look, float right, float up, float forward) {
		return new Vector3f(look[1]).mul(right).add(new Vector3f(look[2]).mul(up)).add(new Vector3f(look[0]).mul(forward));
	}

	/** One hand's [yaw, height, weight, pitch, reach, swingWeight, edgeSpin, pointAtCrosshair] for the
	 * local player, or null without a swing for this hand. A zweihander held in both hands blends its
	 * main hand from the resting hold toward the swing pose. */
	@Nullable
	private static float[] handPose(Player player, InteractionHand hand) {
		// Weight (index 2) and swingWeight (index 5) are the same clamped value here. A missing
		// reach entry defaults to 1, and a flipped edge adds 180° to the spin.
		float[] normal = SwordSwingClient.thirdPersonPose(hand);
		boolean bothHandsZwei = hand == InteractionHand.MAIN_HAND
				&& player.m_21205_().m_41720_() instanceof ZweihanderItem && TwoHanded.bothHandsBusy(player);
		float aim = SwordSwingClient.pointsAtCrosshair(hand) ? 1 : 0;
		if (!bothHandsZwei) {
			if (normal == null) {
				return null;
			}
			float weight = Mth.m_14036_(normal[2], 0, 1);
			float edgeSpin = SwordSwingClient.edgeSpinOf(hand) + (SwordSwingClient.edgeFlipped(
					hand, player.m_21120_(hand), armOf(player, hand) == HumanoidArm.LEFT
			) ? 180 : 0);
			return new float[]{normal[0], normal[1], weight, normal[3], normal.length > 4 ? normal[4] : 1, weight, edgeSpin, aim};
		}
		if (normal == null) {
			// With no swing, the zweihander keeps its resting hold at full weight but zero swing
			// weight. The arm stays posed while the body and legs stay at rest.
			return new float[]{ZWEI_HOLD[0], ZWEI_HOLD[1], 1, ZWEI_HOLD[3], ZWEI_HOLD[4], 0, ZWEI_HOLD_EDGE, 0};
		}
		float weight = Mth.m_14036_(normal[2], 0, 1);
		float yaw = ZWEI_HOLD[0] + Mth.m_14177_(normal[0] - ZWEI_HOLD[0]); // bring the yaw the short-arc way around the hold
		return new float[]{
				Mth.m_14179_(weight, ZWEI_HOLD[0], yaw), Mth.m_14179_(weight, ZWEI_HOLD[1], normal[1]), 1,
				Mth.m_14179_(weight, ZWEI_HOLD[3], normal[3]),
				Mth.m_14179_(weight, ZWEI_HOLD[4], normal.length > 4 ? normal[4] : 1), weight,
				Mth.m_14179_(weight, ZWEI_HOLD_EDGE, SwordSwingClient.edgeSpinOf(hand)), aim
		};
	}

	/**
	 * Model y points down, so a target straight below gives pitch 0 (the hanging rest pose) and a
	 * level target gives -π/2. A target within 0.0001 px of the anchor returns weight 0, which
	 * leaves vanilla's pose.
	 */
	private static ArmAngles pointArm(HumanoidArm arm, Vector3f pivot, Vector3f target, float weight) {
		float side = arm == HumanoidArm.RIGHT ? -1 : 1;
		Vector3f anchor = new Vector3f(pivot).add(side * ARM_OUT * weight, 0, 0);
		Vector3f point = new Vector3f(target).sub(anchor);
		float distance = point.length();
		float reach = (float) Math.sqrt(point.x * point.x + point.z * point.z);
		if (distance < 0.0001f) {
			return new ArmAngles(0, 0, 0, 0, 0, 0);
		}
		float pitch = -(float) Math.acos(Mth.m_14036_(point.y / distance, -1, 1));
		float yaw = reach > 0.0001f ? (float) Math.atan2(-point.x, -point.z) : 0;
		float pivotZ = 0, pivotX = side * ARM_OUT * weight;
		if (reach > 0.0001f) {
			// slide the pivot toward the target's horizontal direction
			pivotX += (point.x / reach) * DETACH * weight;
			pivotZ += (point.z / reach) * DETACH * weight;
		}
		return new ArmAngles(pitch, yaw, weight, pivotX, pivotZ, 0);
	}

	/** the free hand of a one-handed swing: raised and turned out in the windup, brought down and
	 * across at the strike */
	private static ArmAngles freeArm(HumanoidArm arm, float swing, float weight) {
		// This side sign is the opposite of pointArm's, so -side × ARM_OUT gives the same outward
		// shift. Swing 0 is full windup and 1 is the strike, so pitch runs from -1.1 to 0.45 rad.
		float side = arm == HumanoidArm.RIGHT ? 1 : -1;
		float wind = 1 - swing;
		float pitch = FREE_WINDUP_PITCH * wind + FREE_STRIKE_PITCH * swing;
		float yaw = -side * FREE_WINDUP_YAW * wind;
		float roll = side * (FREE_WINDUP_ROLL * wind + FREE_STRIKE_ROLL * swing);
		float pivot = -side * ARM_OUT * weight; // shoulder pivot moved outward
		return new ArmAngles(pitch, yaw, weight, pivot, 0, roll);
	}

	/** paper-doll pivot of an arm's shoulder (model px) */
	private static Vector3f shoulderPivot(HumanoidArm arm) {
		return new Vector3f(arm == HumanoidArm.RIGHT ? -5 : 5, 2, 0);
	}

	/** render matrix at the start of the frame, and the model ↔ view transforms */
	private static final Matrix4f preMatrix = new Matrix4f(), viewToModel = new Matrix4f(), modelToView = new Matrix4f();
	/** eye height of the drawn player; world points are given relative to the eyes */
	private static float eyeHeight;

	/**
	 * View units are multiplied by 16 into model px.
	 */
	private static Vector3f viewToModel(Vector3f view) {
		return viewToModel.transformPosition(new Vector3f(view)).mul(16);
	}

	/**
	 * World points are relative to the eyes, so eyeHeight is added back before applying preMatrix.
	 * preMatrix excludes this frame's spin and torso turn.
	 */
	private static Vector3f worldToModel(Vector3f fromEyes) {
		return viewToModel(preMatrix.transformPosition(new Vector3f(fromEyes).add(0, eyeHeight, 0)));
	}

	private static Vector3f modelToWorld(Vector3f model) {
		Vector3f inView = modelToView.transformPosition(new Vector3f(model).div(16));
		return new Matrix4f(preMatrix).invert().transformPosition(inView).sub(0, eyeHeight, 0);
	}

	/**
	 * Points a model arm part at a model-px target and slides its pivot along the arm (at most
	 * maxSlide) so the fist (model {@code (side,8.5,0)}) lands on the target; optionally records the
	 * fist's view position.
	 */
	private static void reachExactly(ModelPart part, HumanoidArm arm, Vector3f target) {
		reachExactly(part, arm, target, true, MAX_SLIDE);
	}

	/**
	 * Roll is zeroed and the fist offset is rotated with the new aim. The slide is the remaining
	 * distance along the arm, clamped to ±maxSlide px. A target within 0.0001 px of the pivot
	 * leaves the rotation unchanged. aimItem reads fistView only while fistPlaced is set.
	 */
	private static void reachExactly(ModelPart part, HumanoidArm arm, Vector3f target, boolean recordFist, float maxSlide) {
		float side = arm == HumanoidArm.RIGHT ? -1 : 1;
		Vector3f toTarget = new Vector3f(target.x - part.f_104200_, target.y - part.f_104201_, target.z - part.f_104202_);
		float len = toTarget.length();
		if (len > 0.0001f) {
			Vector3f d = new Vector3f(toTarget).div(len);
			part.f_104203_ = -(float) Math.acos(Mth.m_14036_(d.y, -1, 1));
			part.f_104204_ = d.x * d.x + d.z * d.z > 1.0e-8f ? (float) Math.atan2(-d.x, -d.z) : 0;
			part.f_104205_ = 0;
			Quaternionf r = new Quaternionf().rotationZYX(0, part.f_104204_, part.f_104203_);
			Vector3f fistOffset = r.transform(new Vector3f(side, FIST_DOWN, 0));
			float slide = Mth.m_14036_(new Vector3f(toTarget).sub(fistOffset).dot(d), -maxSlide, maxSlide);
			part.f_104200_ += d.x * slide;
			part.f_104201_ += d.y * slide;
			part.f_104202_ += d.z * slide;
		}
		if (recordFist) {
			Quaternionf r = new Quaternionf().rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
			Vector3f fist = r.transform(new Vector3f(side, FIST_DOWN, 0)).add(part.f_104200_, part.f_104201_, part.f_104202_);
			fistView.set(modelToView.transformPosition(fist.div(16)));
			fistPlaced = true;
		}
	}

	/**
	 * Angles are in radians. pivotX and pivotZ are model-px shifts added to the part's pivot, and
	 * weight blends the angles over vanilla's.
	 */
	private record ArmAngles(float pitch, float yaw, float weight, float pivotX, float pivotZ, float roll) {
	}

	/**
	 * direction is normalised and in world axes. aimed is the hand's weight, and edgeSpin is in
	 * degrees.
	 */
	private record Blade(Vector3f direction, float aimed, float edgeSpin) {
	}

	/** view position of the grip arm's fist, recorded while posing it */
	private static final Vector3f fistView = new Vector3f();
	private static boolean fistPlaced;
	/** the off hand holding the two-handed grip this frame, or null */
	@Nullable
	private static HumanoidArm gripArm;

	/** per-arm angles solved this frame (index 0 right, 1 left) */
	private static final ArmAngles[] arms = new ArmAngles[2];
	@Nullable
	private static HumanoidArm freeArmSide;
	private static final Blade[] blades = new Blade[2];
	/** render-matrix rotation of the frame, mapping world directions into view space */
	private static final Matrix3f worldToView = new Matrix3f();
	/** torso twist and bend of this frame */
	private static final Quaternionf torso = new Quaternionf();
	private static float bodyTwist = 0, bodyBend = 0, freePitch = 0, freeYaw = 0, freeRoll = 0, freeOut = 0, freeWeight = 0;
	private static float twist = 0, frontLeg = 0, frontLift = 0, backLeg = 0, spread = 0, legActivity = 0;
	/** which leg leads the step */
	private static boolean leftInFront, stepLeft = false;
	private static long stepSwingStart = Long.MIN_VALUE;
	private static float rightLegSwing = 0, leftLegSwing = 0;
	/** how far the body turns to face the head direction */
	private static float bodyFacing = 0;
	/** whether the body and legs were already posed this frame */
	private static boolean bodyPosed;
	/** off-hand correction on top of the main hand's, while half swording */
	private static final Vector3f gripCorrection = new Vector3f();
	/** predicted grip positions (model px) before correction; the next frame's corrections are
	 * measured against these */
	private static final Vector3f predictedGripModel = new Vector3f(), predictedMainModel = new Vector3f();
	/** the off hand's grip target (model px) and the correction measured on the main hand */
	private static final Vector3f gripModel = new Vector3f(), mainCorrection = new Vector3f();
	/** main hand target while the hands swap places on a zweihander */
	private static final Vector3f swapHandModel = new Vector3f();

	/** whether this frame poses the drawn player */
	private static boolean held;
	private static float savedAttackAnim, savedOAttackAnim;
	private static boolean swinging;
	/** arms lending their vanilla pose to the dash animation this frame */
	private static final boolean[] borrowed = new boolean[2];
	private static final HumanoidModel.ArmPose[] borrowedPoses = {HumanoidModel.ArmPose.EMPTY,
			HumanoidModel.ArmPose.EMPTY};
	/** last render time, for real frame time between renders */
	private static long lastLegNanos = 0;
	private static boolean computeFrame(Player player, float partialTick, PoseStack poseStack) {
		// Per-frame results are cleared first, so a hand without a pose this frame leaves no solve
		// from the last frame.
		arms[1] = null;
		arms[0] = null;
		blades[1] = null;
		blades[0] = null;
		armTwist[1] = 0;
		armTwist[0] = 0;
		outerUp[1] = false;
		outerUp[0] = false;
		float[] main = handPose(player, InteractionHand.MAIN_HAND);
		float[] off = handPose(player, InteractionHand.OFF_HAND);
		// With neither hand posed, the frame is left to vanilla and the pose stack is not touched.
		if (main == null && off == null) {
			return false;
		}
		float spinYaw = SwordSwingClient.spinBodyTurn();
		boolean spinning = spinYaw != 0, plunging = SwordSwingClient.plunging();
		// Spins and plunges use a level frame. Otherwise the frame takes half the head pitch,
		// capped at 30°: looking 40° down gives 20°, and 80° down gives 30°.
		Vector3f[] look = spinning || plunging
				? lookFrame(player, partialTick, 0, 0) : lookFrame(player, partialTick, SWING_PITCH_SHARE, MAX_SWING_PITCH);
		Vector3f[] fullLook = lookFrame(player, partialTick);
		Vector3f crosshairAim = fullLook[0].mul(CROSSHAIR_FOCUS);
		// The main hand leads unless its swing weight is zero while the off hand has a pose.
		float[] handPose = main != null && (main[5] > 0 || off == null) ? main : off;
		HumanoidArm pivotArm = handPose == main ? player.m_5737_() : player.m_5737_().m_20828_();
		float side = pivotArm == HumanoidArm.RIGHT ? 1 : -1;
		float swingWeight = handPose[5];

		long now = System.nanoTime();
		// This uses real frame time, capped at 0.1 s so a stall does not snap every eased value.
		// The very first frame uses 1 s, which settles them almost at once.
		float frameTime = lastLegNanos == 0 ? 1 : Math.min(0.1f, (now - lastLegNanos) / 1e9f);
		lastLegNanos = now;
		boolean twirling = SwordSwingClient.twirling();
		// Example: a 90° strike yaw × 0.6 gives 54°, under the 60° cap. The result is signed by
		// the swinging side and scaled by the swing weight.
		twist = spinning || twirling ? 0 : side * Mth.m_14036_(Mth.m_14177_(handPose[0]) * TWIST_PER_DEGREE, -MAX_TWIST, MAX_TWIST) * 0.017453292f * swingWeight;
		float strikePitch = twirling ? 0 : handPose[3];
		// Bending back (positive strike pitch) is gentler than bending forward: 30° gives -0.27
		// and -40° gives 0.64. A thrust reach of 1.5 adds 0.4.
		float bend = (strikePitch > 0 ? -strikePitch * BEND_BACK_PER_DEGREE : -strikePitch * BEND_PER_DEGREE)
				+ Math.max(0, handPose[4] - 1) * THRUST_BEND + (spinning ? SPIN_BEND : 0);
		bend = Mth.m_14036_(bend, -MAX_BEND_BACK, MAX_BEND) * swingWeight;

		if (SwordSwingClient.plunging()) {
			twist = 0;
			bend = 0;
		}
		// This ease does not depend on frame rate. With BODY_EASE 12, a 1/60 s frame closes about
		// 18% of the gap.
		float easeBody = 1 - (float) Math.exp(-BODY_EASE * frameTime);
		bodyTwist = Mth.m_14179_(easeBody, bodyTwist, twist);
		bodyBend = Mth.m_14179_(easeBody, bodyBend, bend);
		// one torso pose for the item, the arm frame and the body
		twist = bodyTwist;
		bend = bodyBend;
		torso.rotationZYX(0, twist, bend);
		bodyPosed = false;

		// legs step with the strike: the front leg advances and lifts, the back leg pushes back
		float strikeAt = SwordSwingClient.strikePhase(
				handPose == main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND
		);
		// This is a smoothstep of the strike phase: 0.25 gives 0.156 and 0.5 gives 0.5. The step
		// therefore starts slowly and settles at the strike.
		float load = strikeAt * strikeAt * (3 - 2 * strikeAt);
		float turnStep = Math.max(0, bend) * STEP_PER_BEND;
		frontLeg = (FRONT_STEP + turnStep) * load * swingWeight;
		frontLift = strikeAt < 1 ? Mth.m_14031_(strikeAt * 3.1415927f) * STEP_LIFT * swingWeight : 0;
		backLeg = (BACK_STEP + turnStep) * load * swingWeight;
		spread = FOOT_SPREAD * swingWeight;
		legActivity = swingWeight;

		long stepKey = SwordSwingClient.swingStartOf(
				handPose == main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND
		);
		if (stepKey != stepSwingStart) {
			stepSwingStart = stepKey;
			// a moving player alternates the leading leg each swing; standing, it follows the swinging side
			boolean moving = player.m_20184_().m_165925_() > MOVING_SPEED * MOVING_SPEED;
			// The leading leg is chosen once per swing, keyed on the swing start, so it never
			// changes mid-swing. Standing, a right-side swing (side 1) leads with the left leg.
			stepLeft = moving ? !stepLeft : side > 0;
		}
		leftInFront = stepLeft;
		float easeLegs = 1 - (float) Math.exp(-LEG_EASE * frameTime);
		rightLegSwing = Mth.m_14179_(easeLegs, rightLegSwing, leftInFront ? backLeg : -(frontLeg + frontLift));
		leftLegSwing = Mth.m_14179_(easeLegs, leftLegSwing, leftInFront ? -(frontLeg + frontLift) : backLeg);
		// The hips sink by the height a leg of LEG_LENGTH loses when swung out by the larger step,
		// so the feet stay near the ground.
		hipDropNow = Mth.m_14179_(easeLegs, hipDropNow, LEG_LENGTH * (1 - Mth.m_14089_(Math.max(frontLeg, backLeg))));
		float drop = hipDropNow;

		float bodyYaw = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
		// Every path past this point returns true, and onRenderPlayerPost closes the pose stack
		// only when computeFrame returned true, so the two stay paired. An early return added
		// below this line would leave the stack unbalanced.
		poseStack.m_85836_();
		if (spinYaw != 0) {
			poseStack.m_252781_(Axis.f_252436_.m_252977_(spinYaw));
		}
		float headTurn = Mth.m_14177_(Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_) - bodyYaw);
		bodyFacing = Mth.m_14179_(1 - (float) Math.exp(-BODY_EASE * frameTime), bodyFacing, swingWeight > 0 ? 1 : 0);
		// This turns the body toward the head yaw by the eased bodyFacing share, which heads
		// toward 1 while swinging.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-headTurn * bodyFacing));
		poseStack.m_252880_(0, -drop, 0);
		// The torso rotation is applied about hip height. Conjugating by B carries it from model
		// axes into the frame turned by body yaw and flipped.
		Quaternionf B = new Quaternionf().rotationY((180 - bodyYaw) * 0.017453292f).rotateZ((float) Math.PI);
		poseStack.m_252880_(0, HIP_HEIGHT, 0);
		poseStack.m_252781_(new Quaternionf(B).mul(torso).mul(new Quaternionf(B).conjugate()));
		poseStack.m_252880_(0, -HIP_HEIGHT, 0);

		// Capture the model↔view matrices: the pose stack turned to the body, mirrored and scaled
		// into model units and lifted to the model origin.
		modelToView.set(poseStack.m_85850_().m_252922_()).rotateY((180 - bodyYaw) * 0.017453292f)
				.scale(-0.9375f, -0.9375f, 0.9375f).translate(0, -1.501f, 0);
		viewToModel.set(modelToView).invert();

		Vector3f mainTip = null;
		boolean zweiHalf = ZweihanderItem.isHalfSwording(player);
		for (InteractionHand hand : InteractionHand.values()) {
			float[] pose = hand == InteractionHand.MAIN_HAND ? main : off;
			if (pose == null) {
				continue;
			}
			// NaN marks that the hand is not twirling. Only the main hand twirls.
			float spin = hand == InteractionHand.MAIN_HAND ? SwordSwingClient.twirlSpin() : Float.NaN;
			if (!Float.isNaN(spin)) {
				// twirling: the main hand holds a fixed pose while the blade spins
				pose = new float[]{TWIRL_HAND_ANGLE, TWIRL_HAND_HEIGHT, 1, 0, 1, 1, 0, 0};
			}
			HumanoidArm arm = armOf(player, hand);
			float armSide = arm == HumanoidArm.RIGHT ? 1 : -1;
			float yaw = pose[0] * 0.017453292f, pitch = pose[3] * 0.017453292f;
			boolean halfSwordMain = zweiHalf && hand == InteractionHand.MAIN_HAND;
			// Yaw is widened by 1.6 (40° becomes 64°), or by 0.75 on a backhand (-40° becomes
			// -30°). During a spin the yaw is used as is.
			float wide = spinning ? yaw : yaw < 0 && SwordSwingClient.backhanding(hand) ? yaw * BACKHAND_FAR_WIDEN : yaw * ARC_WIDEN;
			// With pose reach 1 and weight 1, a 90° widened yaw gives 0.9 × 1.5 = 1.35, while
			// straight ahead stays 0.9. The half-sword main hand is further scaled by 0.35 when
			// both hands are busy, and by 1.15 otherwise.
			float reach = HAND_REACH * pose[4] * (halfSwordMain ? (TwoHanded.bothHandsBusy(player) ? HALF_SWORD_TWO_HAND_REACH : HALF_SWORD_REACH) : 1) * (1 + SIDE_REACH * Math.abs(Mth.m_14031_(wide)) * pose[2]);
			boolean bothGrip = halfSwordMain && TwoHanded.bothHandsBusy(player);
			float handDrop = halfSwordMain && !bothGrip ? HALF_SWORD_DROP : HAND_DROP;
			float lateral = armSide * ((bothGrip ? HALF_SWORD_SIDE : 0) + reach * Mth.m_14031_(wide));
			Vector3f tip = fromLook(look, lateral, pose[1], reach * Mth.m_14089_(wide)).sub(0, handDrop, 0);
			Vector3f pivot = shoulderPivot(arm);
			ArmAngles armSolve;
			if (bothGrip) {
				Vector3f modelTip = worldToModel(tip);
				// The shoulder anchor moves HALF_SWORD_MAIN_BACK px horizontally away from the tip
				// before solving. The flare is also added to the returned pivot, so the drawn
				// shoulder sits where the solve assumed.
				Vector3f flare = new Vector3f(pivot).sub(modelTip);
				flare.y = 0;
				if (flare.lengthSquared() > 1.0e-6f) {
					flare.normalize().mul(HALF_SWORD_MAIN_BACK);
				}
				ArmAngles solved = pointArm(arm, new Vector3f(pivot).add(flare), modelTip, pose[2]);
				armSolve = new ArmAngles(solved.pitch(), solved.yaw(), solved.weight(), solved.pivotX() + flare.x, solved.pivotZ() + flare.z, solved.roll());
			} else {
				armSolve = pointArm(arm, pivot, worldToModel(tip), pose[2]);
			}
			arms[index(arm)] = armSolve;

			// the item aims from where the posed hand actually is
			float drawY = Mth.m_14179_(armSolve.weight(), 0, armSolve.yaw()), drawX = Mth.m_14179_(armSolve.weight(), 0, armSolve.pitch());
			Vector3f hold = new Quaternionf().rotationZYX(0, drawY, drawX).transform(new Vector3f(0, HOLD_DOWN, 0)).add(pivot).add(armSolve.pivotX(), 0, armSolve.pivotZ());
			Vector3f heldWorld = modelToWorld(hold);
			// The blade direction is chosen in this order: twirl spin first, then a straight-down
			// plunge (main hand only), then the crosshair aim from the held hand. Otherwise it
			// follows the strike yaw and pitch in the look frame.
			Vector3f blade = !Float.isNaN(spin)
					? fromLook(look, Mth.m_14031_(spin * 0.017453292f), Mth.m_14089_(spin * 0.017453292f), 0)
					: plunging && hand == InteractionHand.MAIN_HAND ? new Vector3f(0, -1, 0)
					: pose[7] > 0 ? new Vector3f(crosshairAim).sub(heldWorld)
					: fromLook(look, armSide * Mth.m_14031_(yaw) * Mth.m_14089_(pitch), Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
			if (bothGrip && pose[7] > 0) {
				blade = halfSwordAim(player, partialTick).sub(heldWorld);
			}
			// Zweihanders and plunges never take the slash-grip twist.
			float slashGrip = plunging || player.m_21120_(hand).m_41720_() instanceof ZweihanderItem ? 0 : SwordSwingClient.slashGrip(hand);
			armTwist[index(arm)] = pose[2] * slashGrip;
			boolean outer = SwordSwingClient.backhanding(hand) && !(player.m_21120_(hand).m_41720_() instanceof DaggerItem);
			outerUp[index(arm)] = outer;
			Quaternionf heldBase = new Quaternionf().rotationZYX(0, armSolve.yaw(), armSolve.pitch());
			float twistTarget = slashGrip > 0 ? palmUpTwist(heldBase, arm, outer) * armTwist[index(arm)] : 0;
			// This is eased by frame time. With TWIST_EASE 10, a 1/60 s frame closes about 15% of
			// the gap.
			twistNow[index(arm)] += Mth.m_14177_((twistTarget - twistNow[index(arm)]) * 57.295776f) * 0.017453292f * (1 - (float) Math.exp(-TWIST_EASE * frameTime));
			heldBase.rotateY(twistNow[index(arm)]);
			if (slashGrip > 0) {
				Vector3f edge = modelToWorld(new Vector3f(hold).add(heldBase.transform(new Vector3f(0, 0, -16)))).sub(heldWorld);
				if (edge.lengthSquared() > 1.0e-6f) {
					blade.normalize().lerp(edge.normalize(), pose[2] * slashGrip);
				}
			}
			blades[index(arm)] = new Blade(blade.normalize(), pose[2], pose[6]);
			if (hand == InteractionHand.MAIN_HAND) {
				mainTip = heldWorld;
			}
		}

		// two-handed grip: the off hand is placed on the blade relative to the main hand, using the
		// corrections measured while drawing the item in the previous frame
		gripArm = null;
		boolean locks = player.m_21205_().m_41720_() instanceof ZweihanderItem && TwoHanded.bothHandsBusy(player);
		if (!locks) {
			// This resets so the next two-handed hold starts unswapped.
			zweiSwap = 0;
		}
		// A slam without the two-handed lock still brings the off hand onto the grip once the main
		// swing weight passes SLAM_GRIP_FROM (0.3). Dual wielding rules this out.
		boolean slamGrip = !locks && SwordSwingClient.slamming(InteractionHand.MAIN_HAND)
				&& player.m_21206_().m_41619_() && !DualWield.isDualWielding(player)
				&& main != null && main[5] > SLAM_GRIP_FROM;
		if (mainTip != null && (locks || slamGrip)) {
			gripArm = player.m_5737_().m_20828_();
			// on a forehand zweihander swing the hands swap places along the handle, eased in
			float swapTarget = locks && !zweiHalf && SwordSwingClient.forehanding(InteractionHand.MAIN_HAND) && main != null ? main[5] : 0;
			zweiSwap = Mth.m_14179_(1 - (float) Math.exp(-SWAP_EASE * frameTime), zweiSwap, swapTarget);
			// This snaps to zero so the swap-only branches in poseArm and aimItem switch off
			// instead of running at a tiny share.
			if (zweiSwap < 0.005f) {
				zweiSwap = 0;
			}
			// Handle spans are in world units: 0.12 for a sword slam, 0.71 while half swording,
			// 0.32 otherwise.
			float span = !locks ? SWORD_HANDLE_SPAN : zweiHalf ? ZWEI_HALF_SWORD_SPAN : ZWEI_HANDLE_SPAN;
			Vector3f mainWorld = new Vector3f(mainTip);
			Vector3f upWorld = new Vector3f(blades[index(player.m_5737_())].direction()).mul(span).add(mainTip);
			Vector3f gripWorld = new Vector3f(mainWorld).lerp(upWorld, zweiSwap);
			predictedMainModel.set(worldToModel(gripWorld));
			// the off hand sits one span away from the main hand, crossing over it as the swap progresses
			Vector3f jump = new Vector3f(upWorld).sub(mainWorld).mul(1 - 2 * zweiSwap);
			Vector3f swappedWorld = new Vector3f(gripWorld).add(jump);
			Vector3f swappedOffset = worldToModel(swappedWorld).sub(predictedMainModel);
			predictedGripModel.set(predictedMainModel).add(swappedOffset);
			if (zweiSwap > 0) {
				swapHandModel.set(predictedMainModel);
				// During the swap the off hand is kept at least SECOND_HAND_MIN_SIDE px on its own
				// side. Both predicted targets and the swap target shift together, so their
				// spacing stays the same. Example: a right grip arm at x -1 with no correction and
				// zweiSwap 1 has overlap 1, so all three move to x -2.
				float gripSide = gripArm == HumanoidArm.RIGHT ? -1f : 1f;
				float overlap = SECOND_HAND_MIN_SIDE - gripSide
						* (predictedGripModel.x + mainCorrection.x);
				if (overlap > 0) {
					float push = overlap * gripSide * zweiSwap;
					predictedGripModel.x += push;
					predictedMainModel.x += push;
					swapHandModel.x += push;
				}
			}
			// The corrections come from aimItem in the previous frame, so the grip target lags the
			// drawn item by one frame.
			gripModel.set(predictedGripModel).add(mainCorrection).add(gripCorrection);
			if (locks && zweiHalf) {
				Vector3f pivot = shoulderPivot(gripArm);
				Vector3f aim = new Vector3f(gripModel).sub(pivot);
				// half swording turns the grip hand slightly around its shoulder
				float turnOut = gripArm == HumanoidArm.RIGHT ? HALF_SWORD_SECOND_TURN : -HALF_SWORD_SECOND_TURN;
				new Quaternionf().rotationY(-turnOut * 0.017453292f).transform(aim);
				gripModel.set(pivot).add(aim);
			}
			// This is cleared before the grip arm is posed, so aimItem never turns the blade
			// toward a fist recorded in an earlier frame.
			fistPlaced = false;
			// This placeholder has weight 1 and keeps the slot non-null. Because of it,
			// onRenderPlayerPre gives the grip arm the swing pose and the free-arm gesture below
			// skips it. poseArm places this arm with reachExactly, not with these angles.
			arms[index(gripArm)] = new ArmAngles(0, 0, 1, 0, 0, 0);
		}

		// the free hand: a windup-to-strike gesture during the swing, eased back to rest after
		HumanoidArm freeArm = pivotArm.m_20828_();
		if (arms[index(freeArm)] == null) {
			if (freeArmSide != freeArm) {
				freeArmSide = freeArm;
				freeWeight = 0; // a fresh side eases in from rest
			}
			// Once the swing ends, the target keeps the current angles with weight 0. Only the
			// weight fades, so the arm sinks back to vanilla instead of moving to a neutral pose.
			ArmAngles target = swingWeight > 0
					? freeArm(freeArm, load, swingWeight)
					: new ArmAngles(freePitch, freeYaw, 0, freeOut, 0, freeRoll); // release from the held pose
			float easeFree = 1 - (float) Math.exp(-FREE_EASE * frameTime);
			freePitch = Mth.m_14179_(easeFree, freePitch, target.pitch());
			freeYaw = Mth.m_14179_(easeFree, freeYaw, target.yaw());
			freeRoll = Mth.m_14179_(easeFree, freeRoll, target.roll());
			freeOut = Mth.m_14179_(easeFree, freeOut, target.pivotX());
			freeWeight = Mth.m_14179_(easeFree, freeWeight, target.weight());
			// Below 0.01 the slot stays null and vanilla poses the arm alone.
			if (freeWeight > 0.01f) {
				arms[index(freeArm)] = new ArmAngles(freePitch, freeYaw, freeWeight, freeOut * freeWeight, 0, freeRoll);
			}
		} else {
			freeWeight = 0; // the arm is posed elsewhere: the gesture restarts from zero
		}
		return true;
	}

	private static void poseArmAndUsing(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
		poseArm(model, entity, arm);
		// while using an item the other arm may be re-posed by vanilla: pose it again
		if (entity == drawing && entity.m_6117_()) {
			HumanoidArm other = arm.m_20828_();
			if (arms[index(other)] != null && !borrowed[index(other)]) {
				poseArm(model, entity, other);
			}
		}
	}

	private static void poseArm(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
		// Any other entity drawn with the shared pose is left to vanilla.
		if (entity != drawing) {
			return;
		}
		// bodyPosed is reset in onRenderPlayerPre and computeFrame, so the body and legs are posed
		// once per frame, whichever arm hook runs first.
		if (!bodyPosed) {
			// first arm hook of the frame: pose the body and legs once
			bodyPosed = true;
			if (held) {
				poseBody(model);
			}
			DashAnimation.poseLegs(model);
		}
		// borrowed arms take the dash animation, item arms lowered a little first
		if (borrowed[index(arm)]) {
			HumanoidModel.ArmPose pose = arm == HumanoidArm.RIGHT ? model.f_102815_ : model.f_102816_;
			if (!pose.m_102897_()) {
				ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
				if (borrowedPoses[index(arm)] == HumanoidModel.ArmPose.ITEM) {
					// Item arms drop to half their pitch, minus a further 18°, before the dash
					// animation takes over.
					part.f_104203_ = part.f_104203_ * 0.5f - 0.31415927f;
				}
				part.f_104204_ = 0;
				DashAnimation.poseArm(model, arm);
			}
			return;
		}
		ArmAngles solve = arms[index(arm)];
		if (arm == gripArm) {
			// the off hand reaches the grip on the blade, palm turned up while the hands swap
			ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
			// half swording lets the shoulder slide further to find the grip
			float extend = entity instanceof Player player && ZweihanderItem.isHalfSwording(player) ? HALF_SWORD_SECOND_SLIDE
					: MAX_SLIDE;
			// The slide limit is MAX_SLIDE normally and HALF_SWORD_SECOND_SLIDE while half
			// swording. During a swap it blends toward HALF_SWORD_SECOND_SLIDE.
			reachExactly(part, arm, gripModel, true, zweiSwap > 0 ? Mth.m_14179_(zweiSwap, extend, HALF_SWORD_SECOND_SLIDE) : extend);
			if (zweiSwap > 0) {
				twistPalmUp(part, arm, zweiSwap, false);
			}
			return;
		}
		// swap: the main hand blends from its solved pose toward the swapped hand position
		if (zweiSwap > 0 && solve != null && entity instanceof Player p
				&& arm == p.m_5737_()) {
			ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
			// These are saved before reachExactly moves the pivot, so the pivot can blend between
			// the solved offset and the reached position.
			float savedX = part.f_104200_, savedZ = part.f_104202_;
			part.f_104203_ = Mth.m_14179_(solve.weight(), part.f_104203_, solve.pitch());
			part.f_104204_ = Mth.m_14179_(solve.weight(), part.f_104204_, solve.yaw());
			part.f_104205_ = Mth.m_14179_(solve.weight(), part.f_104205_, solve.roll());
			Quaternionf solved = rotationOf(part);
			float solvedX = savedX + solve.pivotX(), solvedZ = savedZ + solve.pivotZ();
			// This uses a 1 px slide limit and records no fist, so the main hand only aims at the
			// swap target. The off hand's fist stays the one aimItem turns toward.
			reachExactly(part, arm, swapHandModel, false, 1.0f);
			// The rotation blends as a quaternion by zweiSwap. At 0 the solved pose stands, and at
			// 1 the arm points at swapHandModel.
			setRotation(part, solved.slerp(rotationOf(part), zweiSwap));
			part.f_104200_ = Mth.m_14179_(zweiSwap, solvedX, part.f_104200_);
			part.f_104202_ = Mth.m_14179_(zweiSwap, solvedZ, part.f_104202_);
			return;
		}
		if (solve != null) {
			// blend the solved angles over vanilla's pose and shift the pivot
			ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
			part.f_104203_ = Mth.m_14179_(solve.weight(), part.f_104203_, solve.pitch());
			part.f_104204_ = Mth.m_14179_(solve.weight(), part.f_104204_, solve.yaw());
			part.f_104205_ = Mth.m_14179_(solve.weight(), part.f_104205_, solve.roll());
			part.f_104200_ += solve.pivotX();
			part.f_104202_ += solve.pivotZ();
			if (Math.abs(twistNow[index(arm)]) > 0.001f) {
				setRotation(part, rotationOf(part).rotateY(twistNow[index(arm)]));
			}
		}
	}

	/** twists the part around its own length by `amount` of the palm-up twist */
	private static void twistPalmUp(ModelPart part, HumanoidArm arm, float amount, boolean laxer) {
		Quaternionf rotation = rotationOf(part);
		setRotation(part, rotation.rotateY(palmUpTwist(rotation, arm, laxer) * amount));
	}

	/** full palm-up twist angle for `posed` (see {@link #twistPalmUp}) */
	private static float palmUpTwist(Quaternionf posed, HumanoidArm arm, boolean laxer) {
		// world down, seen in the limb's own frame
		Vector3f limb = new Quaternionf(posed).conjugate().transform(new Vector3f(0, -1, 0));
		// The result flips sign between the arms, and laxer flips it back.
		boolean fold = arm == HumanoidArm.RIGHT != laxer; // the two sides turn opposite ways
		return fold ? (float) Math.atan2(-limb.z, limb.x) : (float) Math.atan2(limb.z, -limb.x);
	}

	/** a part's rotation (ZYX) as a quaternion */
	private static Quaternionf rotationOf(ModelPart part) {
		return new Quaternionf().rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
	}

	/** sets a part's rotation (ZYX) from a quaternion */
	private static void setRotation(ModelPart part, Quaternionf q) {
		// This inverts rotationOf's ZYX order. The asin argument is clamped because rounding can
		// push it past ±1 and give NaN. At a yaw of ±90° pitch and roll can no longer be
		// separated.
		Matrix3f m = new Matrix3f().set(q);
		part.f_104203_ = (float) Math.atan2(m.m12, m.m22);
		part.f_104204_ = (float) Math.asin(Mth.m_14036_(-m.m02, -1, 1));
		part.f_104205_ = (float) Math.atan2(m.m01, m.m00);
	}

	private static void poseBody(HumanoidModel<?> model) {
		// the head turn shrinks as the body turns to face it
		model.f_102808_.f_104204_ *= 1 - bodyFacing;
		model.f_102808_.f_104205_ = 0;
		// counter the torso rotation on the head
		setRotation(model.f_102808_, new Quaternionf(torso).conjugate().mul(rotationOf(model.f_102808_)));
		// hips: counter-rotate the legs under the torso, keeping part of the twist
		Quaternionf hip = new Quaternionf(torso).conjugate().rotateY(twist * HIP_TWIST_SHARE);
		poseLeg(model.f_102813_, hip, rightLegSwing, spread);
		poseLeg(model.f_102814_, hip, leftLegSwing, -spread);
	}

	/** poses a leg under the hips with its step swing and spread, keeping vanilla's pose by the
	 * share the swing leaves inactive */
	private static void poseLeg(ModelPart leg, Quaternionf hip, float walkSwing, float spread) {
		// At legActivity 1 the vanilla leg rotation is dropped entirely. At 0.3, 70% of it is kept
		// under the step swing.
		Quaternionf posed = new Quaternionf().slerp(rotationOf(leg), 1 - legActivity);
		setRotation(leg, new Quaternionf(hip).rotateZ(spread).rotateX(walkSwing).mul(posed));
	}

	/** Align the predicted blade ray, not the rendered quad's fatter diagonal, to the solved arc. */
	private static void aimItem(HumanoidArm arm, PoseStack poseStack) {
		if (drawing == null) {
			return;
		}
		Blade blade = blades[index(arm)];
		InteractionHand hand = arm == drawing.m_5737_() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
		ItemStack swung = drawing.m_21120_(hand);
		// Only sword-like stacks are aimed. Any other item in this arm keeps its vanilla
		// transform.
		if (blade == null || !SwingHits.swingsLikeSword(swung)) {
			return;
		}
		float signedSide = arm == HumanoidArm.RIGHT ? 1 : -1;
		// item points in [0,1] item units are centred and carried through the posed matrix into view space
		Vector3f bladeView = worldToView.transform(new Vector3f(blade.direction())).normalize();
		Vector3f upView = worldToView.transform(new Vector3f(0, 1, 0)).normalize();
		Matrix4f posed = poseStack.m_85850_().m_252922_();
		Vector3f gripStart = posed.transformPosition(
				SwordSwingClient.bladeBase(swung).sub(0.5f, 0.5f, 0.5f)
		);
		Vector3f tip = posed.transformPosition(
				SwordSwingClient.bladeTip(swung).sub(0.5f, 0.5f, 0.5f)
		);
		Vector3f tipRay = new Vector3f(tip).sub(gripStart).normalize();
		Vector3f posedSideRay = posed.transformPosition(
				SwordSwingClient.bladeBase(swung).sub(0.5f, 0.5f, -0.5f)
		);
		Vector3f sideRay = new Vector3f(posedSideRay).sub(gripStart).normalize();
		// the grip is the pivot of the aiming rotation
		Vector3f gripView = posed.transformPosition(SwordSwingClient.grip(swung).sub(0.5f, 0.5f, 0.5f));
		Quaternionf aimedView = new Quaternionf().rotationTo(tipRay, bladeView);
		Vector3f rolledSide = aimedView.transform(new Vector3f(sideRay));
		Vector3f upTangent = new Vector3f(upView).sub(new Vector3f(bladeView).mul(upView.dot(bladeView)));
		Vector3f sideTangent = new Vector3f(rolledSide).sub(new Vector3f(bladeView).mul(rolledSide.dot(bladeView)));
		float viewRoll = 0;
		if (upTangent.lengthSquared() > 1.0e-6f && sideTangent.lengthSquared() > 1.0e-6f) {
			upTangent.normalize();
			sideTangent.normalize();
			viewRoll = (float) Math.atan2(new Vector3f(sideTangent).cross(upTangent).dot(bladeView), sideTangent.dot(upTangent));
		}
		// Roll turns the item's side toward view-up around the blade. edgeSpin is then added in
		// degrees, with its sign flipped for the left arm.
		Quaternionf solvedView = new Quaternionf().rotationAxis(viewRoll + signedSide * blade.edgeSpin() * 0.017453292f, bladeView)
				.mul(aimedView);
		// A weight of 0 leaves the vanilla transform as it is, and 1 applies the full aim.
		Quaternionf aim = new Quaternionf().slerp(solvedView, blade.aimed());
		// Rotating about the grip point keeps the hand on the handle while the blade turns.
		Matrix4f displayRotation = new Matrix4f().translation(gripView).rotate(aim).translate(-gripView.x, -gripView.y, -gripView.z);
		poseStack.m_85850_().m_252922_().set(displayRotation.mul(posed));
		// The normal matrix gets the same rotation, so shading follows the turned blade.
		poseStack.m_85850_().m_252943_().set(new Matrix3f().set(aim).mul(poseStack.m_85850_().m_252943_()));
		boolean half = hand == InteractionHand.MAIN_HAND && ZweihanderItem.isHalfSwording(drawing);
		boolean bothHands = TwoHanded.bothHandsBusy(drawing);
		boolean swapping = hand == InteractionHand.MAIN_HAND && !half && swung.m_41720_() instanceof ZweihanderItem && bothHands && zweiSwap > 0;
		// This is the item point held by the hand. While half swording it is a handle point,
		// during the swap it slides from the grip toward the upper grip, and otherwise it is the
		// grip.
		Vector3f pivotStart = half ? (bothHands ? new Vector3f(ZWEI_UPPER_HANDLE_BOTTOM) : SwordSwingClient.halfSwordGrip()) : swapping ? SwordSwingClient.grip(swung).lerp(SwordSwingClient.upperGrip(swung), zweiSwap) : SwordSwingClient.grip(swung);
		if (half || swapping) {
			// This shifts the item so that pivotStart lands where the grip was, so the hand holds
			// a different point along the handle.
			Vector3f lift = SwordSwingClient.grip(swung).sub(pivotStart);
			poseStack.m_252880_(lift.x, lift.y, lift.z);
		}
		// This is skipped unless the 3x3 part of the frame's render matrix has a determinant
		// within 0.01 of 1, meaning no noticeable scale or mirroring. The same test guards the
		// trail below.
		if (gripArm != null && hand == InteractionHand.MAIN_HAND && Math.abs(worldToView.determinant() - 1) < 0.01f) {
			Vector3f upperStart = !(swung.m_41720_() instanceof ZweihanderItem) ? SWORD_UPPER_GRIP : half
					? new Vector3f(ZWEI_FULLER_BOTTOM) : SwordSwingClient.upperGrip(swung).lerp(SwordSwingClient.grip(swung), zweiSwap);
			Vector3f upper = poseStack.m_85850_().m_252922_().transformPosition(new Vector3f(upperStart).sub(0.5f, 0.5f, 0.5f));
			Vector3f pivot = poseStack.m_85850_().m_252922_().transformPosition(new Vector3f(pivotStart).sub(0.5f, 0.5f, 0.5f));
			Vector3f mainError = viewToModel(pivot).sub(predictedMainModel);
			if (mainError.length() > GRIP_CORRECTION_LIMIT) {
				mainError.normalize().mul(GRIP_CORRECTION_LIMIT);
			}
			// Each frame closes a quarter of the gap. Starting from zero with the 6 px cap, the
			// first frame moves the correction at most 1.5 px.
			mainCorrection.lerp(mainError, CORRECTION_FOLLOW);
			if (half) {
				Vector3f error = viewToModel(new Vector3f(upper)).sub(predictedGripModel).sub(mainCorrection);
				if (error.length() > GRIP_CORRECTION_LIMIT) {
					error.normalize().mul(GRIP_CORRECTION_LIMIT);
				}
				gripCorrection.lerp(error, CORRECTION_FOLLOW);
			} else {
				gripCorrection.zero();
			}
			if (fistPlaced) {
				// turn the blade around the main grip toward the off hand's fist, limited
				Matrix4f currentView = poseStack.m_85850_().m_252922_();
				Vector3f current = currentView.transformPosition(new Vector3f(pivotStart).sub(0.5f, 0.5f, 0.5f));
				Vector3f toUpper = new Vector3f(upper).sub(current);
				Vector3f toFist = new Vector3f(fistView).sub(current);
				if (toUpper.lengthSquared() > 1.0e-6f && toFist.lengthSquared() > 1.0e-6f) {
					Quaternionf correction = new Quaternionf().rotationTo(toUpper.normalize(), toFist.normalize());
					float angle = correction.angle();
					if (angle > BRING_LIMIT) {
						correction = new Quaternionf().slerp(correction, BRING_LIMIT / angle);
					}
					// The pull toward the off fist fades near the swap midpoint. Ease is 0 at
					// zweiSwap 0.5, and it is full at 0.25 or below and at 0.75 or above. At the
					// midpoint the crossing hands put the fist on the grip itself.
					float ease = Mth.m_14036_(Math.abs(1 - 2 * zweiSwap) * 2, 0, 1);
					if (ease < 1) {
						correction = new Quaternionf().slerp(correction, ease);
					}
					Matrix4f fistLock = new Matrix4f().translation(current).rotate(correction).translate(-current.x, -current.y, -current.z);
					currentView.set(fistLock.mul(currentView));
					poseStack.m_85850_().m_252943_().set(new Matrix3f().set(correction).mul(poseStack.m_85850_().m_252943_()));
				}
			}
		}
		if (Math.abs(worldToView.determinant() - 1) < 0.01f) {
			ThirdPersonTrail.record(arm, hand, swung, poseStack.m_85850_().m_252922_(), worldToView);
		}
	}

	/** per-arm flag: the wrist turns its outer side up (backhand) */
	private static final boolean[] outerUp = new boolean[2];

	/** per-arm wrist twist share of this frame's slash grip */
	private static final float[] armTwist = new float[2];
	/** per-arm wrist twist, eased toward its target */
	private static final float[] twistNow = new float[2];
	/** 0..1 progress of the hands swapping places on a forehand zweihander swing */
	private static float zweiSwap = 0;

	@SubscribeEvent
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		// This only runs for Puppets.current(), and only once client setup has created swingPose.
		if (event.getEntity() == Puppets.current() && swingPose != null) {
			Player player = event.getEntity();
			SwordSwingClient.updateGuard(player, System.currentTimeMillis());
			// Both matrices are copied before computeFrame changes the pose stack.
			worldToView.set(event.getPoseStack().m_85850_().m_252922_()); // render-matrix basis, for the item quaternions
			preMatrix.set(event.getPoseStack().m_85850_().m_252922_());
			eyeHeight = player.m_20192_();
			bodyPosed = false;
			held = computeFrame(player, event.getPartialTick(), event.getPoseStack());
			if (!held) {
				// without a swing, empty and item arms borrow the swing pose for the dash animation
				if (DashAnimation.active()) {
					PlayerModel<?> model = event.getRenderer().m_7200_();
					for (HumanoidArm arm : HumanoidArm.values()) {
						HumanoidModel.ArmPose pose = arm == HumanoidArm.RIGHT ? model.f_102816_ : model.f_102815_;
						if (pose == HumanoidModel.ArmPose.EMPTY || pose == HumanoidModel.ArmPose.ITEM) {
							borrowed[index(arm)] = true;
							borrowedPoses[index(arm)] = pose;
							if (arm == HumanoidArm.RIGHT) {
								model.f_102816_ = swingPose;
							} else {
								model.f_102815_ = swingPose;
							}
							// drawing is set so poseArm handles the borrowed arms. borrowed is
							// cleared in onRenderPlayerPost.
							drawing = player;
						}
					}
				}
				return;
			}
			drawing = player;
			PlayerModel<?> model = event.getRenderer().m_7200_();
			if (arms[INDEX_RIGHT] != null) {
				model.f_102816_ = swingPose;
			}
			if (arms[INDEX_LEFT] != null) {
				model.f_102815_ = swingPose;
			}
			swinging = SwordSwingClient.thirdPersonPose(InteractionHand.MAIN_HAND) != null || SwordSwingClient.thirdPersonPose(InteractionHand.OFF_HAND) != null;
			if (swinging) {
				// clear the attack animation so vanilla's attack swing doesn't stack on the pose
				savedAttackAnim = player.f_20921_;
				savedOAttackAnim = player.f_20920_;
				player.f_20921_ = 0;
				player.f_20920_ = 0;
			}
		}
	}

	@SubscribeEvent
	public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
		if (event.getEntity() == Puppets.current()) {
			// This is cleared every frame, whether or not the player was held.
			borrowed[1] = false;
			borrowed[0] = false;
			if (!held) {
				drawing = null;
				return;
			}
			if (swinging) {
				event.getEntity().f_20921_ = savedAttackAnim;
				event.getEntity().f_20920_ = savedOAttackAnim;
				swinging = false;
			}
			held = false;
			drawing = null;
			event.getPoseStack().m_85849_();
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ThirdPersonSwingSetup {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			swingPose = HumanoidModel.ArmPose.create("BOWBASH_SWING", false, ThirdPersonSwing::poseArmAndUsing);
		}

		/** Sword items' inventory models are wrapped so their third-person hand transforms aim the blade. */
		@SubscribeEvent
		public static void wrapModels(ModelEvent.ModifyBakingResult event) {
			// Only inventory model variants are replaced. Items without a baked model are skipped.
			Map<ResourceLocation, BakedModel> models = event.getModels();
			for (Item item : ForgeRegistries.ITEMS.getValues()) {
				if (SwingHits.swingsLikeSword(item)) {
					ModelResourceLocation key = new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(item), "inventory");
					BakedModel base = models.get(key);
					if (base != null) {
						models.put(key, new WristModel(base));
					}
				}
			}
			// the trident's in-hand model is wrapped like a sword's
			ModelResourceLocation trident = new ModelResourceLocation("minecraft", "trident_in_hand", "inventory");
			BakedModel base = models.get(trident);
			if (base != null) {
				models.put(trident, new WristModel(base));
			}
		}
	}

	/** Wraps a sword model so its third-person hand transforms aim the blade. */
	private static class WristModel extends BakedModelWrapper<BakedModel> {
		WristModel(BakedModel original) {
			super(original);
		}

		@Override
		public BakedModel applyTransform(ItemDisplayContext context, PoseStack transforms, boolean leftHandHint) {
			// The vanilla transform is applied first, and aimItem then turns the result, only for
			// third-person hands.
			BakedModel model = super.applyTransform(context, transforms, leftHandHint);
			if (context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
				aimItem(context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ? HumanoidArm.RIGHT : HumanoidArm.LEFT, transforms);
			}
			return model;
		}
	}
}
