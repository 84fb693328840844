// Stand-in for Forge's BakedModelWrapper: only what bowbash calls.
package net.minecraftforge.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Passes every call to the wrapped model; subclasses override what they change. */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
	protected final T originalModel;

	public BakedModelWrapper(T originalModel) {
		this.originalModel = originalModel;
	}

	@Override
	public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
		return originalModel.m_213637_(state, side, random);
	}

	@Override
	public boolean m_7521_() {
		return originalModel.m_7521_();
	}

	@Override
	public TextureAtlasSprite m_6160_() {
		return originalModel.m_6160_();
	}

	@Override
	public ItemOverrides m_7343_() {
		return originalModel.m_7343_();
	}

	@Override
	public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
		return originalModel.getQuads(state, side, random, data, renderType);
	}

	@Override
	public TextureAtlasSprite getParticleIcon(ModelData data) {
		return originalModel.getParticleIcon(data);
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
		originalModel.applyTransform(context, poseStack, applyLeftHandTransform);
		return this;
	}

	@Override
	public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
		return originalModel.getRenderPasses(stack, fabulous);
	}

	@Override
	public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
		return originalModel.getRenderTypes(stack, fabulous);
	}
}
