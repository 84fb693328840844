package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.mastery.WeaponExp;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Level-up cue: after {@link #start}, a held item of the levelled weapon type pulses with a
 * translucent highlight for a moment.
 *
 * <p>Implemented as a baked-model wrapper: the real model's quads are re-emitted with their
 * vertex colour set to the glow colour and the current pulse strength as alpha, as an extra
 * render pass.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LevelUpGlow {
	/**
	 * The pulse runs 450 ms up, 900 ms at full and 1100 ms down, which is 2450 ms in all.
	 */
	private static final long FADE_IN_MS = 450;
	private static final long HOLD_MS = 900;
	private static final long FADE_OUT_MS = 1100;
	/** Alpha at full pulse — keep it a translucent wash, not an overlay. */
	private static final float STRENGTH = 0.55f;
	/** Golden-orange glow colour. */
	private static final float RED = 1.0f;
	private static final float GREEN = 0.8f;
	private static final float BLUE = 0.25f;
	/** Number of discrete strength steps the pulse is quantized into. */
	private static final int LEVELS = 16;

	@Nullable
	private static WeaponExp.WeaponType glowing;
	/**
	 * Wall-clock time, so the pulse keeps advancing at a steady real-time rate.
	 */
	private static long startMs;

	private LevelUpGlow() {
	}

	/**
	 * A new call restarts the pulse and replaces any type that is still glowing.
	 */
	public static void start(WeaponExp.WeaponType type) {
		glowing = type;
		startMs = System.currentTimeMillis();
	}

	private static float strength() {
		if (glowing == null)
			return 0f;
		long elapsed = System.currentTimeMillis() - startMs;
		float t;
		if (elapsed < FADE_IN_MS) {
			// For example, at 225 ms t is 0.5, which smoothstep also maps to 0.5.
			t = elapsed / (float) FADE_IN_MS;
		} else if (elapsed < FADE_IN_MS + HOLD_MS) {
			t = 1f;
		} else if (elapsed < FADE_IN_MS + HOLD_MS + FADE_OUT_MS) {
			// For example, at 1900 ms t = 1 - 550 / 1100 = 0.5.
			t = 1f - (elapsed - FADE_IN_MS - HOLD_MS) / (float) FADE_OUT_MS;
		} else {
			// Once the pulse is over the type is cleared, so later calls return 0 straight away.
			glowing = null;
			return 0f;
		}
		return t * t * (3f - 2f * t); // smoothstep — eases in and out at both ends
	}

	private static int levelFor(ItemStack stack) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (glowing == null || player == null || stack.m_41619_()
				|| (stack != player.m_21205_() && stack != player.m_21206_()))
			return 0;
		if (WeaponExp.WeaponType.of(stack) != glowing)
			return 0;
		// Gives a level from 0 to 16. For example, strength 0.5 gives 8, and anything below 1/32
		// rounds to 0, which adds no glow pass.
		return Math.round(strength() * LEVELS);
	}

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void wrapModels(ModelEvent.ModifyBakingResult event) {
		Map<ResourceLocation, BakedModel> models = event.getModels();
		for (Item item : ForgeRegistries.ITEMS.getValues()) {
			// Only items whose weapon type resolves from a fresh stack get wrapped.
			if (WeaponExp.WeaponType.of(new ItemStack(item)) == null)
				continue;
			ModelResourceLocation loc = new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(item), "inventory");
			BakedModel baked = models.get(loc);
			// Items without an inventory model are left alone.
			if (baked != null && !baked.m_7521_())
				models.put(loc, new GlowModel(baked));
		}
	}

	/** Re-applies the wrapper after display transforms, so the glow follows the item in every pose. */
	private static class GlowModel extends BakedModelWrapper<BakedModel> {
		GlowModel(BakedModel original) {
			super(original);
		}

		@Override
		public BakedModel applyTransform(ItemDisplayContext ctx, PoseStack poseStack, boolean applyLeftHandTransform) {
			BakedModel transformed = originalModel.applyTransform(ctx, poseStack, applyLeftHandTransform);
			// Keeps this wrapper when the transform returns the same model, and wraps any new
			// model so the glow survives the transform.
			return transformed == originalModel ? this : new GlowModel(transformed);
		}

		@Override
		public ItemOverrides m_7343_() {
			ItemOverrides overrides = originalModel.m_7343_();
			return new ItemOverrides() {
				@Override
				public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
					BakedModel resolved = overrides.m_173464_(originalModel, stack, level, entity, seed);
					// Keeps the glow on whichever variant the overrides pick.
					if (resolved == null)
						return null;
					return resolved == originalModel ? GlowModel.this : new GlowModel(resolved);
				}
			};
		}

		@Override
		public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
			List<BakedModel> base = originalModel.getRenderPasses(stack, fabulous);
			int level = levelFor(stack);
			if (level <= 0)
				return base; // idle: the item renders exactly as before
			// For example, level 8 gives t 0.5 and alpha 0.275.
			float t = level / (float) LEVELS;
			float alpha = t * STRENGTH;
			// The glow passes go after the base passes, so they render on top of them.
			List<BakedModel> passes = new ArrayList<>(base);
			for (BakedModel pass : base)
				passes.add(new GlowPass(pass, alpha));
			return passes;
		}
	}

	/** A translucent copy of the model: every quad re-emitted with its vertex colour replaced. */
	private static class GlowPass extends BakedModelWrapper<BakedModel> {
		private final int colour; // packed as ABGR, the byte order of the vertex colour data

		GlowPass(BakedModel original, float alpha) {
			super(original);
			// Clamped to a byte. For example, 0.275 × 255 = 70.1, which rounds to 70.
			int a = Mth.m_14045_(Math.round(alpha * 255f), 0, 255);
			// Red 255 goes in the low byte, then green 204 and blue 64 (0.25 × 255 = 63.75).
			this.colour = (a << 24) | (Math.round(BLUE * 255f) << 16) | (Math.round(GREEN * 255f) << 8) | Math.round(RED * 255f);
		}

		@Override
		public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType renderType) {
			List<BakedQuad> result = new ArrayList<>();
			for (BakedQuad quad : originalModel.getQuads(state, side, rand, data, renderType)) {
				// Cloned so the quad owned by the original model is left unchanged.
				int[] vertices = quad.m_111303_().clone();
				int stride = vertices.length / 4; // ints per vertex, computed from the quad's data
				for (int i = 0; i < 4; i++)
					vertices[i * stride + 3] = colour; // the colour slot after the three position floats
				// A tint index of -1 means no tint, so the glow colour is kept as set.
				result.add(new BakedQuad(vertices, -1, quad.m_111306_(), quad.m_173410_(), false));
			}
			return result;
		}

		@Override
		public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
			// The overload without model data forwards to the main one with empty data and no
			// render type.
			return getQuads(state, side, rand, ModelData.EMPTY, null);
		}

		@Override
		public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
			return List.of(RenderType.m_234338_(InventoryMenu.f_39692_)); // translucent, on the block atlas
		}

		@Override
		public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
			return List.of(this); // never re-wrap our own passes
		}
	}
}
