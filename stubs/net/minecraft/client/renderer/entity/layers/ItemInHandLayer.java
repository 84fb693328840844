// Stand-in for Minecraft's ItemInHandLayer: only what bowbash calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// Each held stack drawn at its arm's hand in third person; the main hand is on the main arm's side.
public class ItemInHandLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
	private final ItemInHandRenderer itemInHandRenderer;
	public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
		super(renderer);
		this.itemInHandRenderer = itemInHandRenderer;
	}
	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		// Held items are never shrunk here, unlike Minecraft, which lowers and halves items held
		// by a young (baby) model.
		boolean rightHanded = entity.m_5737_() == HumanoidArm.RIGHT;
		renderArmWithItem(entity, rightHanded ? entity.m_21205_() : entity.m_21206_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, poseStack, buffers, light);
		renderArmWithItem(entity, rightHanded ? entity.m_21206_() : entity.m_21205_(), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, poseStack, buffers, light);
	}
	// From the arm's pivot, turned and moved into the fist.
	private void renderArmWithItem(T entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffers, int light) {
		if (stack.m_41619_())
			return;
		boolean left = arm == HumanoidArm.LEFT;
		poseStack.m_85836_();
		(left ? m_117386_().f_102812_ : m_117386_().f_102811_).m_104299_(poseStack);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
		poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
		poseStack.m_252880_((left ? -1 : 1) / 16.0f, 0.125f, -0.625f);
		itemInHandRenderer.m_269530_(entity, stack, context, left, poseStack, buffers, light);
		poseStack.m_85849_();
	}
}
