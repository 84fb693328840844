// Stand-in for Minecraft's ModelManager: only what bowbash calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
	// Baked models by location; the host fills it after baking.
	public final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
	private final BakedModel missingModel = new BakedModel() {
		public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
			return List.of();
		}

		public boolean m_7521_() {
			return false;
		}

		public TextureAtlasSprite m_6160_() {
			return null;
		}
	};

	public BakedModel m_119422_(ModelResourceLocation location) {
		return bakedRegistry.getOrDefault(location, missingModel);
	}
}
