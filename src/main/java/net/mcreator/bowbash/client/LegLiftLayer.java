package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Draws the current puppet's left leg lifted while the dash animation raises it: the regular left
 * leg and its pants layer are hidden for the player render, and this layer draws them again,
 * moved up by the lift amount.
 */
public class LegLiftLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

	public LegLiftLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack stack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		float lift = DashAnimation.leftLegLift();
		// Draws only for the current puppet while the lift is positive and the pre hook really hid
		// the leg; in any other case the regular leg is already drawn, so drawing here would show
		// a second leg.
		if (player != Puppets.current() || lift <= 0f || !LegLiftEvents.hidden || player.m_20145_())
			return;
		PlayerModel<AbstractClientPlayer> model = m_117386_();
		// show the leg again for this layer only; the post hook below restores the visibility
		model.f_102814_.f_104207_ = true;
		// The pants come back only if they were showing before the pre hook hid them.
		model.f_103376_.f_104207_ = LegLiftEvents.pantsWereVisible;
		// Subtracting is what moves the leg up by the lift amount, as the class describes.
		model.f_102814_.f_104201_ -= lift;
		// the pants layer follows the raised leg
		model.f_103376_.m_104315_(model.f_102814_);
		VertexConsumer consumer = buffer.m_6299_(model.m_103119_(player.m_108560_()));
		int overlay = LivingEntityRenderer.m_115338_(player, 0f);
		model.f_102814_.m_104301_(stack, consumer, packedLight, overlay);
		// This is checked again so pants that were hidden before the dash stay hidden while the
		// leg is raised.
		if (model.f_103376_.f_104207_)
			model.f_103376_.m_104301_(stack, consumer, packedLight, overlay);
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class LegLiftEvents {
		static boolean hidden;
		static boolean pantsWereVisible;

		/**
		 * With LOW priority, listeners at normal or higher priority see the event first.
		 */
		@SubscribeEvent(priority = EventPriority.LOW)
		public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
			// Cleared on every render so the flag describes only this render; the layer and the
			// post hook both act only while it is set.
			hidden = false;
			if (event.getEntity() == Puppets.current() && !(DashAnimation.leftLegLift() <= 0f)) {
				PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
				// hide the real left leg and its pants; LegLiftLayer draws them raised instead
				pantsWereVisible = model.f_103376_.f_104207_;
				model.f_102814_.f_104207_ = false;
				model.f_103376_.f_104207_ = false;
				hidden = true;
			}
		}

		@SubscribeEvent
		public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
			// Restores only what this render's pre hook hid, then clears the flag so a later post
			// event restores nothing twice.
			if (hidden && event.getEntity() == Puppets.current()) {
				PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
				model.f_102814_.f_104207_ = true;
				model.f_103376_.f_104207_ = pantsWereVisible;
				hidden = false;
			}
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class LegLiftSetup {
		@SubscribeEvent
		public static void addLayers(EntityRenderersEvent.AddLayers event) {
			// Each skin has its own renderer, so each one gets its own layer instance.
			for (String skin : event.getSkins()) {
				EntityRenderer<? extends Player> renderer = event.getSkin(skin);
				if (renderer instanceof PlayerRenderer playerRenderer) {
					@SuppressWarnings("unchecked")
					List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers =
							(List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>>) ObfuscationReflectionHelper
									.getPrivateValue(LivingEntityRenderer.class, playerRenderer, "f_115291_");
					// first in the layer list, ahead of vanilla's layers
					if (layers != null)
						layers.add(0, new LegLiftLayer(playerRenderer));
				}
			}
		}
	}
}
