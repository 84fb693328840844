// Stand-in for Minecraft's PlayerRenderer: only what bowbash calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
		super(context, new PlayerModel<>(LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.f_171458_, slim), 64, 64).m_171564_(), slim), 0.5f);
		// Only the held-item layer is added, unlike Minecraft, which also adds armor, stuck
		// arrows, cape, elytra and other layers.
		m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
	}
	@Override
	public ResourceLocation m_5478_(AbstractClientPlayer player) {
		return player.m_108560_();
	}
	@Override
	public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
		setArmPoses(player);
		if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderPlayerEvent.Pre(player, this, partialTick, poseStack)))
			return;
		super.m_7392_(player, yaw, partialTick, poseStack, buffers, light);
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderPlayerEvent.Post(player, this, partialTick, poseStack));
	}
	// An arm holding something is posed ITEM, an empty one EMPTY; the main hand is on the main arm's side.
	private void setArmPoses(AbstractClientPlayer player) {
		// Only ITEM or EMPTY is chosen here, unlike Minecraft, which also picks poses such as
		// BOW_AND_ARROW while a bow is being drawn.
		HumanoidModel.ArmPose main = poseFor(player.m_21205_()), off = poseFor(player.m_21206_());
		boolean rightHanded = player.m_5737_() == HumanoidArm.RIGHT;
		f_115290_.f_102816_ = rightHanded ? main : off;
		f_115290_.f_102815_ = rightHanded ? off : main;
	}
	private static HumanoidModel.ArmPose poseFor(ItemStack stack) {
		return stack.m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
	}
	public void m_117770_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
		renderHand(poseStack, buffers, light, player, f_115290_.f_102811_);
	}
	public void m_117813_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
		renderHand(poseStack, buffers, light, player, f_115290_.f_102812_);
	}
	// First-person arm: the model in its rest pose with empty hands, the arm straight down.
	private void renderHand(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player, ModelPart arm) {
		f_115290_.f_102815_ = HumanoidModel.ArmPose.EMPTY;
		f_115290_.f_102816_ = HumanoidModel.ArmPose.EMPTY;
		f_115290_.m_6973_(player, 0, 0, 0, 0, 0);
		arm.f_104203_ = 0;
		arm.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110446_(player.m_108560_())), light, OverlayTexture.f_118083_);
	}
}
