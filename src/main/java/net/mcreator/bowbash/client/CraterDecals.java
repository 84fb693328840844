package net.mcreator.bowbash.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Flat ground decals (a crater or cracks) tinted to the ground they land on.
 * They stay for a while, then fade out.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CraterDecals {
	/**
	 * A kind of 1 picks this texture. Any other kind picks CRATER.
	 */
	private static final ResourceLocation CRATER = new ResourceLocation("bowbash", "textures/slam_crater.png");
	private static final ResourceLocation CRACK = new ResourceLocation("bowbash", "textures/slam_particle.png");
	private static final long STAY_MS = 3000;
	private static final long FADE_MS = 1500;

	/** Over the ground, so the decal can't z-fight with it. */
	private static final float LIFT = 0.015f;
	/**
	 * When the list is full, add() removes the oldest decal at index 0 before appending, so the
	 * list never holds more than 32.
	 */
	private static final int MAX_CRATERS = 32;
	private static final Random RANDOM = new Random();
	/**
	 * Keyed by texture name, so each block texture is averaged only once. It is never cleared.
	 */
	private static final Map<ResourceLocation, Integer> TEXTURE_COLORS = new HashMap<>();

	private static final List<Crater> CRATERS = new ArrayList<>();

	/**
	 * Average color of this surface's material with its tint applied. White if
	 * there is only air below.
	 */
	private static int groundColor(double x, double y, double z) {
		Minecraft minecraft = Minecraft.m_91087_();
		// Samples 0.05 below the impact height, which is the block the decal rests on.
		BlockPos pos = BlockPos.m_274561_(x, y - 0.05, z);
		BlockState state = minecraft.f_91073_.m_8055_(pos);
		if (state.m_60795_())
			return 0xFFFFFF;
		BakedModel model = minecraft.m_91289_().m_110910_(state);
		// A fixed seed makes the same state pick the same quads, and so the same color, every
		// time.
		List<BakedQuad> quads = model.getQuads(state, Direction.UP, RandomSource.m_216335_(42L), ModelData.EMPTY, null);
		TextureAtlasSprite sprite = quads.isEmpty() ? model.getParticleIcon(ModelData.EMPTY) : quads.get(0).m_173410_();
		int color = TEXTURE_COLORS.computeIfAbsent(sprite.m_245424_().m_246162_(), name -> averageColor(sprite));
		// Only the first up-facing quad decides the tint. A tint of -1 from the color lookup means
		// untinted.
		if (!quads.isEmpty() && quads.get(0).m_111304_()) {
			int tint = minecraft.m_91298_().m_92577_(state, minecraft.f_91073_, pos, quads.get(0).m_111305_());
			if (tint != -1)
				color = multiply(color, tint);
		}
		return color;
	}

	/** Average visible-pixel color of a block texture. White if it turns up empty. */
	private static int averageColor(TextureAtlasSprite sprite) {
		// Reading the texture can throw; fall back to white instead.
		try {
			NativeImage image = sprite.m_245424_().getOriginalImage();
			long red = 0, green = 0, blue = 0, samples = 0;
			for (int y = 0; y < sprite.m_245424_().m_245330_(); y++)
				for (int x = 0; x < sprite.m_245424_().m_246492_(); x++) {
					int argb = image.m_84985_(x, y);
					// Pixels under half opacity are skipped, so cut-out holes don't drag the
					// average toward black.
					if ((argb >>> 24) < 128)
						continue;
					// Red is read from the low byte and blue from bits 16 to 23. The return below repacks
					// them as 0xRRGGBB.
					red += argb & 0xFF;
					green += argb >> 8 & 0xFF;
					blue += argb >> 16 & 0xFF;
					samples++;
				}
			// Integer average. Two opaque pixels with red 200 and 101 give red 150.
			return samples == 0 ? 0xFFFFFF : (int) (red / samples) << 16 | (int) (green / samples) << 8 | (int) (blue / samples);
		} catch (RuntimeException notReadable) {
			// A lost tint is cosmetic, a render exception is not.
			return 0xFFFFFF;
		}
	}

	private static int multiply(int color, int tint) {
		// Per-channel multiply scaled back into 0..255. For example, 0x808080 times 0xFF0000 gives
		// 0x800000.
		return (color >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255 << 16 | (color >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255 << 8 | (color & 0xFF) * (tint & 0xFF) / 255;
	}

	/**
	 * @param kind 1 for the crack texture, anything else for the crater
	 * @param yaw  facing in degrees; {@code NaN} means "no facing" and picks a
	 *             random turn.
	 */
	public static void add(double x, double y, double z, float size, byte kind, float yaw) {
		if (CRATERS.size() >= MAX_CRATERS)
			CRATERS.remove(0);
		// groundColor reads the level, so with no level loaded nothing is added.
		if (Minecraft.m_91087_().f_91073_ != null)
			CRATERS.add(new Crater(x, y, z, size, Float.isNaN(yaw) ? RANDOM.nextFloat() * ((float) Math.PI * 2f) : -yaw * 0.017453292F,
					System.currentTimeMillis(), groundColor(x, y, z), kind == 1 ? CRACK : CRATER));
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// This runs once per render stage, so drawing is limited to one stage.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || CRATERS.isEmpty())
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		// Craters belong to the level they were made in; drop them once it's gone.
		if (minecraft.f_91073_ == null) {
			CRATERS.clear();
			return;
		}
		long now = System.currentTimeMillis();
		Vec3 camera = event.getCamera().m_90583_();
		PoseStack pose = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		Iterator<Crater> each = CRATERS.iterator();
		while (each.hasNext()) {
			Crater crater = each.next();
			long age = now - crater.madeMs();
			// Total life is 4500 ms: 3000 ms at full strength, then 1500 ms fading.
			if (age > STAY_MS + FADE_MS) {
				each.remove();
				continue;
			}
			// At age 3750 ms the alpha is 1 - 750/1500 = 0.5.
			float alpha = age < STAY_MS ? 1f : 1f - (float) (age - STAY_MS) / FADE_MS;
			VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(crater.texture()));
			// Light is taken 0.1 above the decal height, from the space the decal lies in rather
			// than the ground under it.
			int light = LevelRenderer.m_109541_(minecraft.f_91073_, BlockPos.m_274561_(crater.x(), crater.y() + 0.1, crater.z()));
			pose.m_85836_();
			pose.m_85837_(crater.x() - camera.f_82479_, crater.y() + LIFT - camera.f_82480_, crater.z() - camera.f_82481_);
			pose.m_252781_(Axis.f_252436_.m_252961_(crater.turn()));
			Matrix4f matrix = pose.m_85850_().m_252922_();
			Matrix3f normals = pose.m_85850_().m_252943_();
			// size is the full width of the square, so the corners sit at plus and minus half of
			// it.
			float radius = crater.size() / 2f;
			// Ground color in the tint, the fade in its alpha.
			float[] tint = { (crater.color() >> 16 & 0xFF) / 255f, (crater.color() >> 8 & 0xFF) / 255f, (crater.color() & 0xFF) / 255f, alpha };
			vertex(buffer, matrix, normals, -radius, radius, 0f, 1f, tint, light);
			vertex(buffer, matrix, normals, radius, radius, 1f, 1f, tint, light);
			vertex(buffer, matrix, normals, radius, -radius, 1f, 0f, tint, light);
			vertex(buffer, matrix, normals, -radius, -radius, 0f, 0f, tint, light);
			pose.m_85849_();
		}
		// Draw both decal batches now, within this stage.
		buffers.m_109912_(RenderType.m_110473_(CRATER));
		buffers.m_109912_(RenderType.m_110473_(CRACK));
	}

	private static void vertex(VertexConsumer buffer, Matrix4f matrix, Matrix3f normals, float x, float z, float u, float v, float[] tint, int light) {
		buffer.m_252986_(matrix, x, 0, z).m_85950_(tint[0], tint[1], tint[2], tint[3]).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normals, 0, 1, 0).m_5752_();
	}

	/** {@code turn} is radians, fixed at spawn. */
	private record Crater(double x, double y, double z, float size, float turn, long madeMs, int color, ResourceLocation texture) {
	}
}
