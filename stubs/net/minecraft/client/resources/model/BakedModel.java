// Stand-in for Minecraft's BakedModel: only what bowbash calls.
package net.minecraft.client.resources.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public interface BakedModel {
	List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

	boolean m_7521_();

	TextureAtlasSprite m_6160_();

	ItemOverrides m_7343_();

	// Forge's extensions.
	default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
		return m_213637_(state, side, random);
	}

	default TextureAtlasSprite getParticleIcon(ModelData data) {
		return m_6160_();
	}

	/**
	 * This returns itself without touching the pose, unlike Forge, which applies the model's
	 * display transform for the context first.
	 */
	default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
		return this;
	}

	default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
		return List.of(this);
	}

	/**
	 * This gives an empty list, unlike Forge, whose default gives one fallback item render type.
	 */
	default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
		return List.of();
	}
}
