// Stand-in for Minecraft's EntityRenderer: only what bowbash calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected EntityRenderer(EntityRendererProvider.Context context) {
	}
	// The base render only adds the name tag, when the entity shows one.
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
		if (m_6512_(entity))
			m_7649_(entity, entity.m_5446_(), poseStack, buffers, light);
	}
	protected boolean m_6512_(T entity) {
		return entity.m_8077_();
	}
	protected void m_7649_(T entity, Component name, PoseStack poseStack, MultiBufferSource buffers, int light) {
	}
	public abstract ResourceLocation m_5478_(T entity);
}
