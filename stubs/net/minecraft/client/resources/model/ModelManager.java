// Stand-in for Minecraft's ModelManager: only what bowbash calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
	// Baked models by location; the host fills it after baking.
	public final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
	private final BakedModel missingModel = plainModel(MISSING_SPRITE);
	// The game's missing texture: 16x16, magenta and black 8x8 checks.
	private static final TextureAtlasSprite MISSING_SPRITE = missingSprite();

	private static TextureAtlasSprite missingSprite() {
		com.mojang.blaze3d.platform.NativeImage image = new com.mojang.blaze3d.platform.NativeImage(16, 16);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				image.m_84988_(x, y, (x < 8) ^ (y < 8) ? 0xFFF800F8 : 0xFF000000);
		return new TextureAtlasSprite(new net.minecraft.client.renderer.texture.SpriteContents(new ResourceLocation("minecraft", "missingno"), image));
	}

	// No quads, not a custom renderer, one sprite; the default applyTransform is the identity transform.
	public static BakedModel plainModel(TextureAtlasSprite sprite) {
		ItemOverrides overrides = new ItemOverrides();
		return new BakedModel() {
			public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
				return List.of();
			}

			public boolean m_7521_() {
				return false;
			}

			public TextureAtlasSprite m_6160_() {
				return sprite;
			}

			public ItemOverrides m_7343_() {
				return overrides;
			}
		};
	}

	public BakedModel m_119422_(ModelResourceLocation location) {
		return bakedRegistry.getOrDefault(location, missingModel);
	}
}
