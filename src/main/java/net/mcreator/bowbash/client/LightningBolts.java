package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side lightning bolt rendering: fractal zigzag paths drawn as layered square tubes
 * (a thin bright core out to a wide faint glow), with up to two random forks, re-rolled every
 * few ticks so the bolt flickers, fading out over its short lifetime.
 * Client-only; nothing here touches server state.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LightningBolts {
	/** Ticks a bolt lives; it fades out over the second half. */
	private static final int LIFETIME = 8;
	/** The zigzag is re-rolled every this many ticks. */
	private static final int FLICKER = 2;
	/** {half-width, alpha} per layer, from a thin bright core out to a wide faint glow. */
	private static final float[][] LAYERS = {{0.012f, 0.9f}, {0.030f, 0.45f}, {0.055f, 0.20f}, {0.085f, 0.08f}};
	/** RGB: electric blue. */
	private static final float RED = 0.55f;
	private static final float GREEN = 0.60f;
	private static final float BLUE = 1f;
	/** Max midpoint displacement per subdivision, as a fraction of segment length. */
	private static final float BEND = 0.28f;
	/** Subdivision passes: every pass doubles the segments, so 4 passes turn 2 endpoints into 17 points. */
	private static final int SPLITS = 4;

	private static final List<Bolt> BOLTS = new ArrayList<>();

	private LightningBolts() { }

	public static void add(Vec3 from, Vec3 to, long seed) {
		Minecraft minecraft = Minecraft.m_91087_();
		// Without a level there is no game time to stamp the bolt with, so the bolt is dropped.
		if (minecraft.f_91073_ != null) {
			// aged by game time, not wall clock
			BOLTS.add(new Bolt(from, to, seed, minecraft.f_91073_.m_46467_()));
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		// Draws once per frame, at this stage only.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
				|| minecraft.f_91073_ == null || BOLTS.isEmpty())
			return;
		long now = minecraft.f_91073_.m_46467_();
		Vec3 cam = event.getCamera().m_90583_();
		PoseStack stack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
		VertexConsumer vc = buffer.m_6299_(RenderType.m_110502_());
		stack.m_85836_();
		// Shifting by the negative camera position lets the world-space points be used as they
		// are.
		stack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
		Matrix4f pose = stack.m_85850_().m_252922_();
		float pt = event.getPartialTick();
		for (Iterator<Bolt> iterator = BOLTS.iterator(); iterator.hasNext(); ) {
			Bolt bolt = iterator.next();
			long age = now - bolt.bornTick();
			// A bolt lives from age 0 to 8. A bolt stamped later than the current game time is
			// dropped too.
			if (age > LIFETIME || age < 0) {
				iterator.remove();
				continue;
			}
			// Full strength until age 4 (half of LIFETIME), then linear down. For example, age 6
			// with a partial tick of 0.5 gives 1 - 2.5 / 4 = 0.375.
			float fade = Math.max(0f, 1f - Math.max(0f, age + pt - 4f) / 4f);
			// The same seed within a flicker window repeats the same shape. For example, ages 0–1
			// use the seed and ages 2–3 use seed + 31.
			Random random = new Random(bolt.seed() + (age / FLICKER) * 31);
			List<Vec3> path = path(bolt.from(), bolt.to(), random);
			draw(pose, vc, path, fade);
			// forks: short offshoots that leave the main path partway along
			int forks = random.nextInt(3);
			for (int f = 0; f < forks; f++) {
				// Leaves out both endpoints: with 17 points the index is 1 to 15.
				Vec3 start = path.get(1 + random.nextInt(path.size() - 2));
				Vec3 dir = bolt.to().m_82546_(bolt.from());
				// The fork runs 20–35% of the main vector, plus up to ±20% of its length on each
				// axis.
				Vec3 end = start.m_82549_(dir.m_82490_(0.2 + random.nextDouble() * 0.15))
						.m_82520_((random.nextDouble() - 0.5) * dir.m_82553_() * 0.4,
								(random.nextDouble() - 0.5) * dir.m_82553_() * 0.4,
								(random.nextDouble() - 0.5) * dir.m_82553_() * 0.4);
				draw(pose, vc, path(start, end, random), fade * 0.6f);
			}
		}
		stack.m_85849_();
		buffer.m_109912_(RenderType.m_110502_());
	}

	/** Midpoint displacement: split every segment, wiggle the middle, SPLITS times. */
	private static List<Vec3> path(Vec3 from, Vec3 to, Random random) {
		List<Vec3> points = new ArrayList<>(List.of(from, to));
		float bend = BEND;
		for (int pass = 0; pass < SPLITS; pass++) {
			List<Vec3> next = new ArrayList<>();
			for (int i = 0; i < points.size() - 1; i++) {
				Vec3 a = points.get(i);
				Vec3 b = points.get(i + 1);
				double length = a.m_82554_(b);
				// Each axis shifts by up to ±length × bend. For example, a segment of length 10
				// shifts by up to ±2.8.
				Vec3 mid = a.m_82549_(b).m_82490_(0.5).m_82520_(
						(random.nextDouble() - 0.5) * 2 * length * bend,
						(random.nextDouble() - 0.5) * 2 * length * bend,
						(random.nextDouble() - 0.5) * 2 * length * bend);
				next.add(a);
				next.add(mid);
			}
			// The final endpoint is added once per pass: 2 → 3 → 5 → 9 → 17 points.
			next.add(points.get(points.size() - 1));
			points = next;
		}
		return points;
	}

	/** Draws each segment as a square tube per layer; every side is emitted in both windings so it
	 *  shows from any angle. */
	private static void draw(Matrix4f pose, VertexConsumer buffer, List<Vec3> points, float fade) {
		for (int i = 0; i < points.size() - 1; i++) {
			Vector3f a = points.get(i).m_252839_();
			Vector3f b = points.get(i + 1).m_252839_();
			Vector3f dir = new Vector3f(b).sub(a);
			// A zero-length segment has no direction to normalise, so it is skipped.
			if (dir.lengthSquared() < 1e-8f)
				continue;
			dir.normalize();
			// any reference axis not parallel to the segment gives the cross-section frame
			Vector3f right = new Vector3f(dir)
					.cross(Math.abs(dir.y) < 0.9f ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0)).normalize();
			// Perpendicular to both the segment and right, so the two span the tube's square
			// cross-section.
			Vector3f forward = new Vector3f(dir).cross(right).normalize();
			for (float[] layer : LAYERS) {
				float size = layer[0];
				float alpha = layer[1] * fade;
				Vector3f r = new Vector3f(right).mul(size), f = new Vector3f(forward).mul(size);
				Vector3f[] corners = {
						new Vector3f(r).add(f), new Vector3f(r).mul(-1).add(f),
						new Vector3f(r).mul(-1).add(new Vector3f(f).mul(-1)),
						new Vector3f(r).add(new Vector3f(f).mul(-1))};
				for (int k = 0; k < 4; k++) {
					// The modulo wraps corner 3 back to corner 0, which closes the tube.
					Vector3f c0 = corners[k], c1 = corners[(k + 1) % 4];
					vertex(buffer, pose, new Vector3f(a).add(c0), alpha);
					vertex(buffer, pose, new Vector3f(b).add(c0), alpha);
					vertex(buffer, pose, new Vector3f(b).add(c1), alpha);
					vertex(buffer, pose, new Vector3f(a).add(c1), alpha);
					vertex(buffer, pose, new Vector3f(a).add(c1), alpha);
					vertex(buffer, pose, new Vector3f(b).add(c1), alpha);
					vertex(buffer, pose, new Vector3f(b).add(c0), alpha);
					vertex(buffer, pose, new Vector3f(a).add(c0), alpha);
				}
			}
		}
	}

	private static void vertex(VertexConsumer buffer, Matrix4f pose, Vector3f p, float alpha) {
		buffer.m_252986_(pose, p.x, p.y, p.z)
				.m_85950_(RED, GREEN, BLUE, alpha).m_5752_();
	}

	private record Bolt(Vec3 from, Vec3 to, long seed, long bornTick) { }
}
