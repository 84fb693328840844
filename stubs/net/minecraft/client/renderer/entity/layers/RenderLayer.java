// Stand-in for Minecraft's RenderLayer: only what bowbash calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
	private final RenderLayerParent<T, M> renderer;
	public RenderLayer(RenderLayerParent<T, M> renderer) {
		this.renderer = renderer;
	}
	public M m_117386_() {
		return renderer.m_7200_();
	}
	protected net.minecraft.resources.ResourceLocation m_117347_(T entity) {
		return renderer.m_5478_(entity);
	}
	// Draws the model once more in a cutout pass, its color multiplied by red, green, blue.
	protected static <T extends net.minecraft.world.entity.LivingEntity> void m_117376_(EntityModel<T> model, net.minecraft.resources.ResourceLocation texture, PoseStack poseStack, MultiBufferSource buffers, int light, T entity, float red, float green, float blue) {
		model.m_7695_(poseStack, buffers.m_6299_(net.minecraft.client.renderer.RenderType.m_110458_(texture)), light, net.minecraft.client.renderer.entity.LivingEntityRenderer.m_115338_(entity, 0), red, green, blue, 1);
	}
	public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
