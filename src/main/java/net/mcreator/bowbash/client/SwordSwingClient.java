/*
 * Animates and times melee swings on the client for sword-like weapons, tridents and axes, and
 * cancels the vanilla attack when it takes over a click. An attack press picks a Swing, which is a
 * keyframed pose curve, from a combo sequence that depends on the weapon, its special-move
 * settings and stamina. The click rhythm sets the swing's duration, and the swing starts on one of
 * two HandSwing records. A PendingHit for that hand waits until the swing reaches its hit time, or
 * one second passes, then picks targets in a cone and sends them to the server. Tick handlers run
 * queued clicks, charged slams, continuous blows and repeating spins, while render handlers pose
 * the first-person item and draw a pixel trail from the same static state that third-person posing
 * and the combo HUD read through the public accessors.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.crater.SlamImpactMessage;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.sword.DualWield;
import net.mcreator.bowbash.sword.SwingHits;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(value = {Dist.CLIENT}, modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SwordSwingClient {
   // Default swing length in ms; it also seeds lastStartMs with a negative time so the very first
   // click reads as a long gap, and it seeds averageInterval.
   private static final long MAX_DURATION_MS = 850L;
   private static final long MIN_DURATION_MS = 200L;
   private static final long DUAL_MIN_DURATION_MS = 350L;
   // Weight that moves averageInterval toward the latest gap between clicks: with an average of
   // 800 ms and a 500 ms gap, the new average is 800 + 0.3 × (500 - 800) = 710 ms.
   private static final float RHYTHM_ADAPT = 0.3F;
   // A swing lasts 0.9 of the predicted click interval before it is clamped to the weapon's range.
   private static final float CLICK_FILL = 0.9F;
   // Daggers stretch the rhythm target by 15% before clamping.
   private static final float DAGGER_SLOWER = 1.15F;
   // A gap longer than this between swing starts resets the rhythm to the weapon's maximum
   // duration.
   private static final long RHYTHM_GAP_MS = 1500L;
   // Amplitudes of the per-swing random variation (tilt, height, roll in degrees), each scaled by
   // the weapon's variation factor in HandSwing.start.
   private static final float VARY_TILT = 0.12F;
   private static final float VARY_HEIGHT = 0.06F;
   private static final float VARY_ROLL = 10.0F;
   // Horizontal distance of the hand from the camera in view space, multiplied by a frame's fifth
   // reach channel when it has one.
   private static final float RADIUS = 0.91F;
   // Rest yaw of the idle pose, equal to the first frame of the slashing swings; spinBodyTurn
   // measures body turn from it.
   private static final float REST_ANGLE = 38.0F;
   private static final float REST_HEIGHT = -0.52F;
   // Each frame row is yaw in degrees around the camera, hand height, weight (0 leaves the model
   // unrotated and unscaled, 1 applies full swing orientation, scale and level offset), blade
   // pitch in degrees, and an optional reach multiplier. The trailing record fields are trail
   // start and end, hit time, edge spin, crosshair pointing, chain frame and hold frame. Forehand
   // sweeps yaw from 84 to -80 between progress 0.36 and 0.6, and its hit lands at 0.48.
   private static final Swing FOREHAND = new Swing(new float[]{0.0F, 0.26F, 0.36F, 0.6F, 0.84F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {78.0F, -0.06F, 1.0F, 18.0F}, {84.0F, -0.02F, 1.0F, 22.0F}, {-80.0F, -0.17F, 1.0F, -2.0F}, {-30.0F, -1.25F, 0.6F, -40.0F}, {38.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, true, true, false, false, true}, 0.34F, 0.78F, 0.48F, 0.0F, false, 1, 4);
   // Mirror of FOREHAND with an extra low wind-up frame at 0.12 that is not a turn; its chain
   // frame is 2, so a chained backhand blends straight into the raised frame and skips the
   // wind-up.
   private static final Swing BACKHAND = new Swing(new float[]{0.0F, 0.12F, 0.28F, 0.38F, 0.62F, 0.85F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {0.0F, -1.2F, 0.5F, -30.0F}, {-76.0F, -0.06F, 1.0F, 18.0F}, {-82.0F, -0.02F, 1.0F, 22.0F}, {80.0F, -0.17F, 1.0F, -2.0F}, {40.0F, -1.25F, 0.6F, -40.0F}, {38.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, false, true, true, false, false, true}, 0.36F, 0.8F, 0.5F, 0.0F, false, 2, 5);
   // Overhead strike: pitch climbs to 85 by 0.33, then drops to -50 by 0.42, where the hit lands;
   // the edge spin of 90 rolls the blade a quarter turn about its own axis.
   private static final Swing SLAM = new Swing(new float[]{0.0F, 0.27F, 0.33F, 0.42F, 0.47F, 0.72F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {7.0F, 0.12F, 1.0F, 75.0F}, {4.0F, 0.16F, 1.0F, 85.0F}, {-3.0F, -0.48F, 1.0F, -50.0F}, {-2.0F, -0.4F, 1.0F, -38.0F}, {-2.0F, -0.45F, 1.0F, -42.0F}, {38.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, true, true, false, true, false, true}, 0.31F, 0.5F, 0.42F, 90.0F, false, 1, 5);
   // Five-channel frames: the reach channel pulls in to 0.55 by 0.3 and lunges to 1.45 at 0.4, the
   // hit time; pointAtCrosshair aims the blade at a spot ahead of the camera instead of using yaw
   // and pitch.
   private static final Swing THRUST = new Swing(new float[]{0.0F, 0.22F, 0.3F, 0.4F, 0.5F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F, 1.0F}, {20.0F, -0.2F, 1.0F, 5.0F, 0.6F}, {22.0F, -0.18F, 1.0F, 8.0F, 0.55F}, {4.0F, -0.14F, 1.0F, 0.0F, 1.45F}, {5.0F, -0.16F, 1.0F, 0.0F, 1.3F}, {38.0F, -0.52F, 0.0F, 0.0F, 1.0F}}, new boolean[]{true, true, true, false, true, true}, 0.28F, 0.5F, 0.4F, 90.0F, true, 1, 4);
   // Diagonal cut used as the waraxe combo finisher and as the shared dual-wield cut; pitch drops
   // from 64 to -45 while yaw crosses from 64 to -55.
   private static final Swing X_CUT = new Swing(new float[]{0.0F, 0.26F, 0.34F, 0.55F, 0.8F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {60.0F, 0.2F, 1.0F, 55.0F}, {64.0F, 0.24F, 1.0F, 60.0F}, {-55.0F, -0.55F, 1.0F, -45.0F}, {-30.0F, -1.2F, 0.6F, -50.0F}, {38.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, true, true, false, false, true}, 0.32F, 0.7F, 0.45F, 45.0F, false, 1, 4);
   // Same timing as X_CUT with slightly wider wind-up yaw; hitboxTargets lets axe chops strike
   // only the entity under the crosshair.
   private static final Swing AXE_CHOP = new Swing(new float[]{0.0F, 0.26F, 0.34F, 0.55F, 0.8F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {62.0F, 0.2F, 1.0F, 55.0F}, {66.0F, 0.24F, 1.0F, 60.0F}, {-55.0F, -0.55F, 1.0F, -45.0F}, {-30.0F, -1.2F, 0.6F, -50.0F}, {38.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, true, true, false, false, true}, 0.32F, 0.7F, 0.45F, 45.0F, false, 1, 4
   );
   // Mirrored chop with a low wind-up frame, used on even axe combo steps; the negative edge spin
   // mirrors the blade roll.
   private static final Swing AXE_CHOP_BACK = new Swing(
      new float[]{0.0F, 0.12F, 0.28F, 0.36F, 0.58F, 0.82F, 1.0F},
      new float[][]{
         {38.0F, -0.52F, 0.0F, 0.0F},
         {0.0F, -1.2F, 0.5F, -30.0F},
         {-60.0F, 0.2F, 1.0F, 55.0F},
         {-64.0F, 0.24F, 1.0F, 60.0F},
         {55.0F, -0.55F, 1.0F, -45.0F},
         {35.0F, -1.2F, 0.6F, -50.0F},
         {38.0F, -0.52F, 0.0F, 0.0F}
      },
      new boolean[]{true, false, true, true, false, false, true},
      0.35F,
      0.74F,
      0.48F,
      -45.0F,
      false,
      2,
      5
   );
   // Trident twirl: pitch climbs by 90 per frame up to 450 and settles at 360, a whole number of
   // turns, while reach stays short; the interior knots are not turns, so the spin keeps its speed
   // through them.
   private static final Swing TWIRL = new Swing(new float[]{0.0F, 0.18F, 0.36F, 0.54F, 0.72F, 0.88F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F, 1.0F}, {80.0F, -0.25F, 1.0F, 90.0F, 0.35F}, {80.0F, -0.22F, 1.0F, 180.0F, 0.3F}, {80.0F, -0.22F, 1.0F, 270.0F, 0.3F}, {80.0F, -0.24F, 1.0F, 360.0F, 0.32F}, {80.0F, -0.28F, 1.0F, 450.0F, 0.4F}, {38.0F, -0.52F, 0.0F, 360.0F, 1.0F}}, new boolean[]{true, false, false, false, false, false, true}, 0.2F, 0.8F, 0.5F, 0.0F, false, 1, 5);
   // Every third trident combo step is a TWIRL; the others are THRUSTs unless a slam step takes
   // precedence.
   private static final int TRIDENT_COMBO = 3;
   // Zweihander spin: after a wind-up to yaw 106, yaw sweeps down to -322, 360 degrees past rest;
   // hitboxOf gives it a 180-degree half-width so it reaches all around.
   private static final Swing SPIN = new Swing(new float[]{0.0F, 0.22F, 0.3F, 0.46F, 0.6F, 0.8F, 0.92F, 1.0F}, new float[][]{{38.0F, -0.52F, 0.0F, 0.0F}, {100.0F, -0.1F, 1.0F, 10.0F}, {106.0F, -0.08F, 1.0F, 12.0F}, {0.0F, -0.15F, 1.0F, 0.0F}, {-110.0F, -0.2F, 1.0F, 0.0F}, {-250.0F, -0.2F, 1.0F, 0.0F}, {-322.0F, -0.4F, 0.6F, 0.0F}, {-322.0F, -0.52F, 0.0F, 0.0F}}, new boolean[]{true, true, true, false, false, false, false, true}, 0.3F, 0.66F, 0.46F, 0.0F, false, 1, 6);
   // Repeating spin. continueSpin restarts it at progress 0.8, where yaw is -270; HandSwing.start
   // unwraps that to 90, within 180 of the chain target 0, which is the same yaw as this swing's
   // first frame, so consecutive loops join without a jump.
   private static final Swing SPIN_LOOP = new Swing(
      new float[]{0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F},
      new float[][]{
         {90.0F, -0.15F, 1.0F, 0.0F},
         {0.0F, -0.15F, 1.0F, 0.0F},
         {-90.0F, -0.17F, 1.0F, 0.0F},
         {-180.0F, -0.2F, 1.0F, 0.0F},
         {-270.0F, -0.2F, 1.0F, 0.0F},
         {-322.0F, -0.52F, 0.0F, 0.0F}
      },
      new boolean[]{true, false, false, false, false, true},
      0.1F,
      0.5F,
      0.2F,
      0.0F,
      false,
      1,
      5
   );
   // Progress at which a running SPIN_LOOP restarts while attack is held; SPIN_FIRST_AT does the
   // same for the first SPIN.
   private static final float SPIN_LOOP_AT = 0.8F;
   private static final float SPIN_FIRST_AT = 0.8F;
   // Base length of each spin loop before attack-speed skills shorten it.
   private static final long SPIN_LOOP_MS = 750L;
   // Half-sword guard pose, five channels with reach cut to 0.7.
   private static final float[] GUARD_POSE = new float[]{16.0F, -0.22F, 1.0F, 0.0F, 0.7F};
   // Blend time into GUARD; GUARD holds at time 1.0, and rendering clamps held swings at 1, so the
   // pose stays once reached.
   private static final long GUARD_BLEND_MS = 200L;
   // Static two-frame pose; trail start 2.0 lies past any drawn progress, so no trail is drawn,
   // and hit time 0 makes any pending hit on it due at once.
   private static final Swing GUARD = new Swing(
      new float[]{0.0F, 1.0F},
      new float[][]{GUARD_POSE, GUARD_POSE},
      new boolean[]{true, true},
      2.0F,
      2.0F,
      0.0F,
      90.0F,
      true,
      1,
      1
   );
   // Dash poses held for as long as the dash lasts; the plunge pitches the blade to -90, and
   // applyPose re-aims it further from the player's view pitch.
   private static final float[] PLUNGE_POSE = new float[]{0.0F, -0.1F, 1.0F, -90.0F, 0.45F};
   private static final float[] BRACE_POSE = new float[]{35.0F, -0.3F, 1.0F, 10.0F, 0.55F};
   private static final float[] LANCE_POSE = new float[]{6.0F, -0.15F, 1.0F, 0.0F, 1.3F};
   // Built by held(), the same two-frame static shape as GUARD.
   private static final Swing PLUNGE = held(PLUNGE_POSE, 90.0F, false);
   private static final Swing BRACE = held(BRACE_POSE, 0.0F, false);
   private static final Swing LANCE = held(LANCE_POSE, 90.0F, true);
   // Charged-slam raise: because it starts with CHARGE_MAX_MS as its duration, it blends from
   // RAISE_START to RAISE_FULL across the whole charge window.
   private static final float[] RAISE_START = new float[]{22.0F, 0.0F, 1.0F, 55.0F, 0.6F};
   private static final float[] RAISE_FULL = new float[]{2.0F, 0.6F, 1.0F, 110.0F, 0.42F};
   private static final Swing RAISE = new Swing(
      new float[]{0.0F, 1.0F},
      new float[][]{RAISE_START, RAISE_FULL},
      new boolean[]{true, true},
      2.0F,
      2.0F,
      0.0F,
      90.0F,
      false,
      1,
      1
   );
   // Blend time into a held dash pose, used instead of the dash's own duration.
   private static final long DASH_POSE_BLEND_MS = 200L;
   private static final long DAGGER_MAX_DURATION_MS = 575L;
   // Daggers get double the random variation of other slashing weapons; zweihanders other than
   // waraxes get none.
   private static final float DAGGER_VARIATION = 2.0F;
   private static final long ZWEIHANDER_MAX_DURATION_MS = 750L;
   // Length of a half-sword thrust before attack-speed skills.
   private static final long HALF_SWORD_DURATION_MS = 850L;
   private static final float ZWEIHANDER_SLASH_SLOWER = 1.5F;
   // Per-family duration bounds in ms: nextDuration clamps the rhythm target into [min, max], and
   // the max is also the rhythm value after a long gap.
   private static final long DAGGER_MIN_MS = 700L;
   private static final long DAGGER_MAX_MS = 800L;
   private static final long SWORD_MIN_MS = 800L;
   private static final long SWORD_MAX_MS = 900L;
   private static final long LONGSWORD_MIN_MS = 900L;
   private static final long LONGSWORD_MAX_MS = 1050L;
   private static final long ZWEIHANDER_MIN_MS = 1100L;
   private static final long WARAXE_MIN_MS = 950L;
   private static final long WARAXE_MAX_MS = 1100L;
   private static final long AXE_MIN_MS = 900L;
   private static final long AXE_MAX_MS = 1050L;
   private static final long TRIDENT_MIN_MS = 800L;
   private static final long TRIDENT_MAX_MS = 950L;
   // The waraxe combo cycles forehand, backhand, X_CUT; step n picks by n modulo 3.
   private static final int WARAXE_COMBO = 3;
   // Points in the item model's 0..1 cube, before the item renderer's -0.5 shift; they locate
   // grips, blade base and tip for scaling pivots, trails and edge direction.
   private static final Vector3f WARAXE_GRIP = new Vector3f(0.13F, 0.15F, 0.5F);
   private static final Vector3f WARAXE_UPPER_GRIP = new Vector3f(0.265F, 0.28F, 0.5F);
   private static final Vector3f WARAXE_FIRST_PERSON_GRIP = new Vector3f(0.3F, 0.31F, 0.5F);
   private static final Vector3f WARAXE_HEAD_BASE = new Vector3f(0.55F, 0.58F, 0.5F);
   private static final Vector3f WARAXE_HEAD_TIP = new Vector3f(0.84F, 0.86F, 0.5F);
   private static final Vector3f TRIDENT_HEAD_BASE = new Vector3f(0.0F, 0.0F, 0.0F);
   private static final Vector3f TRIDENT_HEAD_TIP = new Vector3f(0.0F, 0.25F, 0.0F);
   private static final Vector3f TRIDENT_GRIP = new Vector3f(0.0F, -0.94F, 0.0F);
   private static final Vector3f AXE_HEAD_BASE = new Vector3f(0.45F, 0.45F, 0.5F);
   private static final Vector3f AXE_HEAD_TIP = new Vector3f(0.85F, 0.85F, 0.5F);
   private static final Vector3f ZWEI_UPPER_HANDLE = new Vector3f(0.21F, 0.24F, 0.5F);
   private static final Vector3f ZWEI_BLADE_BASE = new Vector3f(0.53F, 0.53F, 0.5F);
   private static final Vector3f ZWEI_BLADE_TIP = new Vector3f(0.97F, 0.97F, 0.5F);
   private static final Vector3f ZWEI_GRIP = new Vector3f(0.09F, 0.12F, 0.5F);
   private static final Vector3f ZWEI_HALF_GRIP = new Vector3f(0.52F, 0.53F, 0.5F);
   private static final Vector3f ZWEI_GUARD = new Vector3f(0.38F, 0.37F, 0.5F);
   // Trail length as a fraction of the swing duration, reported by trailMs; renderTrail samples
   // the same 0.1 progress span.
   private static final float TRAIL_LENGTH = 0.1F;
   // Width, in progress, of the ramps that fade the trail in after trailStart and out before
   // trailEnd.
   private static final float TRAIL_FADE = 0.06F;
   // Trail samples: 41 past poses (0..40) times 15 points along the blade (0..14); the loops
   // divide by the literals 40 and 14, which match these constants.
   private static final int TRAIL_STEPS = 40;
   private static final int BLADE_STEPS = 14;
   private static final Vector3f BLADE_BASE = new Vector3f(0.38F, 0.38F, 0.5F);
   private static final Vector3f BLADE_TIP = new Vector3f(0.95F, 0.95F, 0.5F);
   private static final Vector3f GRIP = new Vector3f(0.16F, 0.2F, 0.5F);
   // Blade scale at full weight for longswords and zweihanders; zweihanders scale only 1.3 along
   // the model's depth axis.
   private static final float LONGSWORD_SWING_SCALE = 1.8F;
   private static final float ZWEIHANDER_SWING_SCALE = 2.0F;
   private static final float ZWEIHANDER_SWING_DEPTH = 1.3F;
   // Distance ahead of the camera that crosshair-pointing swings aim the blade at.
   private static final float CROSSHAIR_FOCUS = 2.5F;
   // Trail cell size in projected screen units, meaning x or y divided by depth.
   private static final float PIXEL = 0.03F;
   // Trail alpha at full strength; cell intensities are rounded up to multiples of 1/FADE_LEVELS,
   // so the trail shows banded steps.
   private static final float TRAIL_ALPHA = 0.75F;
   private static final int FADE_LEVELS = 3;
   // Trail colour per item, filled lazily by trailColor and never cleared.
   private static final Map<Item, Integer> TRAIL_COLORS = new HashMap<>();
   // A swing is refused, and vanilla handles the click, when the projected damage share 0.2 +
   // 0.8·scale² at hit time is below this; daggers and zweihanders use the 0.2 floor instead.
   private static final float MIN_DAMAGE_SHARE = 0.4F;
   private static final float DAGGER_MIN_DAMAGE_SHARE = 0.2F;
   // A pending hit lands after this many ms even if its swing never reaches its hit time.
   private static final long PENDING_TIMEOUT_MS = 1000L;
   // Extra reach, in blocks, added to the hitbox range.
   private static final double HITBOX_SLACK = 0.3;
   // Time a swing pauses at its hold frame, which stretches its total wall time to duration + 350
   // ms.
   private static final long LINGER_MS = 350L;
   // Random dual-wield X-cut spacing: a gap of 3 to 8 attacks, inclusive.
   private static final int X_CUT_MIN = 3;
   private static final int X_CUT_MAX = 8;
   private static final Random RANDOM = new Random();
   // Per-hand animation state; the two hands animate on their own except during shared dual
   // specials.
   private static final HandSwing MAIN_SWING = new HandSwing();
   private static final HandSwing OFF_SWING = new HandSwing();
   // Start time of the latest swing; it drives the rhythm, the combo timeout and the combo
   // preview.
   private static long lastStartMs = -MAX_DURATION_MS;
   private static float averageInterval = MAX_DURATION_MS;
   // One-based position in the combo; 0 after a waraxe spin ends, so the next attack restarts at
   // step 1.
   private static int comboStep = 0;
   // Hand the next dual-wield attack uses; attack flips it after each accepted swing.
   private static InteractionHand nextDualHand = InteractionHand.MAIN_HAND;
   // Toggled on each dual attack so the two hands take turns sitting DUAL_LEVEL_GAP lower.
   private static boolean mainHandHigher;
   private static final float DUAL_LEVEL_GAP = 0.08F;
   // Main-hand equip progress from the latest hand render, kept so the dual-wield off hand dips no
   // less than the main hand.
   private static float mainEquipProgress;
   // Dual attacks left before the next X_CUT.
   private static int attacksUntilXCut = nextXCutGap();
   private static final PendingHit MAIN_PENDING = new PendingHit();
   private static final PendingHit OFF_PENDING = new PendingHit();
   // Time of a click made while the hand was locked, 0 for none; onClientTickStart fires it once
   // the lock clears, within QUEUE_MS.
   private static long queuedAttackMs;
   private static final long QUEUE_MS = 700L;
   // Extra progress past the other hand's hit time during which a dual-wield hand stays locked, so
   // the two blades stagger.
   private static final float DUAL_STAGGER = 0.12F;
   // Divisor applied to thrust length when the weapon has the quick-jab upgrade: 900 ms becomes
   // 750 ms.
   private static final float QUICK_JAB = 1.2F;
   @Nullable
   private static Swing deferredDualSpecial;
   // Start time of a charged slam, 0 when not charging; the tick and FOV handlers test it.
   private static long chargeStartMs;
   // Swing duration computed when a charge begins, used for the slam at release.
   private static long chargeDuration;
   private static final long CHARGE_MAX_MS = 3000L;
   // FOV shrinks by up to 15%, following the square of the charge.
   private static final float CHARGE_ZOOM = 0.15F;
   @Nullable
   private static SoundEvent queuedSwingSound;
   private static long swingSoundAtMs;
   // Set after a dash queues its sound; playQueuedSwingSound then skips the relay through Puppets.
   private static boolean queuedFromDash;
   // Waraxe spin chain state: the spinning flag and the number of loops so far, capped at
   // WARAXE_MAX_SPINS.
   private static boolean waraxeSpinning;
   private static int waraxeSpins;
   private static final int WARAXE_MAX_SPINS = 5;
   // Progress past X_CUT's hit time after which holding attack with a waraxe starts spinning: 0.45
   // + 0.08 = 0.53.
   private static final float WARAXE_SPIN_AFTER = 0.08F;
   // Attack strength needed before holding attack with the continuous-blows upgrade repeats an
   // attack.
   private static final float CONTINUOUS_CHARGE = 0.95F;
   // Minimum attack-strength scale at the thrust's hit time for a half-sword thrust to start.
   private static final float HALF_SWORD_MIN_CHARGE = 0.5F;
   // Slam ground probe: 1.8 blocks ahead of the feet, traced from 1 block above down to 3 below.
   private static final double SLAM_GROUND_AHEAD = 1.8;
   private static final double SLAM_GROUND_DEPTH = 3.0;
   // Progress step for edgeAt's central difference; HEAD_OUT is how far along the blade direction
   // the head point sits whose motion defines the cut.
   private static final float EDGE_STEP = 0.02F;
   private static final float HEAD_OUT = 0.6F;
   private static final float EDGE_MIN_MOTION = 0.02F;
   // Reference swing lengths that swingEquip uses to pace the equip dip against the attack
   // cooldown.
   private static final float DAGGER_OLD_PACE_MS = 575.0F;
   private static final float SWORD_OLD_PACE_MS = 850.0F;
   // Plain white in RGB, the HUD colour for swings that are not specials.
   private static final int PLAIN = 16777215;
   public static final int MAX_LOOP = 8;
   // Lift along the trident's local Y before drawing: to the grip for thrusts and slams, to the
   // middle for twirls.
   private static final float TRIDENT_GRIP_UP = 0.95F;
   private static final float TRIDENT_MIDDLE_UP = 0.72F;
   // View-space placement of a thrusting trident, with its draw-back, lunge reach and render
   // scale.
   private static final float THRUST_X = 0.42F;
   private static final float THRUST_Y = -0.42F;
   private static final float THRUST_Z = -0.62F;
   private static final float THRUST_DRAW = 0.35F;
   private static final float THRUST_REACH = 0.92F;
   private static final float THRUST_SCALE = 1.65F;
   // Twirl placement: the trident orbits about screen Z four full turns between progress 0.08 and
   // 0.75.
   private static final float TWIRL_X = 0.66F;
   private static final float TWIRL_Y = -0.16F;
   private static final float TWIRL_Z = -0.9F;
   private static final float TWIRL_SCALE = 1.21F;
   private static final float TWIRL_TURNS = 4.0F;
   private static final float TWIRL_FROM = 0.08F;
   private static final float TWIRL_SPAN = 0.67F;
   // Whether the current trident slam follows a charge; renderTrident sets it while RAISE is
   // drawn, so the slam begins from the raised tilt of 110 degrees.
   private static boolean slamFromCharge;
   // Progress span sampled behind the trident for twirl and thrust trails.
   private static final float TWIRL_TRAIL = 0.045F;
   private static final float THRUST_TRAIL = 0.1F;

   private static boolean trident(ItemStack weapon) {
      return weapon.m_41720_() instanceof TridentItem;
   }

   // Chooses the feature toggle that governs the weapon: axes are checked first, then tridents,
   // and everything else counts as a sword.
   private static Features.Feature swingFeature(ItemStack weapon) {
      return axe(weapon)
         ? Features.Feature.AXE_SWINGS
         : (trident(weapon) ? Features.Feature.TRIDENT_SWINGS : Features.Feature.SWORD_SWINGS);
   }

   private static boolean axeChop(Swing swing) {
      return swing == AXE_CHOP || swing == AXE_CHOP_BACK;
   }

   // Items that are both AxeItem and SwordItem count as swords, not axes.
   private static boolean axe(ItemStack weapon) {
      return weapon.m_41720_() instanceof AxeItem && !(weapon.m_41720_() instanceof SwordItem);
   }

   // Weapons whose head edge follows the cut direction from edgeAlongCut instead of a fixed edge
   // spin.
   private static boolean headCuts(ItemStack weapon) {
      return weapon.m_41720_() instanceof WaraxeItem || axe(weapon);
   }

   // Static held pose: two identical frames, a trail window past 1 so no trail draws, hit time 0
   // and hold index 1.
   private static Swing held(float[] pose, float edgeSpin, boolean pointAtCrosshair) {
      return new Swing(new float[]{0.0F, 1.0F}, new float[][]{pose, pose}, new boolean[]{true, true}, 2.0F, 2.0F, 0.0F, edgeSpin, pointAtCrosshair, 1, 1
      );
   }

   // Held poses stay clamped at progress 1 instead of expiring, draw no trail, and, except GUARD,
   // lock their hand until released.
   private static boolean isHeld(Swing swing) {
      return swing == GUARD || swing == PLUNGE || swing == BRACE || swing == LANCE || swing == RAISE;
   }

   // Starts a dash move on the main hand, replacing whatever it was doing; held poses blend in
   // over 200 ms and stay until releaseDashPose, while timed swings run for durationMs.
   // lastStartMs is updated, so a dash counts as a swing for rhythm and combo timing, but no
   // pending hit is armed here.
   public static void playDashSwing(DashSwing kind, long durationMs) {
      Swing swing = switch (kind) {
         case FOREHAND -> FOREHAND;
         case BACKHAND -> BACKHAND;
         case THRUST -> THRUST;
         case SPIN -> SPIN_LOOP;
         case SLAM -> SLAM;
         case PLUNGE -> PLUNGE;
         case BRACE -> BRACE;
         case LANCE -> LANCE;
      };
      long now = System.currentTimeMillis();
      lastStartMs = now;
      // Dash swings never take the dual-wield height offset.
      MAIN_SWING.level = 0.0F;
      MAIN_SWING.start(swing, isHeld(swing) ? DASH_POSE_BLEND_MS : durationMs, now, 0.0F);
      Minecraft mc = Minecraft.m_91087_();
      LocalPlayer player = mc.f_91074_;
      // Held poses and spin loops are silent; other dash swings queue their sound and mark it as a
      // dash sound so it is not relayed.
      if (!isHeld(swing) && swing != SPIN_LOOP && player != null) {
         queueSwingSound(swing, player.m_21205_(), durationMs, now);
         queuedFromDash = true;
      }
   }

   // Ends a held dash pose; GUARD is left to updateGuard, which owns it.
   public static void releaseDashPose() {
      if (MAIN_SWING.active && isHeld(MAIN_SWING.swing) && MAIN_SWING.swing != GUARD) {
         MAIN_SWING.active = false;
      }
   }

   public static boolean plunging() {
      return MAIN_SWING.active && MAIN_SWING.swing == PLUNGE;
   }

   // Main-hand swing progress capped at 1, and 1 when idle.
   public static float mainProgress() {
      return MAIN_SWING.active ? Math.min(1.0F, MAIN_SWING.progressAt(System.currentTimeMillis())) : 1.0F;
   }

   // Picks the swing for one-based combo step n. Tridents slam on multiples of the slam setting
   // when affordable, twirl on multiples of 3 and thrust otherwise; axes alternate chop and
   // back-chop; waraxes cycle forehand, backhand, X_CUT. A zweihander without slam always spins,
   // and other weapons take a slam or thrust special when due or else alternate forehand and
   // backhand.
   private static Swing comboSwing(ItemStack weapon, int n) {
      if (trident(weapon)) {
         int slam = WeaponChoices.every(WeaponChoices.Special.SLAM, weapon);
         // A slam setting of 1 or less never slams, and an unaffordable slam falls back to twirl
         // or thrust for that step.
         if (slam > 1 && n % slam == 0 && slamAffordable(weapon)) {
            return SLAM;
         }
         return n % TRIDENT_COMBO == 0 ? TWIRL : THRUST;
      } else if (axe(weapon)) {
         return n % 2 == 1 ? AXE_CHOP : AXE_CHOP_BACK;
      } else if (weapon.m_41720_() instanceof WaraxeItem) {
         return n % WARAXE_COMBO == 0 ? X_CUT : (n % WARAXE_COMBO == 1 ? FOREHAND : BACKHAND);
      } else {
         // Zweihanders always spin unless slam is enabled.
         if (weapon.m_41720_() instanceof ZweihanderItem && !zweihanderSlashes(weapon)) {
            return SPIN;
         }
         int slam = WeaponChoices.every(WeaponChoices.Special.SLAM, weapon);
         int thrust = WeaponChoices.every(WeaponChoices.Special.THRUST, weapon);
         Swing special = special(n, slam, thrust);
         // An unaffordable slam falls through to the forehand and backhand alternation.
         if (special != null && (special != SLAM || slamAffordable(weapon))) {
            return special;
         }
         // With thrust every 3 and no slam, step 4 has two plain steps (1 and 2) before it and
         // gets FOREHAND; step 5 has three (1, 2, 4) and gets BACKHAND.
         int plain = 0;

         // Forehand and backhand alternate over the plain steps only.
         for (int i = 1; i < n; i++) {
            if (special(i, slam, thrust) == null) {
               plain++;
            }
         }

         return plain % 2 == 0 ? FOREHAND : BACKHAND;
      }
   }

   @Nullable
   private static Swing special(int n, int slam, int thrust) {
      // Slam wins over thrust. A setting of 1 or less disables a special, and a thrust also fires
      // on the step right after one that both specials would claim. With slam and thrust both
      // every 2: step 2 slams, 3 thrusts, 4 slams, 5 thrusts.
      if (slam > 1 && n % slam == 0) {
         return SLAM;
      } else {
         boolean both = slam > 1 && thrust > 1 && n > 1 && (n - 1) % slam == 0 && (n - 1) % thrust == 0;
         return thrust > 1 && (n % thrust == 0 || both) ? THRUST : null;
      }
   }

   // A zweihander with slam enabled slashes through the normal combo instead of spinning, and uses
   // the longer 1350–1575 ms timings.
   static boolean zweihanderSlashes(ItemStack weapon) {
      return weapon.m_41720_() instanceof ZweihanderItem && WeaponChoices.every(WeaponChoices.Special.SLAM, weapon) > 1;
   }

   // Upper bound on swing duration, and the rhythm value after a long gap; the type checks run in
   // order, so the trident and axe checks win before the sword families.
   private static long maxDuration(ItemStack weapon) {
      if (trident(weapon)) {
         return TRIDENT_MAX_MS;
      } else if (axe(weapon)) {
         return AXE_MAX_MS;
      } else if (weapon.m_41720_() instanceof WaraxeItem) {
         return WARAXE_MAX_MS;
      } else if (zweihanderSlashes(weapon)) {
         return 1575L;
      } else if (weapon.m_41720_() instanceof ZweihanderItem) {
         return 1100L;
      } else if (weapon.m_41720_() instanceof LongswordItem) {
         return LONGSWORD_MAX_MS;
      } else {
         return weapon.m_41720_() instanceof DaggerItem ? DAGGER_MAX_MS : SWORD_MAX_MS;
      }
   }

   // Lower bound on swing duration, chosen in the same order as maxDuration.
   private static long minDuration(ItemStack weapon) {
      if (trident(weapon)) {
         return TRIDENT_MIN_MS;
      } else if (axe(weapon)) {
         return AXE_MIN_MS;
      } else if (weapon.m_41720_() instanceof WaraxeItem) {
         return WARAXE_MIN_MS;
      } else if (zweihanderSlashes(weapon)) {
         return 1350L;
      } else if (weapon.m_41720_() instanceof ZweihanderItem) {
         return ZWEIHANDER_MIN_MS;
      } else if (weapon.m_41720_() instanceof LongswordItem) {
         return LONGSWORD_MIN_MS;
      } else {
         return weapon.m_41720_() instanceof DaggerItem ? DAGGER_MIN_MS : SWORD_MIN_MS;
      }
   }

   // Each call returns a new vector because callers transform it or add to it in place.
   static Vector3f bladeBase(ItemStack weapon) {
      return new Vector3f(
         trident(weapon) ? TRIDENT_HEAD_BASE : (axe(weapon) ? AXE_HEAD_BASE : (weapon.m_41720_() instanceof WaraxeItem ? WARAXE_HEAD_BASE : (weapon.m_41720_() instanceof ZweihanderItem ? ZWEI_BLADE_BASE : BLADE_BASE)))
      );
   }

   static Vector3f bladeTip(ItemStack weapon) {
      return new Vector3f(
         trident(weapon) ? TRIDENT_HEAD_TIP : (axe(weapon) ? AXE_HEAD_TIP : (weapon.m_41720_() instanceof WaraxeItem ? WARAXE_HEAD_TIP : (weapon.m_41720_() instanceof ZweihanderItem ? ZWEI_BLADE_TIP : BLADE_TIP)))
      );
   }

   // Pivot for swing scaling and for the half-sword shift: the waraxe's first-person grip, the
   // zweihander's guard, or else the regular grip.
   static Vector3f firstPersonGrip(ItemStack weapon) {
      if (weapon.m_41720_() instanceof WaraxeItem) {
         return new Vector3f(WARAXE_FIRST_PERSON_GRIP);
      } else {
         return weapon.m_41720_() instanceof ZweihanderItem ? new Vector3f(ZWEI_GUARD) : grip(weapon);
      }
   }

   static Vector3f halfSwordGrip() {
      return new Vector3f(ZWEI_HALF_GRIP);
   }

   static Vector3f grip(ItemStack weapon) {
      return trident(weapon)
         ? new Vector3f(TRIDENT_GRIP)
         : new Vector3f(weapon.m_41720_() instanceof WaraxeItem ? WARAXE_GRIP : (weapon.m_41720_() instanceof ZweihanderItem ? ZWEI_GRIP : GRIP));
   }

   // Any weapon other than a waraxe gets the zweihander's upper handle point.
   static Vector3f upperGrip(ItemStack weapon) {
      return new Vector3f(weapon.m_41720_() instanceof WaraxeItem ? WARAXE_UPPER_GRIP : ZWEI_UPPER_HANDLE);
   }

   // Idle time after which the combo restarts: twice the weapon's attack delay (ticks × 50 ms)
   // plus 500 ms, never below 1500 ms; a 20-tick delay gives 2500 ms.
   private static long comboGapMs(LocalPlayer player) {
      return Math.max(1500L, (long)(player.m_36333_() * 50.0F * 2.0F) + 500L);
   }

   private static HandSwing swingOf(InteractionHand hand) {
      return hand == InteractionHand.MAIN_HAND ? MAIN_SWING : OFF_SWING;
   }

   private static PendingHit pendingOf(InteractionHand hand) {
      return hand == InteractionHand.MAIN_HAND ? MAIN_PENDING : OFF_PENDING;
   }

   // Arms the hand's pending hit with the crosshair entity id, or -1 when not aiming at an entity;
   // charge is reset here, and releaseCharge sets it after this call.
   private static void setPending(InteractionHand hand, Swing swing, byte kind, HitResult hit, long now) {
      PendingHit pending = pendingOf(hand);
      pending.waiting = true;
      pending.crosshair = hit instanceof EntityHitResult entityHit ? entityHit.m_82443_().m_19879_() : -1;
      pending.madeMs = now;
      pending.swing = swing;
      pending.kind = kind;
      pending.charge = 0.0F;
   }

   // Lands an unresolved hit before its hand starts a new swing, so the next setPending cannot
   // overwrite a hit that was never sent.
   private static void landIfWaiting(Minecraft mc, InteractionHand hand) {
      if (pendingOf(hand).waiting) {
         landPendingAttack(mc, hand);
      }
   }

   // Uniform over 3..8, since nextInt(6) gives 0..5.
   private static int nextXCutGap() {
      return X_CUT_MIN + RANDOM.nextInt(X_CUT_MAX - X_CUT_MIN + 1);
   }

   @SubscribeEvent
   public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
      if (Minecraft.m_91087_().f_91074_ == null || Features.on(swingFeature(Minecraft.m_91087_().f_91074_.m_21205_()))) {
         Minecraft mc = Minecraft.m_91087_();
         LocalPlayer player = mc.f_91074_;
         if (event.isAttack() && player != null) {
            HitResult hit = mc.f_91077_;
            if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
               // The hand that would swing: the alternating dual hand, or the main hand.
               InteractionHand hand = DualWield.isDualWielding(player) ? nextDualHand : InteractionHand.MAIN_HAND;
               if (SwingHits.swingsLikeSword(player.m_21120_(hand))) {
                  // Locked: the click is kept for onClientTickStart rather than dropped.
                  if (swingLocked(hand, System.currentTimeMillis())) {
                     queuedAttackMs = System.currentTimeMillis();
                     event.setCanceled(true);
                     event.setSwingHand(false);
                  } else if (attack(mc, player)) {
                     event.setCanceled(true);
                     event.setSwingHand(false);
                  }
               }
            }
         }
      }
   }

   // A hand is locked while it shows a held pose other than GUARD, while a dual-wield partner has
   // not passed its hit time plus DUAL_STAGGER, or until its own timed swing reaches the hold
   // frame; from the hold frame on, a new click chains into the next swing.
   private static boolean swingLocked(InteractionHand hand, long now) {
      HandSwing own = swingOf(hand);
      if (own.active && isHeld(own.swing) && own.swing != GUARD) {
         return true;
      } else {
         LocalPlayer player = Minecraft.m_91087_().f_91074_;
         if (player != null && DualWield.isDualWielding(player)) {
            InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            HandSwing otherSwing = swingOf(other);
            if (otherSwing.active && !isHeld(otherSwing.swing) && otherSwing.progressAt(now) < otherSwing.swing.hitTime() + DUAL_STAGGER) {
               return true;
            }
         }

         // GUARD never locks, so half-sword thrusts can always start from it.
         return own.active && own.swing != GUARD && own.progressAt(now) < own.swing.times()[own.swing.holdIndex()];
      }
   }

   // Tries to start the next swing for the hand in turn. It returns true when the click is
   // consumed, including when the weapon lacks stamina and nothing happens, and false when the
   // item does not swing like a sword or the projected strength is too low.
   private static boolean attack(Minecraft mc, LocalPlayer player) {
      HitResult hit = mc.f_91077_;
      boolean dual = DualWield.isDualWielding(player);
      InteractionHand hand = dual ? nextDualHand : InteractionHand.MAIN_HAND;
      ItemStack stack = player.m_21120_(hand);
      if (!SwingHits.swingsLikeSword(stack)) {
         return false;
      } else if (outOfStamina(stack)) {
         return true;
      } else {
         long now = System.currentTimeMillis();
         // Daggers and zweihanders may swing at a lower projected damage share.
         float slowLimit = !(stack.m_41720_() instanceof DaggerItem) && !(stack.m_41720_() instanceof ZweihanderItem) ? MIN_DAMAGE_SHARE : DAGGER_MIN_DAMAGE_SHARE;
         boolean zwei = stack.m_41720_() instanceof ZweihanderItem && !(stack.m_41720_() instanceof WaraxeItem) && !zweihanderSlashes(stack);
         // Spinning zweihanders ignore the click rhythm and always use 1100 ms before attack-speed
         // skills.
         long measuredDuration = zwei ? quickened(1100L, stack) : nextDuration(stack, dual, now);
         // Projects attack strength to the moment the hit lands, using the time to FOREHAND's hit
         // in ticks: 850 ms × 0.48 / 50 = 8.16 ticks.
         float attackScale = player.m_36403_(measuredDuration * FOREHAND.hitTime() / 50.0F);
         // A scale of 0.5 gives 0.2 + 0.8 × 0.25 = 0.4, exactly enough for a sword.
         float strength = 0.2F + 0.8F * attackScale * attackScale;
         if (strength < slowLimit) {
            return false;
         } else {
            boolean takeXCut = false;
            // Dual wielding alternates hands and counts down to the next X_CUT, using the
            // main-hand weapon's X-cut setting: 0 disables it, 1 draws random gaps of 3 to 8, and
            // larger values cap the countdown so the cut fires every that many attacks.
            if (dual) {
               nextDualHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
               int xCutEvery = WeaponChoices.every(WeaponChoices.Special.X_CUT, player.m_21205_());
               if (xCutEvery != 1) {
                  // Clamping first makes a shortened setting take effect at once.
                  attacksUntilXCut = Math.min(attacksUntilXCut, xCutEvery);
               }

               // When the countdown reaches zero, this attack becomes a shared X_CUT and the
               // countdown restarts.
               if (xCutEvery != 0 && --attacksUntilXCut <= 0) {
                  takeXCut = true;
                  attacksUntilXCut = xCutEvery == 1 ? nextXCutGap() : xCutEvery;
               }
            }

            boolean chargingSlam = startSwings(player, stack, hand, dual, takeXCut, measuredDuration, now);
            // chargeStartMs equals now only when startSwings has just begun a charged-slam raise;
            // no hit is armed until the charge is released.
            if (chargeStartMs != 0L && chargeStartMs == now) {
               player.m_36334_();
               return true;
            } else {
               Swing pending = swingOf(hand).swing;
               // Hit kind sent to the server: 5 for a shared dual slam, 2 for any other shared
               // dual swing, 3 for a solo slam, 6 for a twirl, 1 for an X_CUT or a non-trident
               // thrust, and 0 otherwise; releaseCharge uses 4.
               byte kind = (byte)(
                  chargingSlam
                     ? (pending == SLAM ? 5 : 2)
                     : (pending == SLAM ? 3 : (pending == TWIRL ? 6 : (pending != THRUST || trident(stack) ? (pending == X_CUT ? 1 : 0) : 1)))
               );
               // Shared swings record their single hit on the main hand.
               InteractionHand pendingHand = chargingSlam ? InteractionHand.MAIN_HAND : hand;
               setPending(pendingHand, pending, kind, hit, now);
               // Starts the local arm swing and resets the attack cooldown; the server swing
               // packet follows only when landPendingAttack sends the hit.
               player.m_21011_(pendingHand, false);
               player.m_36334_();
               return true;
            }
         }
      }
   }

   // Predicts a duration from the click rhythm: the weapon maximum after a long gap, otherwise the
   // running average moved 30% toward this gap. Dual wielding doubles it, since each hand swings
   // on every other click, and daggers stretch it 15%. The result is 90% of that, clamped to the
   // weapon range and shortened by skills. Sword example: an average of 850 and a gap of 600 give
   // 775, which is 697 after the fill and is clamped up to 800.
   private static long nextDuration(ItemStack weapon, boolean dual, long now) {
      long max = maxDuration(weapon);
      long gap = now - lastStartMs;
      float target = gap > RHYTHM_GAP_MS ? (float)max : Mth.m_14179_(RHYTHM_ADAPT, averageInterval, (float)gap);
      if (dual) {
         target *= 2.0F;
      }

      if (weapon.m_41720_() instanceof DaggerItem) {
         target *= DAGGER_SLOWER;
      }

      long duration = Math.max(minDuration(weapon), Math.min(max, (long)(target * CLICK_FILL)));
      return quickened(duration, weapon);
   }

   // Divides by the skill attack-speed factor and keeps at least 1 ms; with no player the time is
   // unchanged.
   private static long quickened(long ms, ItemStack weapon) {
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      return player == null ? ms : Math.max(1L, (long)((float)ms / SkillEffects.attackSpeedFactor(player, weapon)));
   }

   private static long swingLength(Swing swing, ItemStack weapon, long duration) {
      return swing == THRUST && Skills.has(weapon, SkillTree.Upgrade.QUICK_JAB) ? (long)((float)duration / QUICK_JAB) : duration;
   }

   @Nullable
   private static Swing dualSpecial(LocalPlayer player, int n, boolean xCut) {
      ItemStack main = player.m_21205_();
      ItemStack off = player.m_21206_();
      Swing mainSpecial = special(
         n, WeaponChoices.every(WeaponChoices.Special.SLAM, main), WeaponChoices.every(WeaponChoices.Special.THRUST, main)
      );
      Swing offSpecial = special(n, WeaponChoices.every(WeaponChoices.Special.SLAM, off), WeaponChoices.every(WeaponChoices.Special.THRUST, off));
      boolean lightGrip = main.m_41720_() instanceof DaggerItem || off.m_41720_() instanceof DaggerItem;
      if (lightGrip && mainSpecial == SLAM) {
         mainSpecial = null;
      }

      if (lightGrip && offSpecial == SLAM) {
         offSpecial = null;
      }

      if (!ClientStamina.canAfford(15.0F)) {
         if (mainSpecial == SLAM) {
            mainSpecial = null;
         }

         if (offSpecial == SLAM) {
            offSpecial = null;
         }
      }

      Swing fire = mainSpecial != null ? mainSpecial : offSpecial;
      Swing later = mainSpecial != null && offSpecial != null && offSpecial != mainSpecial ? offSpecial : null;
      if (xCut) {
         if (fire != null) {
            deferredDualSpecial = fire;
         }

         return null;
      } else {
         if (fire == null) {
            fire = deferredDualSpecial;
            deferredDualSpecial = null;
         } else if (later != null) {
            deferredDualSpecial = later;
         }

         return fire;
      }
   }

   // Updates rhythm and combo state, then starts the swing. It returns true when a special or
   // X_CUT plays on both hands at once, and false when one hand swings or a charged slam begins
   // raising.
   private static boolean startSwings(LocalPlayer player, ItemStack weapon, InteractionHand hand, boolean dual, boolean xCut, long duration, long now) {
      long gap = now - lastStartMs;
      // The same rhythm average that nextDuration previewed, now stored.
      averageInterval = gap > RHYTHM_GAP_MS ? (float)maxDuration(weapon) : Mth.m_14179_(RHYTHM_ADAPT, averageInterval, (float)gap);
      // The combo restarts at 1 after an idle gap longer than comboGapMs and advances otherwise;
      // solo combos wrap after their detected loop length.
      comboStep = gap > comboGapMs(player) ? 1 : comboStep + 1;
      if (!dual && comboStep > loopLength(weapon)) {
         comboStep = 1;
      }

      lastStartMs = now;
      // Zweihanders other than waraxes get no random variation, daggers get double, and everything
      // else gets 1.
      float variation = weapon.m_41720_() instanceof ZweihanderItem && !(weapon.m_41720_() instanceof WaraxeItem) ? 0.0F : (weapon.m_41720_() instanceof DaggerItem ? DAGGER_VARIATION : 1.0F);
      if (dual) {
         // The two hands take turns sitting 0.08 lower.
         mainHandHigher = !mainHandHigher;
         MAIN_SWING.level = mainHandHigher ? 0.0F : -DUAL_LEVEL_GAP;
         OFF_SWING.level = mainHandHigher ? -DUAL_LEVEL_GAP : 0.0F;
      } else {
         MAIN_SWING.level = 0.0F;
         OFF_SWING.level = 0.0F;
      }

      // X-cut steps always share X_CUT; other dual steps may share a special, and otherwise the
      // hand in turn swings a FOREHAND alone.
      Swing sharedSwing = xCut ? X_CUT : (dual ? dualSpecial(player, comboStep, false) : null);
      if (xCut && dual) {
         // Called again with xCut set so this step's own special is deferred rather than lost.
         dualSpecial(player, comboStep, true);
      }

      Minecraft mc = Minecraft.m_91087_();
      // Both hands restart together, so both unresolved hits must land first.
      if (sharedSwing != null) {
         landIfWaiting(mc, InteractionHand.MAIN_HAND);
         landIfWaiting(mc, InteractionHand.OFF_HAND);
         duration = swingLength(sharedSwing, weapon, duration);
         MAIN_SWING.start(sharedSwing, duration, now, variation);
         OFF_SWING.start(sharedSwing, duration, now, variation);
         queueSwingSound(sharedSwing, weapon, duration, now);
         return true;
      } else {
         landIfWaiting(mc, hand);
         Swing swing = dual ? FOREHAND : comboSwing(weapon, comboStep);
         // Charged slam: the hand raises for up to 3 s and the server is told a charge began; the
         // slam itself starts in releaseCharge with the stored duration.
         if (swing == SLAM && WeaponChoices.chargeSlam(weapon)) {
            swingOf(hand).start(RAISE, CHARGE_MAX_MS, now, 0.0F);
            chargeStartMs = now;
            BowbashMod.PACKET_HANDLER.sendToServer(new SkillEffects.SkillStateMessage((byte)0, 1));
            chargeDuration = duration;
            return false;
         } else {
            duration = swingLength(swing, weapon, duration);
            // Clears the charge flag so the trident renderer draws an ordinary slam.
            if (swing == SLAM) {
               slamFromCharge = false;
            }

            swingOf(hand).start(swing, duration, now, variation);
            queueSwingSound(swing, weapon, duration, now);
            return false;
         }
      }
   }

   @SubscribeEvent
   public static void onFov(ViewportEvent.ComputeFov event) {
      if (chargeStartMs != 0L && event.usedConfiguredFov()) {
         float charge = Mth.m_14036_((System.currentTimeMillis() - chargeStartMs) / 3000.0F, 0.0F, 1.0F);
         event.setFOV(event.getFOV() * (1.0 - CHARGE_ZOOM * charge * charge));
      }
   }

   // Ends the charge and tells the server it stopped. If the main hand is still raising with a
   // sword-like weapon, the raise turns into a SLAM that carries the charge fraction as kind 4;
   // otherwise the raise is dropped.
   private static void releaseCharge(Minecraft mc, LocalPlayer player, long now) {
      float charge = Mth.m_14036_((now - chargeStartMs) / 3000.0F, 0.0F, 1.0F);
      // Cleared first so the tick handler stops treating the player as charging even when no slam
      // follows.
      chargeStartMs = 0L;
      BowbashMod.PACKET_HANDLER.sendToServer(new SkillEffects.SkillStateMessage((byte)0, 0));
      ItemStack stack = player.m_21205_();
      if (SwingHits.swingsLikeSword(stack) && MAIN_SWING.active && MAIN_SWING.swing == RAISE) {
         MAIN_SWING.start(SLAM, chargeDuration, now, 0.0F);
         slamFromCharge = true;
         queueSwingSound(SLAM, stack, chargeDuration, now);
         byte kind = 4;
         setPending(InteractionHand.MAIN_HAND, SLAM, kind, mc.f_91077_, now);
         MAIN_PENDING.charge = charge;
         player.m_21011_(InteractionHand.MAIN_HAND, false);
         player.m_36334_();
      } else {
         if (MAIN_SWING.active && MAIN_SWING.swing == RAISE) {
            MAIN_SWING.active = false;
         }
      }
   }

   // Chooses the swing sound and schedules it at the earlier of trail start and hit time, so a
   // FOREHAND of 850 ms plays at 0.34 × 850 = 289 ms. Light swords get forehand or backhand sounds
   // except on slams and spins, while axes, longswords and zweihanders get the heavy swing.
   private static void queueSwingSound(Swing swing, ItemStack weapon, long duration, long now) {
      // Reset here; playDashSwing sets it again after this call.
      queuedFromDash = false;
      queuedSwingSound = trident(weapon) && swing == THRUST
         ? BowbashSounds.SPEAR_THRUST
         : (
            swing == TWIRL
               ? BowbashSounds.SPEAR_TWIRL
               : (
                  swing == THRUST
                     ? BowbashSounds.THRUST
                     : (
                        weapon.m_41720_() instanceof DaggerItem
                           ? BowbashSounds.DAGGER_SWING
                           : (
                              !axe(weapon)
                                    && !(weapon.m_41720_() instanceof LongswordItem)
                                    && !(weapon.m_41720_() instanceof ZweihanderItem)
                                    && swing != SLAM
                                    && swing != SPIN
                                    && swing != SPIN_LOOP
                                 ? (swing == BACKHAND ? BowbashSounds.SWORD_BACKHAND : BowbashSounds.SWORD_SWING)
                                 : BowbashSounds.HEAVY_SWING
                           )
                     )
               )
         );
      swingSoundAtMs = now + (long)(Math.min(swing.trailStart(), swing.hitTime()) * duration);
   }

   // Plays the queued sound once its time arrives, at a pitch between 0.92 and 1.08, and relays it
   // through Puppets unless it came from a dash.
   private static void playQueuedSwingSound(long now) {
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      if (queuedSwingSound != null && now >= swingSoundAtMs && player != null) {
         float pitch = 0.92F + RANDOM.nextFloat() * 0.16F;
         player.m_9236_()
            .m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), queuedSwingSound, SoundSource.PLAYERS, 0.8F, pitch, false);
         if (!queuedFromDash) {
            Puppets.relaySound(queuedSwingSound, 0.8F, pitch);
         }

         queuedSwingSound = null;
      }
   }

   @SubscribeEvent
   public static void onClientTickStart(TickEvent.ClientTickEvent event) {
      Minecraft mc = Minecraft.m_91087_();
      LocalPlayer player = mc.f_91074_;
      if (event.phase == TickEvent.Phase.START && player != null && mc.f_91080_ == null) {
         if (ZweihanderItem.isHalfSwording(player)) {
            // Drains every buffered attack click, each one trying a thrust.
            while (mc.f_91066_.f_92096_.m_90859_()) {
               halfSwordThrust(mc, player);
            }
         } else if (chargeStartMs != 0L) {
            long now = System.currentTimeMillis();
            if (!mc.f_91066_.f_92096_.m_90857_() || now - chargeStartMs >= CHARGE_MAX_MS) {
               releaseCharge(mc, player, now);
            }
         } else {
            if (queuedAttackMs != 0L) {
               long now = System.currentTimeMillis();
               InteractionHand hand = DualWield.isDualWielding(player) ? nextDualHand : InteractionHand.MAIN_HAND;
               HitResult hit = mc.f_91077_;
               // A queued click expires after 700 ms, or once the crosshair rests on a block.
               if (now - queuedAttackMs > QUEUE_MS || hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                  queuedAttackMs = 0L;
               } else if (!swingLocked(hand, now)) {
                  queuedAttackMs = 0L;
                  attack(mc, player);
               }
            }

            // Continuous blows: holding attack with the upgrade attacks again whenever the hand
            // unlocks and attack strength, read half a tick ahead, is at least 0.95.
            if (mc.f_91066_.f_92096_.m_90857_() && queuedAttackMs == 0L && Skills.has(player.m_21205_(), SkillTree.Upgrade.CONTINUOUS_BLOWS)) {
               long now = System.currentTimeMillis();
               HitResult hit = mc.f_91077_;
               InteractionHand hand = DualWield.isDualWielding(player) ? nextDualHand : InteractionHand.MAIN_HAND;
               if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
                  if (!swingLocked(hand, now) && player.m_36403_(0.5F) >= CONTINUOUS_CHARGE) {
                     attack(mc, player);
                  }
               }
            }

            boolean waraxe = player.m_21205_().m_41720_() instanceof WaraxeItem;
            // A waraxe spin stops when the held item is no longer a waraxe, attack is released, or
            // the fifth loop has run.
            if (waraxeSpinning && (!waraxe || !mc.f_91066_.f_92096_.m_90857_() || waraxeSpins >= WARAXE_MAX_SPINS)) {
               endWaraxeSpin();
            }

            // While attack is held, a spinning weapon restarts its spin loop once the loop passes
            // 0.8 progress; each restart begins again at progress 0, so this fires once per loop.
            if (mc.f_91066_.f_92096_.m_90857_() && player.m_21205_().m_41720_() instanceof ZweihanderItem && MAIN_SWING.active) {
               float progress = MAIN_SWING.progressAt(System.currentTimeMillis());
               boolean spinNow = MAIN_SWING.swing == SPIN && progress >= SPIN_FIRST_AT || MAIN_SWING.swing == SPIN_LOOP && progress >= SPIN_LOOP_AT;
               // Waraxes only start spinning after an X_CUT passes 0.53 progress and while
               // comboStep is not 0, which blocks a second spin from the same X_CUT after
               // endWaraxeSpin.
               if (waraxe) {
                  if (MAIN_SWING.swing == X_CUT && progress >= X_CUT.hitTime() + WARAXE_SPIN_AFTER && !waraxeSpinning && comboStep != 0) {
                     waraxeSpinning = true;
                     waraxeSpins = 0;
                     spinNow = true;
                  } else if (!waraxeSpinning) {
                     // Outside a waraxe spin, the SPIN checks above do not apply to waraxes.
                     spinNow = false;
                  }
               }

               if (spinNow) {
                  if (waraxe) {
                     waraxeSpins++;
                  }

                  continueSpin(mc, player);
               }
            }
         }
      }
   }

   // Zeroing comboStep makes the next attack start a new combo at step 1.
   private static void endWaraxeSpin() {
      waraxeSpinning = false;
      waraxeSpins = 0;
      comboStep = 0;
   }

   // Starts another SPIN_LOOP chained from the current pose, unless the crosshair is on a block or
   // stamina is short; the previous loop's hit lands first, and the new hit is armed as kind 0.
   private static void continueSpin(Minecraft mc, LocalPlayer player) {
      HitResult hit = mc.f_91077_;
      if ((hit == null || hit.m_6662_() != HitResult.Type.BLOCK) && !outOfStamina(player.m_21205_())) {
         landIfWaiting(mc, InteractionHand.MAIN_HAND);
         long now = System.currentTimeMillis();
         lastStartMs = now;
         long duration = quickened(SPIN_LOOP_MS, player.m_21205_());
         MAIN_SWING.start(SPIN_LOOP, duration, now, 0.0F);
         queueSwingSound(SPIN_LOOP, player.m_21205_(), duration, now);
         player.m_21011_(InteractionHand.MAIN_HAND, false);
         player.m_36334_();
         setPending(InteractionHand.MAIN_HAND, SPIN_LOOP, (byte)0, hit, now);
      }
   }

   // Zweihanders need 10 stamina and longswords 5 to swing at all; other weapons never run out.
   private static boolean outOfStamina(ItemStack weapon) {
      if (weapon.m_41720_() instanceof ZweihanderItem) {
         return !ClientStamina.canAfford(10.0F);
      } else {
         return weapon.m_41720_() instanceof LongswordItem && !ClientStamina.canAfford(5.0F);
      }
   }

   // Stamina needed for a slam step: 15, or 5 when the slam is charged, plus 5 for longswords, so
   // an uncharged longsword slam needs 20.
   private static boolean slamAffordable(ItemStack weapon) {
      float cost = WeaponChoices.chargeSlam(weapon) ? 5.0F : 15.0F;
      if (weapon.m_41720_() instanceof LongswordItem) {
         cost += 5.0F;
      }

      return ClientStamina.canAfford(cost);
   }

   // Half-sword thrust from the guard. It lands any previous hit, then starts THRUST and arms its
   // hit if the crosshair is not on a block and attack strength at the hit (850 ms × 0.4 = 340 ms,
   // or 6.8 ticks) would reach 0.5.
   private static void halfSwordThrust(Minecraft mc, LocalPlayer player) {
      landIfWaiting(mc, InteractionHand.MAIN_HAND);
      HitResult hit = mc.f_91077_;
      if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK) {
         long now = System.currentTimeMillis();
         long duration = quickened(HALF_SWORD_DURATION_MS, player.m_21205_());
         float attackScale = player.m_36403_(duration * THRUST.hitTime() / 50.0F);
         if (!(attackScale < HALF_SWORD_MIN_CHARGE)) {
            lastStartMs = now;
            MAIN_SWING.start(THRUST, duration, now, 0.0F);
            queueSwingSound(THRUST, player.m_21205_(), duration, now);
            player.m_21011_(InteractionHand.MAIN_HAND, false);
            player.m_36334_();
            setPending(InteractionHand.MAIN_HAND, THRUST, (byte)0, hit, now);
         }
      }
   }

   @SubscribeEvent
   public static void onMovementInput(MovementInputUpdateEvent event) {
      if (ZweihanderItem.isHalfSwording(event.getEntity()) && !event.getEntity().m_20159_()) {
         Input input = event.getInput();
         input.f_108566_ /= 0.2F;
         input.f_108567_ /= 0.2F;
      }
   }

   @SubscribeEvent
   public static void onClientTick(TickEvent.ClientTickEvent event) {
      if (event.phase == TickEvent.Phase.END) {
         long now = System.currentTimeMillis();
         playQueuedSwingSound(now);

         for (InteractionHand hand : InteractionHand.values()) {
            PendingHit pending = pendingOf(hand);
            if (pending.waiting) {
               HandSwing own = swingOf(hand);
               if (own.active && own.progressAt(now) >= own.swing.hitTime() || now - pending.madeMs > PENDING_TIMEOUT_MS) {
                  landPendingAttack(Minecraft.m_91087_(), hand);
               }
            }
         }
      }
   }

   // Looks for a top face 1.8 blocks ahead of the feet along the view yaw, whose forward direction
   // is (-sin, cos) on x/z, tracing from 1 block above to 3 below, and sends any hit point to the
   // server as a slam impact.
   private static void crackGround(Minecraft mc, LocalPlayer player) {
      float yaw = player.m_146908_() * (float) (Math.PI / 180.0);
      Vec3 foot = player.m_20182_().m_82520_(-Mth.m_14031_(yaw) * SLAM_GROUND_AHEAD, 0.0, Mth.m_14089_(yaw) * SLAM_GROUND_AHEAD);
      Vec3 upper = foot.m_82520_(0.0, 1.0, 0.0);
      Vec3 lower = foot.m_82492_(0.0, SLAM_GROUND_DEPTH, 0.0);
      BlockHitResult found = player.m_9236_()
         .m_45547_(new ClipContext(upper, lower, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
      if (found.m_6662_() == HitResult.Type.BLOCK && found.m_82434_() == Direction.UP) {
         BowbashMod.PACKET_HANDLER
            .sendToServer(new SlamImpactMessage(found.m_82450_().f_82479_, found.m_82450_().f_82480_, found.m_82450_().f_82481_));
      }
   }

   // Sends one pending hit: it clears the waiting flag first so the hit fires once, cracks the
   // ground for a slam, sends the targets with kind and charge, then sends the vanilla swing
   // packet for one hand, or both hands for a shared swing. Nothing is sent if the player is gone,
   // dead, or no longer holds a sword-like item in that hand.
   private static void landPendingAttack(Minecraft mc, InteractionHand pendingHand) {
      PendingHit pending = pendingOf(pendingHand);
      pending.waiting = false;
      LocalPlayer player = mc.f_91074_;
      if (player != null && mc.m_91403_() != null && player.m_6084_() && SwingHits.swingsLikeSword(player.m_21120_(pendingHand))) {
         boolean overhead = SwingHits.bothBlades(pending.kind);
         boolean slam = pending.kind == 3 || pending.kind == 4;
         // The ground cracks for a solo or charged slam (kind 3 or 4) when it is two-handed, or
         // for a shared dual slam (kind 5).
         if (pending.swing == SLAM && (slam && SwingHits.slamTwoHanded(player) || pending.kind == 5)) {
            crackGround(mc, player);
         }

         int[] targets = hitboxTargets(player, pending.swing, pending.crosshair);
         // The off-hand flag is set only for a single off-hand swing, never for a shared one.
         BowbashMod.PACKET_HANDLER
            .sendToServer(new SwingHits.SwingHitMessage(targets, !overhead && pendingHand == InteractionHand.OFF_HAND, pending.kind, pending.charge));
         mc.m_91403_().m_104955_(new ServerboundSwingPacket(overhead ? InteractionHand.MAIN_HAND : pendingHand));
         if (overhead) {
            mc.m_91403_().m_104955_(new ServerboundSwingPacket(InteractionHand.OFF_HAND));
         }
      }
   }

   // Half-angles in degrees (yaw, pitch) and a reach multiplier.
   private static float[] hitboxOf(Swing swing) {
      // Spins use 180 degrees, which covers every direction; thrusts are narrow but reach 15%
      // farther.
      if (swing == SLAM) {
         return new float[]{18.0F, 70.0F, 1.0F};
      } else if (swing == THRUST) {
         return new float[]{10.0F, 10.0F, 1.15F};
      } else if (swing == X_CUT || axeChop(swing)) {
         return new float[]{50.0F, 50.0F, 1.0F};
      } else if (swing == TWIRL) {
         return new float[]{75.0F, 45.0F, 1.1F};
      } else {
         return swing != SPIN && swing != SPIN_LOOP ? new float[]{60.0F, 35.0F, 1.0F} : new float[]{180.0F, 40.0F, 1.0F};
      }
   }

   // Lists up to 8 entity ids the swing hits, nearest first. Candidates must lie within reach ×
   // multiplier + 0.3 of the eye, measured to the nearest point of their box, and tame animals the
   // player owns are skipped. The crosshair entity always counts. Others must fall inside the
   // swing's angular box, widened by their own angular size, with no block between eye and centre,
   // and axe chops hit only the crosshair entity.
   private static int[] hitboxTargets(LocalPlayer player, Swing swing, int crosshairId) {
      float[] box = hitboxOf(swing);
      // With reach 3 and a thrust: 3 × 1.15 + 0.3 = 3.75 blocks.
      double range = player.m_21133_(ForgeMod.ENTITY_REACH.get()) * box[2] + HITBOX_SLACK;
      Vec3 eye = player.m_146892_();
      List<Entity> hits = new ArrayList<>();

      for (Entity candidate : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(range), entity -> {
         if (entity.m_6084_() && entity.m_6097_() && !entity.m_5833_() && entity.m_6087_() && !entity.m_20365_(player)) {
            return !(entity instanceof TamableAnimal tame) ? true : !tame.m_21830_(player);
         } else {
            return false;
         }
      })) {
         AABB bounds = candidate.m_20191_();
         if (!(bounds.m_272282_(eye) > range * range)) {
            boolean isCrosshair = candidate.m_19879_() == crosshairId;
            if (axeChop(swing) && !isCrosshair) {
               continue;
            }

            if (!isCrosshair) {
               Vec3 toTarget = bounds.m_82399_().m_82546_(eye);
               double distance = toTarget.m_82553_();
               // Angular half-size of the target: a 0.6-wide box 2 blocks away adds atan(0.3 / 2)
               // ≈ 8.5 degrees of yaw tolerance.
               double halfWidth = Math.toDegrees(Math.atan2(bounds.m_82362_() * 0.5, distance));
               double halfHeight = Math.toDegrees(Math.atan2(bounds.m_82376_() * 0.5, distance));
               // Yaw and pitch follow Minecraft's convention: yaw from atan2(-x, z), and pitch
               // positive when looking down, hence the negation.
               double targetYaw = Math.toDegrees(Math.atan2(-toTarget.f_82479_, toTarget.f_82481_));
               double targetPitch = -Math.toDegrees(
                  Math.atan2(toTarget.f_82480_, Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_))
               );
               // The yaw difference is wrapped into -180..180 before comparing.
               if (Math.abs(Mth.m_14175_(targetYaw - player.m_146908_())) > box[0] + halfWidth) {
                  continue;
               }

               if (Math.abs(targetPitch - player.m_146909_()) > box[1] + halfHeight) {
                  continue;
               }

               BlockHitResult wall = player.m_9236_().m_45547_(new ClipContext(eye, bounds.m_82399_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
               if (wall.m_6662_() != HitResult.Type.MISS) {
                  continue;
               }
            }

            hits.add(candidate);
         }
      }

      // Sorting nearest first means the 8-target cap keeps the closest.
      hits.sort(Comparator.comparingDouble(entity -> entity.m_20191_().m_272282_(eye)));
      return hits.stream().limit(8L).mapToInt(Entity::m_19879_).toArray();
   }

   // While half-swording, the main hand returns to GUARD whenever it is idle, shows another swing,
   // or has a thrust at its hold frame (0.5); leaving the half-sword stance drops the guard.
   static void updateGuard(Player player, long now) {
      HandSwing main = MAIN_SWING;
      if (ZweihanderItem.isHalfSwording(player)) {
         boolean finished = main.swing == THRUST && main.progressAt(now) >= THRUST.times()[THRUST.holdIndex()];
         if (!main.active || finished || main.swing != THRUST && main.swing != GUARD) {
            main.start(GUARD, GUARD_BLEND_MS, now, 0.0F);
         }
      } else if (main.swing == GUARD) {
         main.active = false;
      }
   }

   @Nullable
   public static float[] thirdPersonPose(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      if (!own.active) {
         return null;
      } else {
         float progress = own.progressAt(System.currentTimeMillis());
         if (isHeld(own.swing)) {
            return sample(own, Mth.m_14036_(progress, 0.0F, 1.0F));
         } else {
            return progress >= 1.0F ? null : sample(own, Math.max(0.0F, progress));
         }
      }
   }

   // Trail visibility from 0 to 1 using the same ramps as renderTrail: FOREHAND at progress 0.37
   // gives (0.37 - 0.34) / 0.06 = 0.5.
   static float trailStrength(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      if (own.active && !isHeld(own.swing)) {
         float progress = own.progressAt(System.currentTimeMillis());
         return progress >= 1.0F
            ? 0.0F
            : Mth.m_14036_((progress - own.swing.trailStart()) / TRAIL_FADE, 0.0F, 1.0F) * Mth.m_14036_((own.swing.trailEnd() - progress) / TRAIL_FADE, 0.0F, 1.0F);
      } else {
         return 0.0F;
      }
   }

   // Trail age span of 10% of the swing's duration, for example 85 ms for 850 ms.
   static long trailMs(InteractionHand hand) {
      return (long)(TRAIL_LENGTH * swingOf(hand).durationMs);
   }

   static int trailColorOf(ItemStack stack) {
      Minecraft mc = Minecraft.m_91087_();
      return trailColor(stack, mc.m_91291_().m_174264_(stack, mc.f_91073_, mc.f_91074_, 0));
   }

   // True during a slam, a plunge or a charge raise.
   static boolean slamming(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      return own.active && (own.swing == SLAM && own.progressAt(System.currentTimeMillis()) < 1.0F || own.swing == PLUNGE || own.swing == RAISE);
   }

   static boolean forehanding(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      return own.active && own.swing == FOREHAND;
   }

   static boolean backhanding(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      return own.active && own.swing == BACKHAND;
   }

   // Grip blend for slashes: 1 up to the chain frame, then easing by smoothstep to 0 at trail
   // start. FOREHAND eases between 0.26 and 0.34, so progress 0.30 gives t = 0.5 and a blend of
   // 0.5.
   static float slashGrip(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      if (own.active && (own.swing == FOREHAND || own.swing == BACKHAND)) {
         float progress = own.progressAt(System.currentTimeMillis());
         float ready = own.swing.times()[own.swing.chainIndex()];
         // Kept at least 0.01 after ready so the division never hits zero.
         float rested = Math.max(ready + 0.01F, own.swing.trailStart());
         float t = Mth.m_14036_((progress - ready) / (rested - ready), 0.0F, 1.0F);
         return 1.0F - t * t * (3.0F - 2.0F * t);
      } else {
         return 0.0F;
      }
   }

   static long swingStartOf(InteractionHand hand) {
      return swingOf(hand).startMs;
   }

   // Progress toward the hit from 0 to 1, and 1 when idle.
   static float strikePhase(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      return !own.active
         ? 1.0F
         : Mth.m_14036_(own.progressAt(System.currentTimeMillis()) / Math.max(0.01F, own.swing.hitTime()), 0.0F, 1.0F);
   }

   // Edge roll in degrees for the player Puppets.current() returns: tridents roll 90 during slams
   // and raises, head-cutting weapons follow their cut, and others use the swing's fixed edge
   // spin.
   static float edgeSpinOf(InteractionHand hand) {
      HandSwing own = swingOf(hand);
      Player owner = Puppets.current();
      if (owner != null && trident(owner.m_21120_(hand))) {
         return own.active && (own.swing == SLAM || own.swing == RAISE) ? 90.0F : 0.0F;
      } else if (owner != null && own.active && headCuts(owner.m_21120_(hand))) {
         HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? owner.m_5737_() : owner.m_5737_().m_20828_();
         return edgeAlongCut(own, own.progressAt(System.currentTimeMillis()), arm == HumanoidArm.RIGHT ? 1.0F : -1.0F);
      } else {
         return own.swing.edgeSpin();
      }
   }

   // Simplified hand position and blade direction at a progress, without level, variation or equip
   // offsets; side mirrors x for the left arm.
   private static Vector3f[] handAndBlade(HandSwing swing, float progress, float side) {
      float[] pose = sample(swing, Mth.m_14036_(progress, 0.0F, 1.0F));
      float yaw = pose[0] * (float) (Math.PI / 180.0);
      float pitch = pose[3] * (float) (Math.PI / 180.0);
      float reach = RADIUS * (pose.length > 4 ? pose[4] : 1.0F);
      Vector3f hand = new Vector3f(side * reach * Mth.m_14031_(yaw), pose[1], -reach * Mth.m_14089_(yaw));
      Vector3f blade = new Vector3f(side * Mth.m_14031_(yaw) * Mth.m_14089_(pitch), Mth.m_14031_(pitch), -Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
      return new Vector3f[]{hand, blade};
   }

   // Falls back to the roll at hit time when the head barely moves, and to 0 if that is undecided
   // too.
   private static float edgeAlongCut(HandSwing swing, float progress, float side) {
      float along = edgeAt(swing, progress, side);
      if (Float.isNaN(along)) {
         along = edgeAt(swing, swing.swing.hitTime(), side);
      }

      return Float.isNaN(along) ? 0.0F : along;
   }

   // Roll (degrees) that turns the head's edge into the direction the head is moving; NaN when the motion is too small to tell.
   private static float edgeAt(HandSwing swing, float progress, float side) {
      // Central difference over ±0.02 progress; handAndBlade clamps progress into 0..1 at the
      // ends.
      Vector3f[] before = handAndBlade(swing, progress - EDGE_STEP, side);
      Vector3f[] after = handAndBlade(swing, progress + EDGE_STEP, side);
      Vector3f[] current = handAndBlade(swing, progress, side);
      Vector3f axis = current[1];
      // The head point is the hand plus 0.6 × the blade direction, and its displacement is the
      // cut.
      Vector3f cut = new Vector3f(after[0]).add(new Vector3f(after[1]).mul(HEAD_OUT)).sub(before[0]).sub(new Vector3f(before[1]).mul(HEAD_OUT));
      // Motion along the blade does not turn the edge, so it is removed.
      cut.sub(new Vector3f(axis).mul(cut.dot(axis)));
      // 4.0E-4 is 0.02 squared, the EDGE_MIN_MOTION threshold on cut length.
      if (cut.lengthSquared() < 4.0E-4F) {
         return Float.NaN;
      } else {
         Vector3f screenY = new Vector3f(0.0F, 1.0F, 0.0F);
         Vector3f projY = new Vector3f(screenY).sub(new Vector3f(axis).mul(screenY.dot(axis)));
         // A blade pointing straight up or down leaves no screen-up reference.
         if (projY.lengthSquared() < 1.0E-6F) {
            return Float.NaN;
         } else {
            projY.normalize();
            // Edge normal across the cut, flipped to the upward side so the angle stays stable.
            Vector3f edge = new Vector3f(axis).cross(cut).normalize();
            if (edge.dot(projY) < 0.0F) {
               edge.negate();
            }

            // Signed angle from the projected screen-up to the edge around the blade axis, in
            // degrees; dividing by side mirrors it for the left hand.
            float roll = (float)Math.atan2(new Vector3f(projY).cross(edge).dot(axis), projY.dot(edge));
            return roll * (180.0F / (float)Math.PI) / side;
         }
      }
   }

   static boolean edgeFlipped(InteractionHand hand, ItemStack weapon, boolean leftHand) {
      return edgeFlipped(swingOf(hand), weapon, leftHand);
   }

   // Solo daggers outside pointing swings flip their edge 180 degrees for a backhand in the right
   // hand or a forehand in the left.
   private static boolean edgeFlipped(HandSwing swing, ItemStack weapon, boolean leftHand) {
      Player owner = Puppets.current();
      boolean dual = owner != null && DualWield.isDualWielding(owner);
      return weapon.m_41720_() instanceof DaggerItem && !dual && !swing.swing.pointAtCrosshair()
         ? swing.swing == BACKHAND != leftHand
         : false;
   }

   static boolean pointsAtCrosshair(InteractionHand hand) {
      return swingOf(hand).swing.pointAtCrosshair();
   }

   // Twirl orbit angle in degrees, or NaN when not twirling: 4 turns spread over progress 0.08 to
   // 0.75, so progress 0.415 gives 720.
   public static float twirlSpin() {
      if (!twirling()) {
         return Float.NaN;
      } else {
         float progress = Math.max(0.0F, MAIN_SWING.progressAt(System.currentTimeMillis()));
         return Mth.m_14036_((progress - TWIRL_FROM) / TWIRL_SPAN, 0.0F, 1.0F) * TWIRL_TURNS * 360.0F;
      }
   }

   // Tridents use the trident_in_hand model from the model manager; other items ask the item
   // renderer for the stack's model.
   private static BakedModel heldModel(ItemStack stack, LivingEntity holder) {
      Minecraft mc = Minecraft.m_91087_();
      return trident(stack)
         ? mc.m_91304_().m_119422_(new ModelResourceLocation("minecraft", "trident_in_hand", "inventory"))
         : mc.m_91291_().m_174264_(stack, holder.m_9236_(), holder, 0);
   }

   public static boolean twirling() {
      return MAIN_SWING.active && MAIN_SWING.swing == TWIRL && MAIN_SWING.progressAt(System.currentTimeMillis()) < 1.0F;
   }

   // Body yaw offset during spins for the player Puppets.current() returns: the negated yaw
   // displacement from rest, mirrored for left-handed players, so at yaw -322 a right-handed
   // player turns 360 degrees.
   public static float spinBodyTurn() {
      Player owner = Puppets.current();
      float[] pose = thirdPersonPose(InteractionHand.MAIN_HAND);
      if (owner != null && pose != null && (MAIN_SWING.swing == SPIN || MAIN_SWING.swing == SPIN_LOOP)) {
         float sign = owner.m_5737_() == HumanoidArm.RIGHT ? 1.0F : -1.0F;
         return -sign * (pose[0] - REST_ANGLE);
      } else {
         return 0.0F;
      }
   }

   @SubscribeEvent
   public static void onRenderHand(RenderHandEvent event) {
      if (Features.on(swingFeature(event.getItemStack()))) {
         Minecraft mc = Minecraft.m_91087_();
         LocalPlayer player = mc.f_91074_;
         if (player != null) {
            InteractionHand hand = event.getHand();
            if (hand == InteractionHand.MAIN_HAND) {
               // Recorded before any early return so the off hand can use it in the same frame.
               mainEquipProgress = event.getEquipProgress();
            }

            HandSwing own = swingOf(hand);
            ItemStack stack = event.getItemStack();
            boolean halfSword = hand == InteractionHand.MAIN_HAND && ZweihanderItem.isHalfSwording(player);
            if (SwingHits.swingsLikeSword(stack)) {
               // Skipped while the player is using an item, except in the half-sword stance.
               if (!player.m_6117_() || halfSword) {
                  long now = System.currentTimeMillis();
                  if (hand == InteractionHand.MAIN_HAND) {
                     // Guard state is refreshed once per frame from the main-hand render.
                     updateGuard(player, now);
                  }

                  if (own.active) {
                     float progress = own.progressAt(now);
                     if (isHeld(own.swing)) {
                        progress = Math.min(progress, 1.0F);
                     } else if (progress >= 1.0F) {
                        if (!player.f_20911_ || player.f_20912_ != hand) {
                           own.active = false;
                           return;
                        }

                        progress = 1.0F;
                     }

                     HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
                     boolean right = arm == HumanoidArm.RIGHT;
                     float side = right ? 1.0F : -1.0F;
                     ItemDisplayContext context = right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
                     progress = Math.max(0.0F, progress);
                     if (trident(stack)
                        && (own.swing == THRUST || own.swing == TWIRL || own.swing == SLAM || own.swing == RAISE)) {
                        renderTrident(event, own.swing, progress, side, stack);
                        event.setCanceled(true);
                     } else {
                        PoseStack pose = event.getPoseStack();
                        pose.m_85836_();
                        BakedModel model = heldModel(stack, player);
                        // The dual-wield off hand dips at least as far as the main hand.
                        float equipProgress = hand == InteractionHand.OFF_HAND && DualWield.isDualWielding(player)
                           ? Math.max(mainEquipProgress, event.getEquipProgress())
                           : event.getEquipProgress();
                        // Daggers and ordinary swords take swingEquip's own dip during swings;
                        // longswords, zweihanders and the guard keep the event's equip value.
                        if (own.swing != GUARD
                           && (stack.m_41720_() instanceof DaggerItem || !(stack.m_41720_() instanceof LongswordItem) && !(stack.m_41720_() instanceof ZweihanderItem))
                           )
                         {
                           equipProgress = swingEquip(own, player, stack, now);
                        }

                        applyPose(own, pose, progress, side, equipProgress, model, context, !right, stack, halfSword);
                        // The item renderer applies the model's own first-person transforms on top
                        // of this pose.
                        mc.m_91290_()
                           .m_234586_()
                           .m_269530_(player, stack, context, !right, pose, event.getMultiBufferSource(), event.getPackedLight());
                        pose.m_85849_();
                        renderTrail(own, event, equipProgress, player, stack, context, !right, progress, side, halfSword);
                        event.setCanceled(true);
                     }
                  }
               }
            }
         }
      }
   }

   // Places and orients the held item at a progress. The hand sits at radius 0.91 × reach at the
   // sampled yaw and height, plus the dual level, random arc variation that is zero at both ends
   // through sin(π × progress), and the equip dip. The model's blade axis is rotated onto the
   // wanted direction, rolled so its flat faces screen-up, plus flip, edge and random roll, and
   // the result is blended in by the weight channel. Scaling and the half-sword shift follow.
   private static void applyPose(
      HandSwing swing,
      PoseStack pose,
      float progress,
      float side,
      float equipProgress,
      BakedModel model,
      ItemDisplayContext context,
      boolean leftHand,
      ItemStack weapon,
      boolean halfSword
   ) {
      float bladeScale = swingScale(weapon);
      float[] s = sample(swing, progress);
      float yaw = s[0] * (float) (Math.PI / 180.0);
      float pitch = s[3] * (float) (Math.PI / 180.0);
      float arc = swing.swing.pointAtCrosshair() ? 0.0F : Mth.m_14031_(progress * (float) Math.PI);
      float height = s[1] + swing.level * Mth.m_14036_(s[2], 0.0F, 1.0F) + arc * (swing.heightOffset + swing.tilt * Mth.m_14031_(yaw));
      float reach = RADIUS * (s.length > 4 ? s[4] : 1.0F);
      Vector3f slid = new Vector3f(side * reach * Mth.m_14031_(yaw), height + equipProgress * -0.6F, -reach * Mth.m_14089_(yaw));
      pose.m_252880_(slid.x, slid.y, slid.z);
      PoseStack held = new PoseStack();
      // Replays the transforms the item renderer applies later (camera transform, then the -0.5
      // shift), so model points map into the same space as the rendered blade.
      ForgeHooksClient.handleCameraTransforms(held, model, context, leftHand);
      held.m_252880_(-0.5F, -0.5F, -0.5F);
      Matrix4f frame = held.m_85850_().m_252922_();
      Vector3f origin = frame.transformPosition(bladeBase(weapon));
      Vector3f along = frame.transformPosition(bladeTip(weapon)).sub(origin).normalize();
      // Model depth axis, z, taken as the blade's flat normal for roll and the depth scale.
      Vector3f across = frame.transformPosition(bladeBase(weapon).add(0.0F, 0.0F, 1.0F)).sub(origin).normalize();
      Vector3f want = swing.swing.pointAtCrosshair()
         ? new Vector3f(0.0F, 0.0F, -CROSSHAIR_FOCUS).sub(slid).normalize()
         : new Vector3f(side * Mth.m_14031_(yaw) * Mth.m_14089_(pitch), Mth.m_14031_(pitch), -Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
      LocalPlayer local = Minecraft.m_91087_().f_91074_;
      // The plunge aims along the view: pitch 0 gives (0, -1, 0), straight down on screen, and
      // looking fully down gives (0, 0, -1), still straight down in the world.
      if (swing.swing == PLUNGE && local != null) {
         float tilt = local.m_146909_() * (float) (Math.PI / 180.0);
         want.set(0.0F, -Mth.m_14089_(tilt), -Mth.m_14031_(tilt));
      }

      // Shortest rotation taking the model's blade onto the wanted direction; roll about that
      // direction is still free and is set next.
      Quaternionf fix = new Quaternionf().rotationTo(along, want);
      Vector3f rolledEdge = fix.transform(new Vector3f(across));
      Vector3f screenUp = new Vector3f(0.0F, 1.0F, 0.0F);
      Vector3f up = new Vector3f(screenUp).sub(new Vector3f(want).mul(screenUp.dot(want)));
      Vector3f edge = new Vector3f(rolledEdge).sub(new Vector3f(want).mul(rolledEdge.dot(want)));
      float rollFix = 0.0F;
      if (up.lengthSquared() > 1.0E-6F && edge.lengthSquared() > 1.0E-6F) {
         up.normalize();
         edge.normalize();
         // Roll that turns the rotated flat onto screen-up about the blade direction; skipped when
         // either one is parallel to the blade.
         rollFix = (float)Math.atan2(new Vector3f(edge).cross(up).dot(want), edge.dot(up));
      }

      float spinFlip = edgeFlipped(swing, weapon, leftHand) ? (float) Math.PI : 0.0F;
      float edgeAngle = headCuts(weapon) && !swing.swing.pointAtCrosshair() ? edgeAlongCut(swing, progress, side) : swing.swing.edgeSpin();
      // Total roll in radians: the upright correction, the dagger flip, and, mirrored by arm side,
      // the random arc roll plus the edge angle.
      float roll = rollFix + spinFlip + side * (arc * swing.roll + edgeAngle) * (float) (Math.PI / 180.0);
      Quaternionf edgeSpin = new Quaternionf().rotationAxis(roll, want).mul(fix);
      float weight = Mth.m_14036_(s[2], 0.0F, 1.0F);
      // Slerp from identity by weight, so at weight 0 the model keeps its ordinary orientation.
      pose.m_252781_(new Quaternionf().slerp(edgeSpin, weight));
      float scale = Mth.m_14179_(weight, 1.0F, bladeScale);
      // Scale blends from 1 at weight 0 to the weapon scale at weight 1.
      if (scale != 1.0F) {
         // Scale about the grip, with a separate factor along the blade's depth axis.
         Vector3f pivot = frame.transformPosition(firstPersonGrip(weapon));
         pose.m_252880_(pivot.x, pivot.y, pivot.z);
         Matrix3f uniform = new Matrix3f().scaling(scale);
         // Adds (depth - scale) along the depth axis through its outer product, so that axis
         // scales by the depth factor and the others by scale; a zweihander at full weight scales
         // 2 across and 1.3 in depth.
         Matrix3f depth = new Matrix3f()
            .set(
               across.x * across.x,
               across.x * across.y,
               across.x * across.z,
               across.y * across.x,
               across.y * across.y,
               across.y * across.z,
               across.z * across.x,
               across.z * across.y,
               across.z * across.z
            )
            .scale(Mth.m_14179_(weight, 1.0F, depthScale(weapon)) - scale);
         Matrix3f spread = uniform.add(depth);
         pose.m_85850_().m_252922_().mul(new Matrix4f().set(spread));
         // Normals take the inverse transpose of the non-uniform scale so lighting stays correct.
         pose.m_85850_().m_252943_().mul(new Matrix3f(spread).invert().transpose());
         pose.m_252880_(-pivot.x, -pivot.y, -pivot.z);
      }

      // In half-sword grip, the model shifts so the half grip sits where the normal grip point
      // was.
      if (halfSword) {
         Vector3f from = frame.transformPosition(firstPersonGrip(weapon));
         Vector3f to = frame.transformPosition(new Vector3f(ZWEI_HALF_GRIP));
         Vector3f shift = from.sub(to);
         pose.m_252880_(shift.x, shift.y, shift.z);
      }
   }

   private static float depthScale(ItemStack stack) {
      return stack.m_41720_() instanceof ZweihanderItem ? ZWEIHANDER_SWING_DEPTH : 1.0F;
   }

   // Simulates the equip dip on the swing's own clock: swing time at the weapon's reference pace,
   // divided by the cooldown length, gives t, and the dip is 1 - t³. A sword at progress 0.5 with
   // a 12.5-tick delay gives 425 / 625 = 0.68 and a dip of about 0.69.
   private static float swingEquip(HandSwing swing, LocalPlayer player, ItemStack weapon, long now) {
      float base = weapon.m_41720_() instanceof DaggerItem ? DAGGER_OLD_PACE_MS : SWORD_OLD_PACE_MS;
      float t = Mth.m_14036_(Math.max(0.0F, swing.progressAt(now)) * base / (player.m_36333_() * 50.0F), 0.0F, 1.0F);
      return 1.0F - t * t * t;
   }

   private static float swingScale(ItemStack stack) {
      if (stack.m_41720_() instanceof ZweihanderItem) {
         return ZWEIHANDER_SWING_SCALE;
      } else {
         return stack.m_41720_() instanceof LongswordItem ? LONGSWORD_SWING_SCALE : 1.0F;
      }
   }

   // Draws a blocky motion trail. The pose is replayed at 41 progress points reaching 0.1 back,
   // and 15 points along each blade are projected onto a grid of 0.03 screen units. Each cell
   // keeps its brightest sample, brighter toward the tip and for recent poses, with that sample's
   // depth. Each cell becomes one flat quad at that depth, sized by depth so it covers one cell on
   // screen, tinted with the weapon's colour.
   private static void renderTrail(
      HandSwing swing,
      RenderHandEvent event,
      float equipProgress,
      LocalPlayer player,
      ItemStack weapon,
      ItemDisplayContext context,
      boolean leftHand,
      float progress,
      float side,
      boolean halfSword
   ) {
      float strength = Mth.m_14036_((progress - swing.swing.trailStart()) / TRAIL_FADE, 0.0F, 1.0F)
         * Mth.m_14036_((swing.swing.trailEnd() - progress) / TRAIL_FADE, 0.0F, 1.0F);
      if (!(strength <= 0.0F)) {
         BakedModel model = heldModel(weapon, player);
         // Screen-space pixel cells keyed by packed (x, y), holding the strongest intensity and its depth.
         Map<Long, float[]> cells = new HashMap<>();

         for (int step = 0; step <= TRAIL_STEPS; step++) {
            PoseStack pose = new PoseStack();
            // Starts from the matrix the item was rendered under, as it stands after the pose pop.
            pose.m_85850_().m_252922_().set(event.getPoseStack().m_85850_().m_252922_());
            applyPose(
               swing,
               pose,
               Math.max(0.0F, progress - 0.1F * step / TRAIL_STEPS),
               side,
               equipProgress,
               model,
               context,
               leftHand,
               weapon,
               halfSword
            );
            // The model transforms are applied here by hand to reach blade points, since nothing
            // is rendered through the item renderer.
            ForgeHooksClient.handleCameraTransforms(pose, model, context, leftHand);
            pose.m_252880_(-0.5F, -0.5F, -0.5F);
            Matrix4f frame = pose.m_85850_().m_252922_();
            Vector3f base = frame.transformPosition(bladeBase(weapon));
            Vector3f tip = frame.transformPosition(bladeTip(weapon));
            float fade = 1.0F - step / 40.0F;

            for (int pixel = 0; pixel <= BLADE_STEPS; pixel++) {
               float t = pixel / 14.0F;
               Vector3f point = new Vector3f(base).lerp(tip, t);
               float distance = -point.z;
               // Points less than 0.05 in front of the camera are skipped, which avoids dividing
               // by a tiny depth.
               if (!(distance <= 0.05F)) {
                  long gx = (long)Math.floor(point.x / distance / PIXEL);
                  long gy = (long)Math.floor(point.y / distance / PIXEL);
                  float intensity = fade * (0.35F + 0.65F * t);
                  // The cell key packs gx into the high 32 bits and the low 32 bits of gy; it is
                  // unpacked with >> 32 and intValue, which restores gy's sign.
                  float[] strongest = cells.computeIfAbsent(gx << 32 ^ gy & 4294967295L, key -> new float[]{0.0F, distance});
                  if (intensity > strongest[0]) {
                     strongest[0] = intensity;
                     strongest[1] = distance;
                  }
               }
            }
         }

         int argb = trailColor(weapon, model);
         float r = (argb >> 16 & 0xFF) / 255.0F;
         float g = (argb >> 8 & 0xFF) / 255.0F;
         float b = (argb & 0xFF) / 255.0F;
         VertexConsumer flat = event.getMultiBufferSource().m_6299_(RenderType.m_269166_());

         for (Map.Entry<Long, float[]> cell : cells.entrySet()) {
            long gx = cell.getKey() >> 32;
            long gy = cell.getKey().intValue();
            float d = cell.getValue()[1];
            // Alpha is rounded up to thirds: an intensity of 0.5 gives ceil(1.5) / 3 = 2/3, times
            // strength and 0.75.
            float a = TRAIL_ALPHA * strength * Mth.m_14167_(cell.getValue()[0] * FADE_LEVELS) / FADE_LEVELS;
            float x0 = gx * PIXEL * d;
            float y0 = gy * PIXEL * d;
            float x1 = (gx + 1L) * PIXEL * d;
            float y1 = (gy + 1L) * PIXEL * d;
            flat.m_5483_(x0, y0, -d).m_85950_(r, g, b, a).m_5752_();
            flat.m_5483_(x1, y0, -d).m_85950_(r, g, b, a).m_5752_();
            flat.m_5483_(x1, y1, -d).m_85950_(r, g, b, a).m_5752_();
            flat.m_5483_(x0, y1, -d).m_85950_(r, g, b, a).m_5752_();
         }
      }
   }

   // Caches one colour per item: the average opaque colour of the upper-right quarter of a
   // particle sprite, taken from the bowbash longsword of the same tier when one exists, else from
   // the item's own model; any runtime failure caches white.
   private static int trailColor(ItemStack held, BakedModel model) {
      return TRAIL_COLORS.computeIfAbsent(held.m_41720_(), key -> {
         try {
            BakedModel source = model;
            Item tierBlade = tierLongsword(key);
            if (tierBlade != null) {
               source = Minecraft.m_91087_().m_91291_().m_174264_(new ItemStack(tierBlade), null, null, 0);
            }

            NativeImage pixels = source.m_6160_().m_245424_().getOriginalImage();
            return averageBladeColor(pixels);
         } catch (RuntimeException e) {
            return 16777215;
         }
      });
   }

   @Nullable
   private static Item tierLongsword(Item fallback) {
      ResourceLocation id = ForgeRegistries.ITEMS.getKey(fallback);
      if (id == null) {
         return null;
      } else {
         String tier = id.m_135815_().split("_")[0];
         if (tier.equals("golden")) {
            tier = "gold";
         }

         Item blade = ForgeRegistries.ITEMS.getValue(new ResourceLocation("bowbash", tier + "_longsword"));
         return blade != null && blade != Items.f_41852_ ? blade : null;
      }
   }

   // Averages the opaque pixels of the texture's upper-right quarter (the blade) into an RGB colour.
   private static int averageBladeColor(NativeImage pixels) {
      // Pixels are read as ABGR, red in the low byte; only those with alpha of at least 128 count,
      // and with none counted the result is white.
      long r = 0L;
      long g = 0L;
      long b = 0L;
      long n = 0L;

      // For a 16×16 texture this covers x 8..15 and y 0..7, 64 pixels.
      for (int y = 0; y < pixels.m_85084_() / 2; y++) {
         for (int x = pixels.m_84982_() / 2; x < pixels.m_84982_(); x++) {
            int abgr = pixels.m_84985_(x, y);
            if (abgr >>> 24 >= 128) {
               r += abgr & 0xFF;
               g += abgr >> 8 & 0xFF;
               b += abgr >> 16 & 0xFF;
               n++;
            }
         }
      }

      return n == 0L ? 16777215 : (int)(r / n) << 16 | (int)(g / n) << 8 | (int)(b / n);
   }

   // Cubic Hermite interpolation between keyframes; a chained swing first blends out of the pose it interrupted.
   private static float[] sample(HandSwing hand, float progress) {
      Swing swing = hand.swing;
      float[] times = swing.times();
      float[][] frames = swing.frames();
      int chain = swing.chainIndex();
      // Chained start: over [0, times[chain]] the pose blends from the interrupted pose and its
      // velocity into the chain frame, replacing the frames before it.
      if (hand.chained && progress < times[chain]) {
         float rest = times[chain];
         float q = Mth.m_14036_(progress / rest, 0.0F, 1.0F);
         float qq = q * q;
         float qqq = qq * q;
         float h00 = 2.0F * qqq - 3.0F * qq + 1.0F;
         float h10 = qqq - 2.0F * qq + q;
         float h01 = -2.0F * qqq + 3.0F * qq;
         float h11 = qqq - qq;
         float[] out = new float[frames[0].length];

         for (int c = 0; c < out.length; c++) {
            // A captured pose can be shorter than the new swing's frames, as when a 4-channel
            // slash chains into the 5-channel THRUST; missing channels start from frame 0 with no
            // slope.
            float p0 = c < hand.chainPose.length ? hand.chainPose[c] : frames[0][c];
            float m0 = c < hand.chainSlope.length ? hand.chainSlope[c] : 0.0F;
            out[c] = h00 * p0 + h10 * rest * m0 + h01 * frames[chain][c] + h11 * rest * slope(swing, chain, c);
         }

         return out;
      } else {
         int last = times.length - 1;
         int seg = 0;

         // Finds the segment: FOREHAND at progress 0.3 stops at segment 1 (0.26..0.36), giving t =
         // 0.4.
         while (seg < last - 1 && progress > times[seg + 1]) {
            seg++;
         }

         float span = times[seg + 1] - times[seg];
         float t = Mth.m_14036_((progress - times[seg]) / span, 0.0F, 1.0F);
         float tt = t * t;
         float ttt = tt * t;
         float h00 = 2.0F * ttt - 3.0F * tt + 1.0F;
         float h10 = ttt - 2.0F * tt + t;
         float h01 = -2.0F * ttt + 3.0F * tt;
         float h11 = ttt - tt;
         float[] result = new float[frames[0].length];

         for (int c = 0; c < result.length; c++) {
            // Hermite tangents are per unit of progress, so they are scaled by the segment span.
            result[c] = h00 * frames[seg][c]
               + h10 * span * slope(swing, seg, c)
               + h01 * frames[seg + 1][c]
               + h11 * span * slope(swing, seg + 1, c);
         }

         return result;
      }
   }

   // Knots flagged as turns get zero slope, a stop or reversal; others take the central slope
   // between their neighbours. Every Swing here flags its first and last knots, so the neighbour
   // lookup stays inside the arrays.
   private static float slope(Swing swing, int knot, int channel) {
      if (swing.turns()[knot]) {
         return 0.0F;
      } else {
         float[] times = swing.times();
         float[][] frames = swing.frames();
         return (frames[knot + 1][channel] - frames[knot - 1][channel]) / (times[knot + 1] - times[knot - 1]);
      }
   }

   // Shortest period, from 1 to 7, after which comboSwing repeats, checked over steps 2 to 26, or
   // 8 if none fits. Thrust every 3 gives 3, axes give 2 and a spinning zweihander gives 1.
   // Through slamAffordable, the result can change with stamina.
   private static int loopLength(ItemStack weapon) {
      for (int len = 1; len < MAX_LOOP; len++) {
         boolean same = true;

         for (int i = 2; i <= 26 && same; i++) {
            same = comboSwing(weapon, i) == comboSwing(weapon, i + len);
         }

         if (same) {
            return len;
         }
      }

      return MAX_LOOP;
   }

   // The waraxe position counts against its three-hit cycle even though its preview shows four
   // slots.
   private static int hitLoop(ItemStack weapon, int length) {
      return weapon.m_41720_() instanceof WaraxeItem ? WARAXE_COMBO : length;
   }

   // HUD icon name; RAISE shares the slam icon and GUARD the thrust icon.
   private static String iconOf(Swing swing) {
      if (swing == BACKHAND) {
         return "backhand";
      } else if (swing == SLAM || swing == RAISE) {
         return "slam";
      } else if (swing != THRUST && swing != GUARD) {
         if (swing == X_CUT) {
            return "x_cut";
         } else if (swing == SPIN || swing == SPIN_LOOP) {
            return "spin";
         } else if (swing == AXE_CHOP) {
            return "chop";
         } else {
            return swing == AXE_CHOP_BACK ? "chop_back" : (swing == TWIRL ? "twirl" : "forehand");
         }
      } else {
         return "thrust";
      }
   }

   // HUD colour taken from the special's count setting, plain white for ordinary swings and
   // trident thrusts.
   private static int colourOf(Swing swing, ItemStack weapon) {
      if (trident(weapon) && swing != SLAM && swing != RAISE) {
         return swing == TWIRL ? WeaponChoices.countColor(TRIDENT_COMBO) : PLAIN;
      } else if (swing != SLAM && swing != RAISE) {
         if (swing == THRUST) {
            return WeaponChoices.countColor(WeaponChoices.every(WeaponChoices.Special.THRUST, weapon));
         } else {
            return swing == X_CUT ? WeaponChoices.countColor(weapon.m_41720_() instanceof WaraxeItem ? WARAXE_COMBO : WeaponChoices.every(WeaponChoices.Special.X_CUT, weapon)) : PLAIN;
         }
      } else {
         return WeaponChoices.countColor(WeaponChoices.every(WeaponChoices.Special.SLAM, weapon));
      }
   }

   @Nullable
   public static ComboPreview preview(LocalPlayer player) {
      ItemStack stack = player.m_21205_();
      if (SwingHits.swingsLikeSword(stack) && Features.on(swingFeature(stack))) {
         long now = System.currentTimeMillis();
         float cooldown = 0.0F;
         HandSwing own = MAIN_SWING.active ? MAIN_SWING : OFF_SWING;
         if (own.active && !isHeld(own.swing)) {
            // Cooldown example: hold time 0.84 and progress 0.42 give 1 - 0.42 / 0.84 = 0.5.
            float total = own.swing.times()[own.swing.holdIndex()];
            float progress = own.progressAt(now);
            if (progress < total) {
               cooldown = 1.0F - Math.max(0.0F, progress) / total;
            }
         }

         if (ZweihanderItem.isHalfSwording(player)) {
            return new ComboPreview("thrust", PLAIN, 0, 1, cooldown);
         } else if (waraxeSpinning) {
            // A waraxe spin shows as the fourth of four slots.
            return new ComboPreview("spin", colourOf(X_CUT, stack), 3, 4, cooldown);
         } else {
            boolean inCombo = comboStep > 0 && now - lastStartMs <= comboGapMs(player);
            if (DualWield.isDualWielding(player)) {
               int cut = WeaponChoices.every(WeaponChoices.Special.X_CUT, stack);
               boolean onCut = inCombo && MAIN_SWING.swing == X_CUT;
               // Dual position comes from the X-cut countdown: with X-cut every 4, successive
               // attacks show slots 0, 1, 2, and then 3 on the cut.
               int stepInDual = !inCombo ? 0 : (onCut ? cut - 1 : cut - attacksUntilXCut - 1);
               return new ComboPreview(
                  onCut ? "x_cut" : "forehand", onCut ? colourOf(X_CUT, stack) : PLAIN, cut > 1 ? Math.floorMod(stepInDual, cut) : 0, cut > 1 ? cut : 1, cooldown
               );
            } else {
               int step = inCombo ? comboStep : 1;
               int length = loopLength(stack);
               // In a combo, it shows the swing actually playing; otherwise, the swing the next
               // step would pick.
               Swing showing = inCombo && own.active ? own.swing : comboSwing(stack, step);
               if (stack.m_41720_() instanceof WaraxeItem) {
                  length = 4;
               }

               return new ComboPreview(iconOf(showing), colourOf(showing, stack), (step - 1) % hitLoop(stack, length), length, cooldown);
            }
         }
      } else {
         return null;
      }
   }

   // Predicts which entities the next attack would hit, using the swing it would start: the
   // half-sword thrust, the dual X_CUT when the countdown is about to run out, or the next solo
   // combo step wrapped at the loop length.
   public static int[] aimedTargets(LocalPlayer player) {
      ItemStack stack = player.m_21205_();
      if (!SwingHits.swingsLikeSword(stack)) {
         return new int[0];
      } else {
         Swing swing;
         if (ZweihanderItem.isHalfSwording(player)) {
            swing = THRUST;
         } else if (DualWield.isDualWielding(player)) {
            swing = WeaponChoices.every(WeaponChoices.Special.X_CUT, stack) != 0 && attacksUntilXCut <= 1 ? X_CUT : FOREHAND;
         } else {
            long now = System.currentTimeMillis();
            boolean chained = comboStep > 0 && now - lastStartMs <= comboGapMs(player);
            int step = chained ? comboStep + 1 : 1;
            if (step > loopLength(stack)) {
               step = 1;
            }

            swing = comboSwing(stack, step);
         }

         HitResult hit = Minecraft.m_91087_().f_91077_;
         int crosshair = hit instanceof EntityHitResult entityHit ? entityHit.m_82443_().m_19879_() : -1;
         return hitboxTargets(player, swing, crosshair);
      }
   }

   // Smoothstep of t clamped to 0..1.
   private static float smooth(float t) {
      t = Mth.m_14036_(t, 0.0F, 1.0F);
      return t * t * (3.0F - 2.0F * t);
   }

   // First-person rendering for trident thrusts, twirls, slams and raises. The trident is placed
   // by tridentFrame from the unposed matrix, scaled, lifted so it is held at its grip or, for
   // twirls, its middle, drawn with no display transform, then given its trail.
   private static void renderTrident(RenderHandEvent event, Swing swing, float progress, float side, ItemStack stack) {
      Minecraft mc = Minecraft.m_91087_();
      PoseStack pose = event.getPoseStack();
      float pull = event.getEquipProgress() * -0.6F;
      Matrix4f clean = new Matrix4f(pose.m_85850_().m_252922_());
      pose.m_85836_();
      pose.m_85850_().m_252922_().set(tridentFrame(clean, swing, progress, side, pull));
      float bladeScale = swing == TWIRL ? TWIRL_SCALE : THRUST_SCALE;
      pose.m_85841_(bladeScale, bladeScale, bladeScale);
      // Drawing a raise marks the next slam as charged, thrusts and twirls clear the mark, and a
      // slam leaves it as it is.
      if (swing != SLAM) {
         slamFromCharge = swing == RAISE;
      }

      pose.m_252880_(0.5F, 0.5F + (swing == TWIRL ? TRIDENT_MIDDLE_UP : TRIDENT_GRIP_UP), 0.5F);
      mc.m_91291_().m_269128_(stack, ItemDisplayContext.NONE, event.getPackedLight(), OverlayTexture.f_118083_, pose, event.getMultiBufferSource(), mc.f_91073_, 0);
      pose.m_85849_();
      tridentTrail(event, clean, swing, progress, side, pull, stack);
   }

   // Matrix for the trident at a progress. Twirls ease in over the first 0.08 and out over the
   // last 0.25 while spinning about screen Z, and thrusts draw back, lunge, hold and return along
   // Z. Raises and slams tilt and lift through their phases.
   private static Matrix4f tridentFrame(Matrix4f clean, Swing swing, float progress, float side, float pull) {
      Matrix4f at = new Matrix4f(clean);
      if (swing == TWIRL) {
         float enter = smooth(progress / TWIRL_FROM);
         float exit = 1.0F - smooth((progress - 0.75F) / 0.25F);
         float fade = enter * exit;
         float orbit = Mth.m_14036_((progress - TWIRL_FROM) / TWIRL_SPAN, 0.0F, 1.0F);
         float spin = orbit * TWIRL_TURNS * 360.0F;
         at.translate(Mth.m_14179_(fade, side * 0.56F, side * TWIRL_X), Mth.m_14179_(fade, -0.52F, TWIRL_Y) + pull, Mth.m_14179_(fade, -0.72F, TWIRL_Z));
         at.rotateZ(-spin * (float) (Math.PI / 180.0));
      } else if (swing != RAISE && swing != SLAM) {
         // Thrust depth: 0 to +0.35 by 0.3, to -0.92 by 0.45, held until 0.6, then back to 0 at 1;
         // at 0.375 the smoothstep gives 0.5 and a depth of -0.285.
         float shove = progress < 0.3F
            ? smooth(progress / 0.3F) * THRUST_DRAW
            : (
               progress < 0.45F
                  ? Mth.m_14179_(smooth((progress - 0.3F) / 0.15F), THRUST_DRAW, -THRUST_REACH)
                  : (progress < 0.6F ? -THRUST_REACH : Mth.m_14179_(smooth((progress - 0.6F) / 0.4F), -THRUST_REACH, 0.0F))
            );
         at.translate(side * THRUST_X, THRUST_Y + pull, THRUST_Z + shove);
         // Lays the trident's length along the view direction.
         at.rotateX((float) (-Math.PI / 2));
      } else {
         float tilt;
         float lift;
         // A raise tilts from 90 to 110 degrees and finishes lifting within the first third of the
         // charge.
         if (swing == RAISE) {
            tilt = Mth.m_14179_(smooth(progress), 90.0F, 110.0F);
            lift = Mth.m_14179_(smooth(progress * 3.0F), 0.0F, 1.0F);
         } else if (progress < 0.33F) {
            // A charged slam starts already raised at 110 degrees, while an ordinary one lifts to
            // 90 by 0.27 and holds 95.
            tilt = slamFromCharge ? 110.0F : (progress < 0.27F ? Mth.m_14179_(smooth(progress / 0.27F), 0.0F, 90.0F) : 95.0F);
            lift = slamFromCharge ? 1.0F : smooth(progress / 0.27F);
         } else if (progress < 0.42F) {
            // Strike between 0.33 and 0.42: tilt falls to -45 and the trident dips 0.15 below
            // rest.
            float strike = smooth((progress - 0.33F) / 0.09F);
            tilt = Mth.m_14179_(strike, slamFromCharge ? 110.0F : 95.0F, -45.0F);
            lift = Mth.m_14179_(strike, 1.0F, -0.15F);
         } else if (progress < 0.72F) {
            tilt = Mth.m_14179_((progress - 0.42F) / 0.3F, -45.0F, -40.0F);
            lift = -0.15F;
         } else {
            float recover = smooth((progress - 0.72F) / 0.28F);
            tilt = Mth.m_14179_(recover, -40.0F, 0.0F);
            lift = Mth.m_14179_(recover, -0.15F, 0.0F);
         }

         // Only positive lift moves the trident toward the centre and back; the dip only lowers
         // it.
         float raise = Math.max(0.0F, lift);
         at.translate(side * Mth.m_14179_(raise, THRUST_X, 0.25F), THRUST_Y + pull + lift * 0.55F, THRUST_Z + raise * 0.1F);
         at.rotateX((-90.0F + tilt) * (float) (Math.PI / 180.0));
         at.rotateY((float) (Math.PI / 2));
      }

      return at;
   }

   // Trident trail built with the same cell method as renderTrail but sampled from tridentFrame.
   // Thrusts and slams trail from one span of the shaft, 0.7 to 1.2 model lengths out, and twirls
   // from two spans on opposite sides of the middle. The windows are 0.08–0.75 for twirls, 0.3–0.6
   // for thrusts and 0.33–0.5 for slams, and raises draw none.
   private static void tridentTrail(RenderHandEvent event, Matrix4f clean, Swing swing, float progress, float side, float pull, ItemStack stack) {
      boolean twirl = swing == TWIRL;
      if (swing != RAISE) {
         float tipAt = swing == SLAM ? 0.33F : 0.3F;
         float straightAt = swing == SLAM ? 0.5F : 0.6F;
         float strength = twirl
            ? Mth.m_14036_((progress - TWIRL_FROM) / TRAIL_FADE, 0.0F, 1.0F) * Mth.m_14036_((0.75F - progress) / TRAIL_FADE, 0.0F, 1.0F)
            : Mth.m_14036_((progress - tipAt) / TRAIL_FADE, 0.0F, 1.0F) * Mth.m_14036_((straightAt - progress) / TRAIL_FADE, 0.0F, 1.0F);
         if (!(strength <= 0.0F)) {
            float scale = twirl ? TWIRL_SCALE : THRUST_SCALE;
            float[][] arms = twirl ? new float[][]{{0.35F, 0.97F}, {-0.97F, -0.35F}} : new float[][]{{0.7F, 1.2F}};
            Map<Long, float[]> cells = new HashMap<>();
            float span = twirl ? TWIRL_TRAIL : THRUST_TRAIL;

            for (int s = 0; s <= TRAIL_STEPS; s++) {
               Matrix4f m = tridentFrame(clean, swing, Math.max(0.0F, progress - span * s / TRAIL_STEPS), side, pull);
               float fade = 1.0F - s / 40.0F;

               for (float[] arm : arms) {
                  for (int p = 0; p <= BLADE_STEPS; p++) {
                     float t = p / 14.0F;
                     Vector3f point = m.transformPosition(new Vector3f(0.0F, Mth.m_14179_(t, arm[0], arm[1]) * scale, 0.0F));
                     float distance = -point.z;
                     if (!(distance <= 0.05F)) {
                        long gx = (long)Math.floor(point.x / distance / PIXEL);
                        long gy = (long)Math.floor(point.y / distance / PIXEL);
                        // Brightness grows toward whichever end of the span lies farther from the
                        // trident's origin.
                        float towardTip = Math.abs(arm[1]) > Math.abs(arm[0]) ? t : 1.0F - t;
                        float intensity = fade * (0.35F + 0.65F * towardTip);
                        float[] strongest = cells.computeIfAbsent(gx << 32 ^ gy & 4294967295L, key -> new float[]{0.0F, distance});
                        if (intensity > strongest[0]) {
                           strongest[0] = intensity;
                           strongest[1] = distance;
                        }
                     }
                  }
               }
            }

            int argb = trailColorOf(stack);
            float r = (argb >> 16 & 0xFF) / 255.0F;
            float g = (argb >> 8 & 0xFF) / 255.0F;
            float b = (argb & 0xFF) / 255.0F;
            VertexConsumer flat = event.getMultiBufferSource().m_6299_(RenderType.m_269166_());

            for (Map.Entry<Long, float[]> cell : cells.entrySet()) {
               long gx = cell.getKey() >> 32;
               long gy = cell.getKey().intValue();
               float d = cell.getValue()[1];
               float a = TRAIL_ALPHA * strength * Mth.m_14167_(cell.getValue()[0] * FADE_LEVELS) / FADE_LEVELS;
               float x0 = gx * PIXEL * d;
               float y0 = gy * PIXEL * d;
               float x1 = (gx + 1L) * PIXEL * d;
               float y1 = (gy + 1L) * PIXEL * d;
               flat.m_5483_(x0, y0, -d).m_85950_(r, g, b, a).m_5752_();
               flat.m_5483_(x1, y0, -d).m_85950_(r, g, b, a).m_5752_();
               flat.m_5483_(x1, y1, -d).m_85950_(r, g, b, a).m_5752_();
               flat.m_5483_(x0, y1, -d).m_85950_(r, g, b, a).m_5752_();
            }
         }
      }
   }

   // Dash moves passed to playDashSwing; SPIN plays SPIN_LOOP.
   public static enum DashSwing {
      FOREHAND,
      BACKHAND,
      THRUST,
      SPIN,
      SLAM,
      PLUNGE,
      BRACE,
      LANCE;
   }

   // Animation state of one hand: start is its entry point, and progress comes from wall-clock
   // time, not from a stored value.
   private static class HandSwing {
      long startMs = -MAX_DURATION_MS;
      long durationMs = MAX_DURATION_MS;
      boolean active;
      Swing swing = FOREHAND;
      /**
       * Random variation drawn per swing by start: tilt and height act through the arc term in
       * applyPose, and roll adds to the blade roll.
       */
      float tilt;
      float heightOffset;
      float roll;
      /**
       * Dual-wield height offset, 0 or -0.08, applied in proportion to the weight channel.
       */
      float level;
      /**
       * When a swing starts mid-flight, the pose and per-progress slopes captured at that moment
       * seed sample's chain blend.
       */
      boolean chained;
      float[] chainPose = new float[0];
      float[] chainSlope = new float[0];

      // Progress pauses at the hold frame for 350 ms before the swing finishes.
      float progressAt(long now) {
         // FOREHAND over 850 ms holds at 0.84: the windup is 714 ms, progress is 0.84 at 800 ms
         // and 0.84 + (1100 - 714 - 350) / 850 ≈ 0.882 at 1100 ms, and it reaches 1 at 1200 ms.
         long elapsed = now - this.startMs;
         float time = this.swing.times()[this.swing.holdIndex()];
         float windup = time * this.durationMs;
         if (elapsed < windup) {
            return (float)elapsed / this.durationMs;
         } else {
            return elapsed < windup + LINGER_MS ? time : time + (elapsed - windup - LINGER_MS) / this.durationMs;
         }
      }

      /**
       * True during the 350 ms pause at the hold frame.
       */
      boolean lingering(long now) {
         float windup = this.swing.times()[this.swing.holdIndex()] * this.durationMs;
         long elapsed = now - this.startMs;
         return elapsed >= windup && elapsed < windup + LINGER_MS;
      }

      /**
       * Starts a swing. If the previous one is still running, its current pose is captured, with
       * yaw unwrapped to within 180 degrees of the new chain frame, together with its yaw
       * velocity, which is zero while paused, so sample can blend out of it. The capture must come
       * before the swing and timing fields are overwritten, since sample and progressAt read them.
       * Variation is drawn fresh on each start.
       */
      void start(Swing next, long duration, long now, float variation) {
         float preSwept = this.progressAt(now);
         boolean inFlight = this.active && preSwept < 1.0F;
         float[] velocity = null;
         if (inFlight) {
            this.chainPose = sample(this, preSwept);
            float target = next.frames()[next.chainIndex()][0];

            while (this.chainPose[0] - target > 180.0F) {
               this.chainPose[0] = this.chainPose[0] - 360.0F;
            }

            while (this.chainPose[0] - target < -180.0F) {
               this.chainPose[0] = this.chainPose[0] + 360.0F;
            }

            velocity = new float[this.chainPose.length];
            if (!this.lingering(now)) {
               float eps = 0.01F;
               float[] ahead = sample(this, Math.min(1.0F, preSwept + eps));
               float[] behind = sample(this, Math.max(0.0F, preSwept - eps));
               // Yaw rate in degrees per ms; only yaw carries velocity, so the other channels
               // start still.
               velocity[0] = (ahead[0] - behind[0]) / (2.0F * eps) / this.durationMs;
            }
         }

         this.chained = inFlight;
         this.swing = next;
         this.durationMs = duration;
         this.startMs = now;
         this.active = true;
         if (inFlight) {
            this.chainSlope = new float[velocity.length];

            for (int c = 0; c < velocity.length; c++) {
               // Multiplying by the new duration turns the rate into degrees per unit of the new
               // swing's progress.
               this.chainSlope[c] = velocity[c] * this.durationMs;
            }
         }

         // Each value lies within ±amplitude × variation, so a dagger (variation 2) can roll up to
         // ±20 degrees.
         this.tilt = (RANDOM.nextFloat() * 2.0F - 1.0F) * VARY_TILT * variation;
         this.heightOffset = (RANDOM.nextFloat() * 2.0F - 1.0F) * VARY_HEIGHT * variation;
         this.roll = (RANDOM.nextFloat() * 2.0F - 1.0F) * VARY_ROLL * variation;
      }
   }

   // HUD data: icon name, RGB colour, zero-based slot, slot count and the cooldown fraction left.
   public static record ComboPreview(String icon, int color, int position, int length, float cooldown) {
   }

   // Hit armed by setPending and sent once by landPendingAttack: crosshair is the aimed entity id
   // or -1, kind is the hit code sent to the server, and charge is the released slam charge.
   private static class PendingHit {
      boolean waiting;
      int crosshair = -1;
      long madeMs;
      Swing swing = FOREHAND;
      byte kind = 0;
      float charge;
   }

   // Keyframed swing: times are knot positions in 0..1, frames the pose at each knot, and turns
   // marks the knots with zero slope. trailStart and trailEnd bound the trail window, hitTime is
   // when the hit lands, and edgeSpin is a fixed blade roll in degrees. chainIndex is the frame a
   // chained start blends into, and holdIndex is the frame where progress pauses and the hand
   // unlocks.
   private static record Swing(
      float[] times,
      float[][] frames,
      boolean[] turns,
      float trailStart,
      float trailEnd,
      float hitTime,
      float edgeSpin,
      boolean pointAtCrosshair,
      int chainIndex,
      int holdIndex
   ) {
   }
}
