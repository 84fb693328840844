package net.mcreator.bowbash.client;

import java.util.Random;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.GauntletCombat;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.skill.SkillEnchants;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GauntletComboClient {

	// Frame layout: third-person fist position, torso twist, then the first-person offset,
	// aim direction and weight, palm direction and weight.
	private static final int OUT = 0;
	private static final int Y = 1;
	private static final int Z = 2;
	private static final int TWIST = 3;
	private static final int FP_X = 4;
	private static final int FP_Y = 5;
	private static final int FP_Z = 6;
	private static final int AIM_X = 7;
	private static final int AIM_Y = 8;
	private static final int AIM_Z = 9;
	private static final int AIM = 10;
	private static final int PALM_X = 11;
	private static final int PALM_Y = 12;
	private static final int PALM_Z = 13;
	private static final int PALM = 14;

	// Resting guard pose every move starts from and returns to.
	private static final float[] GUARD = {2.5F, -1.0F, -6.0F, 0f, 0f, 0f, 0f, -0.35F, 0.66F, -0.66F, 0f, 0f, -1f, 0f, 0f};

	// One state per hand; both hands can be mid-move at once.
	private static final HandMove MAIN = new HandMove();
	private static final HandMove OFF = new HandMove();

	private static HandMove of(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? MAIN : OFF;
	}

	// Combo state - one combo, advanced on each strike.
	private static int hits;
	private static final long COMBO_GAP_MS = 500;
	private static long comboUntilMs;
	// Swing speed rises with each uppercut, and snaps back after a lull.
	private static float speed = 1F;
	private static long lastAttackMs;
	private static final float SPEED_PER_UPPERCUT = 0.05F;
	private static final float MAX_SPEED = 1.2F;
	private static final long SPEED_RESET_MS = 1000;
	// Double-swing: the uppercut lands, then the other hand cracks out.
	private static boolean followUp;
	private static Move followUpMove = Move.UPPERCUT;
	// Rapid jabs: several quick alternating strikes off one press.
	private static final int RAPID_JABS = 5;
	private static int rapidLeft;
	private static InteractionHand rapidHand = InteractionHand.MAIN_HAND;

	// Click-and-hold grab: hold attack and you stop hitting and start grabbing.
	private static final long GRAB_HOLD_MS = 350;
	private static long pressMs;
	private static boolean grabbing;

	// Buffered next strike: a click made mid-swing is held briefly and fires once the
	// current strike has passed its hit.
	private static final float FOLLOW_UP_AT = 0.55F;
	private static long queuedClickMs;
	private static final long QUEUE_MS = 450;
	private static final float NEXT_AFTER = 0.06F;
	private static long soundAtMs;
	@Nullable
	private static SoundEvent queuedSound;
	private static final Random RANDOM = new Random();

	// Quick Hands skill levels and Accelerating enchant stacks speed up strikes.
	private static final float QUICK_HANDS = 0.05F;
	private static final float ACCELERATING = 0.03F;
	private static final int ACCEL_STACKS = 5;
	private static final long ACCEL_GAP_MS = 1200;
	private static int accelStacks;

	// Third-person arm pose state, filled in before the player is drawn.
	private static HumanoidModel.ArmPose punchPose;
	private static float weight;
	private static final float WEIGHT_EASE = 10F;
	private static long lastFrameNanos;
	// Both hands rotate the torso, so this is summed across arms at draw time.
	private static float twistNow;
	// Per-arm frames, right arm first, then left.
	private static final float[][] armFrames = new float[2][];

	@Nullable
	private static Player drawing;

	// Legs: fist forward steps you in, fist back steps you back. Both hands add up.
	private static final double HEAVY_HOP = 0.35;
	private static final float MAX_SLIDE = 6F;
	private static final float MAX_SINK = 3F;
	private static final float FIST_DOWN = 8.5F;
	private static final float PITCH_SHARE = 0.8F;
	private static final float MAX_PITCH = 0.7F;
	private static final float FRONT_STEP = 0.45F;
	private static final float BACK_STEP = 0.35F;
	private static final float LEG_EASE = 14F;
	private static final float LEG_LENGTH = 0.703125F;

	private static final float[] legNow = new float[2];
	private static boolean legsPosed;
	private static boolean dropped;
	private static float hipDrop;
	// Aim tolerance for punch targets, in degrees.
	private static final double PUNCH_YAW = 30;
	private static final double PUNCH_PITCH = 25;

	public static boolean isGauntlet(ItemStack stack) {
		return GauntletCombat.isGauntlet(stack);
	}

	// The hand that should animate solo: your mainhand gauntlet, else one in your off hand.
	@Nullable
	private static InteractionHand soloHand(Player player) {
		if (isGauntlet(player.m_21205_()))
			return InteractionHand.MAIN_HAND;
		if (player.m_21205_().m_41619_() && isGauntlet(player.m_21206_()))
			return InteractionHand.OFF_HAND;
		return null;
	}

	// Alternating strikes need a gauntlet in each hand.
	private static boolean dual(Player player) {
		return isGauntlet(player.m_21205_()) && isGauntlet(player.m_21206_());
	}

	// Whichever hand actually holds one - reads choices and enchants off it.
	private static ItemStack options(Player player) {
		return isGauntlet(player.m_21205_()) ? player.m_21205_() : player.m_21206_();
	}

	// Attack key with a gauntlet: strike, or start the hold-to-grab timer.
	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (!Features.on(Features.Feature.GAUNTLET_COMBOS))
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		if (!event.isAttack() || player == null || soloHand(player) == null)
			return;
		// While grabbing, every attack click is swallowed so no vanilla attack goes out mid-grab.
		if (grabbing) {
			event.setCanceled(true);
			event.setSwingHand(false);
			return;
		}
		// A block in your crosshair always wins so you can still break blocks.
		if (minecraft.f_91077_ != null && minecraft.f_91077_.m_6662_() == HitResult.Type.BLOCK)
			return;
		// Take the click or the renderer swings the hand the item shows.
		event.setCanceled(true);
		event.setSwingHand(false);
		long now = System.currentTimeMillis();
		// Only a grabbing weapon aimed at an entity starts the hold-to-grab clock;
		// plain fisting just strikes.
		pressMs = WeaponChoices.grab(options(player)) && minecraft.f_91077_ instanceof EntityHitResult ? now : 0;

		// False only while busy. The click is then buffered for up to QUEUE_MS, and the render
		// tick retries it.
		if (!tryNext(player, now))
			queuedClickMs = now;
	}

	// Mid-strike: true until the moment the next combo step may start.
	private static boolean busy(long now) {
		// Gates the next strike on the window hitTime + NEXT_AFTER. HOLD and THROW have hitTime 2,
		// so they count as busy for as long as they run.
		if (followUp || rapidLeft > 0 || grabbing)
			return true;
		for (HandMove state : new HandMove[] {MAIN, OFF})
			if (state.move != null && state.progress(now) < state.move.hitTime + NEXT_AFTER)
				return true;
		return false;
	}

	private static boolean tryNext(LocalPlayer player, long now) {
		InteractionHand hand = soloHand(player);
		if (hand == null)
			return true; // no fist left to throw
		if (busy(now))
			return false;
		if (now > comboUntilMs)
			hits = 0;
		if (now - lastAttackMs > SPEED_RESET_MS)
			speed = 1F;
		// Accelerating stacks while you keep hitting inside the gap, resets after a lull.
		accelStacks = now - lastAttackMs <= ACCEL_GAP_MS ? Math.min(ACCEL_STACKS, accelStacks + 1) : 0;
		lastAttackMs = now;
		boolean two = dual(player);
		// Wrap around at the end of the combo's repeating loop.
		if (hits >= loopLength(player))
			hits = 0;
		hits++;
		// With two gauntlets the second step of every three uses the off hand.
		InteractionHand moveHand = two ? hits % 3 == 2 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND : hand;
		if (hits % 3 != 0 && rapidOn(WeaponChoices.rapidEvery(options(player)), hits)) {
			rapidHand = moveHand;
			start(player, rapidHand, Move.JAB, now);
			// Minus one because the first jab has just started here. Five jabs plus one per Flurry
			// level in total.
			rapidLeft = RAPID_JABS + Skills.count(options(player), SkillTree.Upgrade.FLURRY) - 1;
			return true;
		}
		Move move = hits % 3 == 0
				? WeaponChoices.heavyUppercut(options(player)) ? Move.HEAVY_UPPERCUT : Move.UPPERCUT
				: Move.PUNCH;
		start(player, moveHand, move, now);
		followUp = two && move.uppercut();
		followUpMove = move;
		// Only an uppercut drives the combo faster.
		if (move.uppercut())
			speed = Math.min(MAX_SPEED, speed + SPEED_PER_UPPERCUT);
		return true;
	}

	private static boolean rapidOn(int every, int n) {
		if (every < 2)
			return false;
		return n % every == 0 || n > 1 && (n - 1) % every == 0 && (n - 1) % 3 == 0;
	}

	// Quick Hands skill levels and Accelerating enchant stacks multiply together.
	private static float skillSpeed(LocalPlayer player) {
		ItemStack stack = options(player);
		float quickHandsSpeed = 1F + QUICK_HANDS * Skills.count(stack, SkillTree.Upgrade.QUICK_HANDS);
		int accel = SkillEnchants.ACCELERATING != null && Features.on(Features.Feature.ENCHANTMENTS)
				? EnchantmentHelper.m_44843_(SkillEnchants.ACCELERATING, stack)
				: 0;
		// Two Quick Hands levels give 1.10. Accelerating level 2 with 5 stacks gives 1 + 0.03*2*5
		// = 1.3. Together that is 1.43.
		return quickHandsSpeed * (1F + ACCELERATING * accel * accelStacks);
	}

	private static void start(LocalPlayer player, InteractionHand hand, Move move, long now) {
		HandMove state = of(hand);
		// Blends from wherever the hand is now when a move interrupts another. Without this the
		// fist would snap back to guard first.
		state.from = state.move != null ? state.sample(now) : GUARD;
		state.move = move;
		state.startMs = now;
		state.landed = false;
		state.sustained = move == Move.HOLD;
		// Each move's base time shrinks with both speeds. PUNCH at 420 ms, speed 1.2 and
		// skillSpeed 1.0 gives 350 ms. The keyframe fractions stay the same.
		state.durationMs = (long) (move.durationMs / (speed * skillSpeed(player)));
		comboUntilMs = now + state.durationMs + COMBO_GAP_MS;
		queuedSound = move == Move.HOLD ? null
				: move == Move.HEAVY_UPPERCUT ? BowbashSounds.HEAVY_UPPERCUT_SWING
						: move == Move.THROW ? BowbashSounds.HEAVY_SWING
								: move == Move.UPPERCUT ? BowbashSounds.SWORD_SWING : BowbashSounds.DAGGER_SWING;
		// The swing sound plays at the end of the first key, not at the hit. For PUNCH at 420 ms
		// that is 0.20*420 = 84 ms in.
		soundAtMs = now + (long) (move.times[1] * state.durationMs);
		player.f_108617_.m_104955_(new ServerboundSwingPacket(hand));
	}

	@SubscribeEvent
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayer player = minecraft.f_91074_;
		if (event.phase != TickEvent.Phase.START || player == null)
			return;
		long now = System.currentTimeMillis();
		// Each hand runs its own move on its own clock - two hits in flight is normal.
		for (InteractionHand hand : InteractionHand.values()) {
			HandMove state = of(hand);
			if (state.move == null)
				continue;
			// Fires once per move. HOLD and THROW use hitTime 2 and kind -1, so they never reach
			// this or send a punch.
			if (!state.landed && state.progress(now) >= state.move.hitTime) {
				state.landed = true;
				// Tell the server which entity this fist hit, if the hand holds a gauntlet.
				LivingEntity target = state.move.kind >= 0 && isGauntlet(player.m_21120_(hand))
						? punchTarget(player)
						: null;
				if (target != null)
					BowbashMod.PACKET_HANDLER.sendToServer(new GauntletCombat.GauntletPunchMessage(target.m_19879_(),
							hand == InteractionHand.OFF_HAND, state.move.kind));
				// The heavy lifts you as its fist tops out.
				if (state.move == Move.HEAVY_UPPERCUT && hand == soloHand(player)) {
					Vec3 velocity = player.m_20184_();
					// Downward speed is dropped before the hop is added, so a falling player still
					// rises. Only the solo hand hops, so the off-hand copy of a heavy uppercut
					// does not lift you twice.
					player.m_20334_(velocity.f_82479_, Math.max(velocity.f_82480_, 0) + HEAVY_HOP, velocity.f_82481_);
				}
			}
			// A sustained HOLD outlives progress 1 and stays until the grab code clears or
			// replaces it.
			if (state.progress(now) >= 1F && !state.sustained)
				state.move = null;
		}
		// With two gauntlets, the off hand repeats the uppercut once the main hand is far enough along.
		if (followUp && (MAIN.move == null || MAIN.progress(now) >= FOLLOW_UP_AT)) {
			followUp = false;
			// Checked again because the off-hand gauntlet may have been swapped out in the
			// meantime.
			if (dual(player))
				start(player, InteractionHand.OFF_HAND, followUpMove, now);
		}
		// Rapid jabs: the next jab starts once this one has landed, alternating hands when dual.
		if (rapidLeft > 0) {
			HandMove state = of(rapidHand);
			if (state.move == null || state.progress(now) >= state.move.hitTime + NEXT_AFTER) {
				rapidLeft--;
				InteractionHand solo = soloHand(player);
				if (solo == null) {
					rapidLeft = 0; // gauntlet no longer held
				} else {
					rapidHand = dual(player)
							? rapidHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND
							: solo;
					start(player, rapidHand, Move.JAB, now);
				}
			}
		}
		updateGrab(minecraft, player, now);
		// A buffered click fires once the strike ahead of it allows, or expires.
		if (queuedClickMs != 0) {
			if (now - queuedClickMs > QUEUE_MS)
				queuedClickMs = 0;
			else if (tryNext(player, now))
				queuedClickMs = 0;
		}
		if (queuedSound != null && now >= soundAtMs) {
			float pitch = 1.15F + RANDOM.nextFloat() * 0.15F;
			player.m_9236_().m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), queuedSound, SoundSource.PLAYERS, 0.7F, pitch, false);
			Puppets.relaySound(queuedSound, 0.7F, pitch);
			queuedSound = null;
		}
	}

	private static void updateGrab(Minecraft minecraft, LocalPlayer player, long now) {
		// Held only while no screen is open, so opening a menu counts as a release.
		boolean attack = minecraft.f_91066_.f_92096_.m_90857_() && minecraft.f_91080_ == null;
		if (grabbing) {
			// Losing the gauntlet cancels the grab; releasing the key throws.
			if (soloHand(player) == null || !WeaponChoices.grab(options(player))) {
				grabbing = false;
				// The HOLD move is sustained and never ends by itself, so it has to be cleared
				// here.
				MAIN.move = OFF.move = null;
				// -2 is sent when the gauntlet or grab option is lost. -1 is sent when the key is
				// released, followed by the throw.
				BowbashMod.PACKET_HANDLER.sendToServer(new GauntletCombat.GauntletGrabMessage(-2));
			} else if (!attack) {
				grabbing = false;
				BowbashMod.PACKET_HANDLER.sendToServer(new GauntletCombat.GauntletGrabMessage(-1));
				for (InteractionHand hand : grabHands(player))
					start(player, hand, Move.THROW, now);
			}
		} else if (pressMs != 0) {
			if (!attack)
				pressMs = 0;
			else if (now - pressMs >= GRAB_HOLD_MS) {
				pressMs = 0;
				// Target, gauntlet and option are all checked again at the moment the hold time
				// elapses, not at press time.
				if (minecraft.f_91077_ instanceof EntityHitResult entityHitResult
						&& entityHitResult.m_82443_() instanceof LivingEntity target
						&& GauntletCombat.grabbable(target) && soloHand(player) != null
						&& WeaponChoices.grab(options(player))) {
					grabbing = true;
					// Pending strikes are dropped so nothing fires on top of the grab.
					followUp = false;
					rapidLeft = 0;
					queuedClickMs = 0;
					BowbashMod.PACKET_HANDLER.sendToServer(new GauntletCombat.GauntletGrabMessage(target.m_19879_()));
					// Every gauntlet hand closes on the target.
					for (InteractionHand hand : grabHands(player))
						start(player, hand, Move.HOLD, now);
				}
			}
		}
	}

	private static InteractionHand[] grabHands(Player player) {
		InteractionHand solo = soloHand(player);
		// Both hands with two gauntlets, otherwise the solo hand, or none.
		return dual(player) ? InteractionHand.values() : solo == null ? new InteractionHand[0] : new InteractionHand[] {solo};
	}

	// First-person values (from FP_X on) of the hand's current frame.
	public static float[] firstPersonPose(InteractionHand hand) {
		float[] frame = of(hand).sample(System.currentTimeMillis());
		// Eleven values, indexes FP_X through PALM.
		float[] pose = new float[11]; // first-person offset, aim and palm values
		System.arraycopy(frame, FP_X, pose, 0, 11);
		return pose;
	}

	// Slot in armFrames: right arm 0, left arm 1.
	private static int index(HumanoidArm arm) {
		return arm == HumanoidArm.RIGHT ? 0 : 1;
	}

	// Takes over the arms, torso and legs of the player being drawn while a gauntlet move is active.
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		Player player = event.getEntity();
		if (player != Puppets.current() || punchPose == null)
			return;
		long now = System.currentTimeMillis();
		long nanos = System.nanoTime();
		// The first frame gets zero. Gaps are capped at 0.1 s so a stall cannot jump the pose.
		float dt = lastFrameNanos == 0 ? 0 : Math.min(0.1F, (nanos - lastFrameNanos) / 1e9F);
		lastFrameNanos = nanos;
		// One shared weight eases the whole pose in and out.
		boolean active = soloHand(player) != null && (MAIN.move != null || OFF.move != null || now < comboUntilMs || grabbing);
		// Moves part of the gap each frame. At 60 fps, 0.0167*10 closes about 17% of it.
		weight += ((active ? 1F : 0F) - weight) * Math.min(1F, dt * WEIGHT_EASE);
		// Once faded out, the vanilla pose is left untouched and nothing is pushed.
		if (weight < 0.001F)
			return;

		PlayerModel<?> model = event.getRenderer().m_7200_();
		twistNow = 0;
		for (InteractionHand hand : InteractionHand.values()) {
			HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
			HumanoidModel.ArmPose current = arm == HumanoidArm.RIGHT ? model.f_102816_ : model.f_102815_;
			// Only claim arms with an empty or plain-item pose; other poses (bow, crossbow,
			// ...) keep their own animation.
			if (current != HumanoidModel.ArmPose.EMPTY && current != HumanoidModel.ArmPose.ITEM) {
				// Null here still lets poseArm rotate this shoulder with the torso twist.
				armFrames[index(arm)] = null;
				continue;
			}
			if (arm == HumanoidArm.RIGHT)
				model.f_102816_ = punchPose;
			else
				model.f_102815_ = punchPose;

			if (isGauntlet(player.m_21120_(hand))) {
				float[] frame = of(hand).sample(now);
				armFrames[index(arm)] = frame;
				// Mirrored by side, so both arms twisting the same way in their own frame add up.
				twistNow += (arm == HumanoidArm.RIGHT ? 1F : -1F) * frame[TWIST];
			} else {
				armFrames[index(arm)] = null;
			}
		}
		// The torso twist is summed across arms above, so it has to fade with them too.
		twistNow *= weight;
		stepLegs(player, now, dt);
		// Reset each draw so poseLegs runs once, even though poseArm is called for each arm.
		legsPosed = false;
		// How far the swinging leg lifts the hip off flat ground, in model units.
		float swing = Math.max(Math.abs(legNow[0]), Math.abs(legNow[1]));
		// Hip lift of a leg swung by the given angle. Swinging 0.45 rad gives 0.703*(1 - cos
		// 0.45), about 0.07 units.
		hipDrop = LEG_LENGTH * (1F - Mth.m_14089_(swing));
		// Feet flat: drop the whole figure so the step reaches forward from the hip
		// instead of rising up on the toes.
		event.getPoseStack().m_85836_();
		event.getPoseStack().m_252880_(0.0F, -hipDrop, 0.0F);
		dropped = true;
		drawing = player;
	}

	// Undo the hip drop once this player has been drawn.
	@SubscribeEvent
	public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
		if (event.getEntity() != drawing)
			return;
		drawing = null;
		if (dropped) {
			event.getPoseStack().m_85849_();
			dropped = false;
		}
	}

	private static float stepAmount(Move move) {
		return switch (move) {
		case HEAVY_UPPERCUT -> 1.35F;
		case UPPERCUT -> 1.1F;
		case THROW -> 1F;
		case HOLD -> 0.6F;
		case JAB -> 0.5F;
		default -> 1F;
		};
	}

	private static float stepCurve(HandMove state, long now) {
		if (state.move == null)
			return 0;
		float t = Mth.m_14036_(state.progress(now), 0F, 1F);
		if (state.sustained)
			return Math.min(1F, t * 3F);
		float hit = Math.min(state.move.hitTime, 0.9F); // moves without a hit would never reach the full step
		float hold = Math.min(1F, hit + 0.2F);
		// Rises to full by the hit, holds 0.2 of the swing, then falls to zero at the end. With
		// hitTime 0.38 it is full from 0.38 to 0.58.
		float s = t < hit ? t / hit : t < hold ? 1F : 1F - (t - hold) / Math.max(0.01F, 1F - hold);
		s = Mth.m_14036_(s, 0F, 1F);
		return s * s * (3F - 2F * s);
	}

	private static void stepLegs(Player player, long now, float dt) {
		// Fist forward steps you in, fist back steps you back - same either hand.
		float[] step = new float[2];
		for (InteractionHand hand : InteractionHand.values()) {
			HandMove state = of(hand);
			if (state.move == null)
				continue;
			float amount = stepCurve(state, now) * stepAmount(state.move);
			HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
			// The leg at the striking arm's index takes the larger step, and the other leg moves
			// the opposite way.
			int leg = arm == HumanoidArm.RIGHT ? 1 : 0;
			step[leg] -= FRONT_STEP * amount;
			step[1 - leg] += BACK_STEP * amount;
		}
		// Frame-rate independent. At 60 fps, 1 - e^(-14/60) ≈ 0.21.
		float ease = 1F - (float) Math.exp(-LEG_EASE * dt);
		for (int i = 0; i < 2; i++)
			legNow[i] += (step[i] * weight - legNow[i]) * ease;
	}

	// Swing the legs once per frame, from the first arm pose call.
	private static void poseLegs(HumanoidModel<?> model) {
		if (legsPosed)
			return;
		legsPosed = true;
		ModelPart[] legs = {model.f_102813_, model.f_102814_};
		for (int i = 0; i < 2; i++) {
			// The walk swing fades to nothing as the step nears FRONT_STEP, so a full step
			// overrides it completely.
			float ground = Mth.m_14036_(Math.abs(legNow[i]) / FRONT_STEP, 0F, 1F);
			legs[i].f_104203_ = Mth.m_14179_(ground, legs[i].f_104203_, 0F) + legNow[i];
		}
	}

	private static void poseArm(HumanoidModel<?> model, LivingEntity entity, HumanoidArm humanoidArm) {
		if (entity != drawing)
			return; // only pose the player currently being drawn
		poseLegs(model);
		// Torso twist shared by both arms.
		model.f_102810_.f_104204_ = twistNow;
		ModelPart arm = humanoidArm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
		float side = humanoidArm == HumanoidArm.RIGHT ? -1 : 1;

		float shx = arm.f_104200_;
		float shy = arm.f_104201_;
		float shz = arm.f_104202_;
		float[] frame = armFrames[index(humanoidArm)];
		if (frame != null) {
			// Fist target relative to the shoulder, mirrored for the right arm.
			float px = side * frame[OUT];
			float py = frame[Y];
			float pz = frame[Z];
			float dx = px - shx;
			float dy = py - shy;
			float dz = pz - shz;
			// Tilt the target with part of the head pitch.
			float u = Mth.m_14036_(model.f_102808_.f_104203_ * PITCH_SHARE, -MAX_PITCH, MAX_PITCH);
			float cu = Mth.m_14089_(u);
			float su = Mth.m_14031_(u);
			float ty = dy * cu - dz * su;
			float tz = dy * su + dz * cu;
			// Point the arm along the shoulder-to-fist line.
			float len = Mth.m_14116_(dx * dx + ty * ty + tz * tz);
			if (len > 1e-4F) {
				float nx = dx / len;
				float ny = ty / len;
				float nz = tz / len;
				// Near vertical has no stable yaw and flickers, so there it stays straight.
				float pitch = -(float) Math.acos(Mth.m_14036_(ny, -1F, 1F));
				float yaw = nx * nx + nz * nz > 1e-8F ? (float) Math.atan2(-nx, -nz) : 0F;
				// Slide the shoulder along the line for reach beyond the arm's length.
				float reach = Mth.m_14036_(len - FIST_DOWN, -MAX_SINK, MAX_SLIDE) * weight;
				// Blended with the vanilla rotation by weight, so the pose eases in and out.
				arm.f_104203_ = Mth.m_14179_(weight, arm.f_104203_, pitch);
				arm.f_104204_ = Mth.m_14179_(weight, arm.f_104204_, yaw);
				arm.f_104205_ = Mth.m_14179_(weight, arm.f_104205_, 0F);
				shx += nx * reach;
				shy += ny * reach;
				shz += nz * reach;
			}
		}
		// Rotate the shoulder around the body's vertical axis with the torso twist.
		float c = Mth.m_14089_(twistNow);
		float s = Mth.m_14031_(twistNow);
		// Applied even with no frame, so the torso twist still carries the other shoulder.
		arm.f_104200_ = shx * c + shz * s;
		arm.f_104202_ = -shx * s + shz * c;
		arm.f_104201_ = shy;
		arm.f_104204_ += twistNow;
	}

	private static String iconFor(Player player, int n) {
		if (n % 3 == 0)
			return WeaponChoices.heavyUppercut(options(player)) ? "heavy_uppercut" : "uppercut";
		return rapidOn(WeaponChoices.rapidEvery(options(player)), n) ? "rapid" : "punch";
	}

	// Shortest cycle the combo actually repeats in, capped at 8.
	private static int loopLength(Player player) {
		// Tries each length below 8 and compares the icons of steps 2 to 26 with those one length
		// later. Plain combos give 3, and every=2 gives 6. If no shorter length matches, 8 is
		// returned whatever the pattern does.
		for (int len = 1; len < 8; len++) {
			boolean repeats = true;
			for (int i = 2; i <= 26 && repeats; i++)
				repeats = iconFor(player, i).equals(iconFor(player, i + len));
			if (repeats)
				return len;
		}
		return 8;
	}

	private static int colourFor(Player player, String icon) {
		return switch (icon) {
		case "uppercut" -> WeaponChoices.UPPERCUT_COLOR;
		case "heavy_uppercut" -> WeaponChoices.HEAVY_UPPERCUT_COLOR;
		case "rapid" -> WeaponChoices.countColor(WeaponChoices.rapidEvery(options(player)));
		default -> 0xFFFFFF;
		};
	}

	// Combo HUD preview: the next move's icon, its place in the loop and the cooldown left.
	@Nullable
	public static SwordSwingClient.ComboPreview preview(LocalPlayer player) {
		if (soloHand(player) == null || !Features.on(Features.Feature.GAUNTLET_COMBOS))
			return null;
		long now = System.currentTimeMillis();
		float cover = 0;
		for (HandMove state : new HandMove[] {MAIN, OFF})
			if (state.move != null && !state.sustained) {
				float window = state.move.hitTime + NEXT_AFTER;
				float progress = state.progress(now);
				if (progress < window)
					cover = Math.max(cover, 1F - Math.max(0, progress) / window);
			}
		// Shows the current hit count while the combo window is open, otherwise step 1.
		int step = hits > 0 && now <= comboUntilMs ? hits : 1;
		// Looped like the attack does.
		int length = loopLength(player);
		String firstIcon = rapidLeft > 0 ? "rapid" : iconFor(player, step);
		return new SwordSwingClient.ComboPreview(firstIcon, colourFor(player, firstIcon), (step - 1) % length, length,
				rapidLeft > 0 ? Math.max(cover, 0.5F) : cover);
	}

	// The crosshair entity if in reach, else the nearest living entity within the aim
	// tolerance and line of sight.
	@Nullable
	public static LivingEntity punchTarget(LocalPlayer player) {
		Minecraft minecraft = Minecraft.m_91087_();
		double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get());
		Vec3 eye = player.m_146892_();
		// Exactly what Minecraft swings at, so the hit cannot disagree with the crosshair.
		if (minecraft.f_91077_ instanceof EntityHitResult look
				&& look.m_82443_() instanceof LivingEntity living
				&& living.m_6084_() && living.m_6097_()
				&& living.m_20191_().m_272282_(eye) <= reach * reach)
			return living;
		LivingEntity best = null;
		double bestDistance = Double.MAX_VALUE;
		for (LivingEntity mob : player.m_9236_().m_6443_(LivingEntity.class,
				player.m_20191_().m_82400_(reach),
				entity -> entity != player && entity.m_6084_() && entity.m_6097_()
						&& !entity.m_5833_()
						&& !(entity instanceof TamableAnimal tame && tame.m_21830_(player)))) {
			double distance = mob.m_20191_().m_272282_(eye);
			// Cheaper checks come before the block raycast. Only something closer than the current
			// best is tested.
			if (distance > reach * reach || distance >= bestDistance)
				continue;
			Vec3 direction = mob.m_20191_().m_82399_().m_82546_(eye);
			// Same yaw convention as the player's own rotation. The difference is wrapped before
			// comparing with the tolerance.
			double yaw = Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
			double pitch = -Math.toDegrees(Math.atan2(direction.f_82480_,
					Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));
			if (Math.abs(Mth.m_14175_(yaw - player.m_146908_())) > PUNCH_YAW
					|| Math.abs(pitch - player.m_146909_()) > PUNCH_PITCH)
				continue;
			// Don't punch through walls.
			if (player.m_9236_().m_45547_(new ClipContext(eye,
					mob.m_20191_().m_82399_(), ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS) {
				best = mob;
				bestDistance = distance;
			}
		}
		return best;
	}

	// FMLClientSetupEvent fires on the MOD bus.
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class GauntletPoseSetup {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			// Until this runs, punchPose is null and onRenderPlayerPre does nothing.
			punchPose = HumanoidModel.ArmPose.create("BOWBASH_PUNCH", false, GauntletComboClient::poseArm);
		}
	}

	private static class HandMove {
		@Nullable
		Move move;
		long startMs;
		float[] from = GUARD;
		boolean landed;
		/**
		 * Starts at 1 so progress never divides by zero before the first start.
		 */
		long durationMs = 1;
		boolean sustained;

		float progress(long now) {
			// Idle reads as finished, so busy and stepCurve treat it as done.
			return move == null ? 1F : (float) (now - startMs) / durationMs;
		}

		// Values keyframed at fixed fractions, so one swing looks the same at
		// any attack speed.
		float[] sample(long now) {
			if (move == null)
				return GUARD;
			float t = Mth.m_14036_(progress(now), 0F, 1F);
			int seg = 0;
			// seg stops at times.length - 2 so seg + 1 is always a valid key. HOLD's two keys give
			// one segment.
			while (seg < move.times.length - 2 && t >= move.times[seg + 1])
				seg++;
			float local = (t - move.times[seg]) / (move.times[seg + 1] - move.times[seg]);
			local = local * local * (3F - 2F * local); // ease through the keys, never linear
			// "from" replaces the first key only, so the carried-over pose fades out by the second
			// key.
			float[] a = seg == 0 ? from : move.frames[seg];
			float[] b = move.frames[seg + 1];
			float[] out = new float[a.length];
			for (int i = 0; i < a.length; i++)
				out[i] = Mth.m_14179_(local, a[i], b[i]);
			return out;
		}
	}

	private enum Move {
		// Keyframed at fixed hit-fractions, so each swing snaps the same way at every speed.
		// Frame columns: fist x y z, twist, first-person x y z, aim x y z + weight, palm x y z + weight.
		// PUNCH: the fist stages back, then snaps forward. Hits at t=0.38.
		PUNCH(420, 0.38F, (byte) 0, new float[] {0F, 0.20F, 0.38F, 0.52F, 1F}, new float[][] {GUARD,
				{3.2F, 0F, -3.5F, .18F, .04F, -.06F, 0.18F, .42F, 0.42F, -0.80F, 0.6F, -1F, 0F, 0F, 0.3F}, // stage
				{-0.5F, -1.5F, -13F, -.42F, .02F, .12F, -0.55F, -0.10F, 0.55F, -0.83F, 1F, -1F, 0F, 0F, 1F}, // hit
				{-0.3F, -1.4F, -12.5F, -.40F, .02F, .11F, -0.50F, -0.09F, 0.56F, -0.82F, 1F, -1F, 0F, 0F, 1F}, // hold
				GUARD}), // recover

		// UPPERCUT: the fist drops low and rises to chin height. Hits at t=0.48.
		UPPERCUT(600, 0.48F, (byte) 1, new float[] {0F, 0.30F, 0.48F, 0.64F, 1F}, new float[][] {GUARD,
				{4F, 10F, -3F, .42F, .08F, -.45F, 0.10F, 0.50F, 0.05F, -0.86F, 1F, 0F, 0F, 1F, 0.6F}, // load - low
				{0.5F, -12F, -5.5F, -.50F, -.04F, .30F, -0.12F, -0.25F, 0.92F, -0.30F, 1F, 0F, 0F, 1F, 1F}, // hit
				{0.6F, -13F, -4.5F, -.48F, -.04F, .34F, -0.10F, -0.24F, 0.94F, -0.25F, 1F, 0F, 0F, 1F, 1F}, // hold
				GUARD}), // recover

		// HEAVY UPPERCUT: a deeper load and a higher drive. Hits at t=0.50.
		HEAVY_UPPERCUT(780, 0.50F, (byte) 2, new float[] {0F, 0.36F, 0.50F, 0.68F, 1F},
				new float[][] {GUARD,
						{4.5F, 11F, -2F, .55F, .10F, -.55F, 0.15F, 0.55F, 0.0F, -0.83F, 1F, 0F, 0F, 1F, 0.6F}, // low load
						{0.3F, -14F, -4.5F, -.60F, -.04F, .42F, -0.10F, -0.22F, 0.95F, -0.22F, 1F, 0F, 0F, 1F, 1F}, // hit
						{0.4F, -15F, -3.5F, -.58F, -.04F, .46F, -0.08F, -0.20F, 0.96F, -0.18F, 1F, 0F, 0F, 1F, 1F}, // hold
						GUARD}), // recover

		// JAB: small snap, back + out.
		JAB(230, 0.40F, (byte) 0, new float[] {0F, 0.14F, 0.40F, 0.50F, 1F}, new float[][] {GUARD,
				{2.8F, -0.5F, -5F, .08F, .02F, -.03F, 0.08F, 0.20F, 0.50F, -0.84F, 0.4F, -1F, 0F, 0F, 0.3F},
				{-0.3F, -1.5F, -12.5F, -.30F, .02F, .10F, -0.50F, -0.10F, 0.55F, -0.83F, 1F, -1F, 0F, 0F, 1F},
				{-0.2F, -1.4F, -12F, -.28F, .02F, .10F, -0.46F, -0.09F, 0.56F, -0.82F, 1F, -1F, 0F, 0F, 1F}, GUARD}),

		// HOLD: the arm reaches forward and stays there for the whole grab.
		HOLD(250, 2F, (byte) -1, new float[] {0F, 1F}, new float[][] {GUARD,
				{1.5F, 1F, -10F, 0F, -.05F, .05F, -0.20F, -0.25F, 0.55F, -0.8F, 1F, -1F, 0F, 0F, 0.8F}}),

		// THROW: the fist winds up, then swings forward and down.
		THROW(450, 2F, (byte) -1, new float[] {0F, 0.25F, 0.45F, 0.60F, 1F}, new float[][] {GUARD,
				{3.0F, 0F, -2.0F, .25F, .05F, -.05F, 0.20F, 0.45F, 0.45F, -0.77F, 0.7F, -1F, 0F, 0F, 0.5F}, // wind-up
				{0.5F, -2.0F, -13F, -.45F, -.05F, .10F, -0.5F, -0.15F, 0.6F, -0.79F, 1F, 0F, -1F, 0F, 1F}, // down: forward and low
				{0.6F, -1.8F, -12.5F, -.42F, -.05F, .09F, -0.46F, -0.14F, 0.6F, -0.79F, 1F, 0F, -1F, 0F, 1F}, // hold
				GUARD});

		final long durationMs;
		final float hitTime;
		final byte kind; // 0 jab/punch, 1 normal uppercut, 2 heavy, -1 none
		final float[] times; // segment keys, fixed fractions of the swing
		final float[][] frames; // values at each key

		Move(long durationMs, float hitTime, byte kind, float[] times, float[][] frames) {
			this.durationMs = durationMs;
			this.hitTime = hitTime;
			this.kind = kind;
			this.times = times;
			this.frames = frames;
		}

		boolean uppercut() {
			return this == UPPERCUT || this == HEAVY_UPPERCUT;
		}
	}
}
