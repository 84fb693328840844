package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The swing trails as camera-facing quads in world space, for third person. Blade positions are
 * captured while a player is rendered ({@link Puppets}) and drawn as a grid of fading cells.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ThirdPersonTrail {
	/** Grid cell size in blocks; each trail quad is one cell wide. */
	private static final float CELL = 0.0625F;
	private static final float TRAIL_ALPHA = 0.75F;
	private static final int FADE_LEVELS = 3;
	private static final int FRAME_STEPS = 6;
	private static final int BLADE_STEPS = 16;
	private static final long KEEP_MS = 400;
	// Per player id, per arm (right [0], left [1]): the recent blade samples.
	private static final Map<Integer, ArrayDeque<Sample>[]> SAMPLES = new HashMap<>();

	/** The transpose of {@code worldToView} turns the view-space blade points back to world axes. */
	static void record(HumanoidArm arm, InteractionHand hand, ItemStack stack, Matrix4f pose,
			Matrix3f worldToView) {
		// Strength falls as the grip value rises, and is zero when it reaches 1.
		float strength = SwordSwingClient.trailStrength(hand) * (1.0F - SwordSwingClient.slashGrip(hand));
		long now = System.currentTimeMillis();
		Player player = Puppets.current();
		if (player == null)
			return; // no player being rendered
		ArrayDeque<Sample> hist = SAMPLES.computeIfAbsent(player.m_19879_(),
				id -> new ArrayDeque[] { new ArrayDeque<>(), new ArrayDeque<>() })[arm == HumanoidArm.RIGHT ? 0 : 1];
		// Repeat calls within the same millisecond are dropped, and the first sample is kept.
		if (!hist.isEmpty() && hist.peekLast().time() == now)
			return; // one sample per millisecond
		if (strength <= 0.0F)
			return; // nothing to trail
		Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
		Matrix3f world = new Matrix3f(worldToView).transpose(); // camera view space -> world axes
		// The 0.5 shift is taken off the blade point before the pose. The transpose is the inverse
		// only if worldToView is a pure rotation. Adding the camera turns camera-relative points
		// into world positions.
		Vector3f base = world.transform(pose.transformPosition(SwordSwingClient.bladeBase(stack)
				.sub(0.5F, 0.5F, 0.5F))).add((float) camera.f_82479_, (float) camera.f_82480_, (float) camera.f_82481_);
		Vector3f tip = world.transform(pose.transformPosition(SwordSwingClient.bladeTip(stack)
				.sub(0.5F, 0.5F, 0.5F))).add((float) camera.f_82479_, (float) camera.f_82480_, (float) camera.f_82481_);
		hist.addLast(new Sample(now, base, tip, strength, SwordSwingClient.trailColorOf(stack),
				Math.max(1, SwordSwingClient.trailMs(hand))));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES)
			return;
		long now = System.currentTimeMillis();
		Camera camera = event.getCamera();
		Vec3 cam = camera.m_90583_();
		// Half-cell axes across the camera's view, for the quad corners.
		Vector3f right = new Vector3f(camera.m_252775_()).mul(CELL / 2.0F);
		Vector3f up = new Vector3f(camera.m_253028_()).mul(CELL / 2.0F);
		PoseStack ps = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
		boolean drew = false;
		// Players whose two histories are both empty are dropped.
		SAMPLES.values().removeIf(p -> p[0].isEmpty() && p[1].isEmpty());
		for (ArrayDeque<Sample> hist : SAMPLES.values().stream().flatMap(Arrays::stream).toList()) {
			// Samples older than KEEP_MS (400 ms) expire.
			while (!hist.isEmpty() && now - hist.peekFirst().time() > KEEP_MS)
				hist.pollFirst();
			// Interpolating needs at least two samples.
			if (hist.size() < 2)
				continue;
			Sample newest = hist.peekLast();
			// Recording has stopped: drop this swing.
			if (now - newest.time() > 100)
				{
					hist.clear();
					continue;
				}
			long reach = newest.reachMs();
			// Distinct station cells only — lingering at one station must not darken it.
			Map<Long, float[]> cells = new HashMap<>();
			Sample prev = null;
			for (Sample sample : hist) {
				// A segment is drawn only if its newer end is inside the reach window. Prev still
				// advances past older samples.
				if (prev != null && now - sample.time() <= reach)
				for (int step = 0; step < FRAME_STEPS; step++) {
					float t = step / (float) FRAME_STEPS;
					// Fades with the age of this sub-step within the reach window.
					float freshness = 1.0F - Mth.m_14036_((now - prev.time() - t * (sample.time() - prev.time()))
							/ (float) reach, 0.0F, 1.0F);
					Vector3f base = new Vector3f(prev.base()).lerp(sample.base(), t);
					Vector3f tip = new Vector3f(prev.tip()).lerp(sample.tip(), t);
					for (int s = 0; s <= BLADE_STEPS; s++) {
						float pct = s / (float) BLADE_STEPS;
						Vector3f p = new Vector3f(base).lerp(tip, pct);
						// Floor, not a cast, so negative coordinates land in the right cell. For
						// example, −0.01 / 0.0625 gives cell −1.
						long cx = (long) Math.floor(p.x / CELL);
						long cy = (long) Math.floor(p.y / CELL);
						long cz = (long) Math.floor(p.z / CELL);
						// Stronger toward the tip.
						float stationAlpha = freshness * (0.35F + 0.65F * pct) * sample.strength();
						// The cell centre is stored beside the alpha.
						float[] station = cells.computeIfAbsent(cx * 73856093L ^ cy * 19349663L ^ cz * 83492791L,
								key -> new float[] { 0.0F, (cx + 0.5F) * CELL, (cy + 0.5F) * CELL, (cz + 0.5F) * CELL });
						station[0] = Math.max(station[0], stationAlpha);
					}
				}
				prev = sample;
			}
			if (cells.isEmpty())
				continue;
			// The newest sample's 0xRRGGBB color is used for the whole swing. Higher bits are
			// ignored.
			int sc = newest.color();
			float r = ((sc >> 16) & 0xFF) / 255.0F;
			float g = ((sc >> 8) & 0xFF) / 255.0F;
			float b = (sc & 0xFF) / 255.0F;
			VertexConsumer buffer = buffers.m_6299_(RenderType.m_269166_());
			Matrix4f matrix = ps.m_85850_().m_252922_();
			for (float[] station : cells.values()) {
				// Quantize the fade and skip the fully clear.
				float alpha = TRAIL_ALPHA * Mth.m_14167_(station[0] * FADE_LEVELS) / FADE_LEVELS;
				if (alpha <= 0.0F)
					continue;
				float wx = (float) (station[1] - cam.f_82479_);
				float wy = (float) (station[2] - cam.f_82480_);
				float wz = (float) (station[3] - cam.f_82481_);
				// Corners run around the cell centre at ±right ±up, facing the camera.
				buffer.m_252986_(matrix, wx + right.x + up.x, wy + right.y + up.y, wz + right.z + up.z)
						.m_85950_(r, g, b, alpha).m_5752_();
				buffer.m_252986_(matrix, wx + right.x - up.x, wy + right.y - up.y, wz + right.z - up.z)
						.m_85950_(r, g, b, alpha).m_5752_();
				buffer.m_252986_(matrix, wx - right.x - up.x, wy - right.y - up.y, wz - right.z - up.z)
						.m_85950_(r, g, b, alpha).m_5752_();
				buffer.m_252986_(matrix, wx - right.x + up.x, wy - right.y + up.y, wz - right.z + up.z)
						.m_85950_(r, g, b, alpha).m_5752_();
			}
			drew = true;
		}
		// One flush after all players, and only if something was added.
		if (drew)
			buffers.m_109912_(RenderType.m_269166_());
	}

	private record Sample(long time, Vector3f base, Vector3f tip, float strength, int color, long reachMs) {
	}
}
