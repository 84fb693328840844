/*
 * Renders a thrown axe as its held item stack in the fixed display context. The item is turned to
 * its interpolated yaw, spun about its own axis while flying and scaled up slightly. The nested
 * setup class binds this renderer to the thrown axe entity type during client renderer
 * registration on the mod bus.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.bowbash.axe.Axes;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the thrown axe as its item, turned to its yaw and spinning while it flies.
 */
public class ThrownAxeRenderer extends EntityRenderer<ThrownAxe> {
	private static final float SPIN_TICKS = 6.0F;
	private static final float SCALE = 1.1F;
	private final ItemRenderer itemRenderer;

	public ThrownAxeRenderer(EntityRendererProvider.Context context) {
		super(context);
		itemRenderer = context.m_174025_();
	}

	@Override
	public void m_7392_(ThrownAxe axe, float yaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers, int light) {
		poseStack.m_85836_();
		// Yaw is blended between the previous and current tick by partialTick. The extra -90°
		// lines the item up with the direction of flight.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, axe.f_19859_, axe.m_146908_()) - 90.0F));
		// One full turn every SPIN_TICKS ticks while flying.
		float roll = axe.flying() ? (axe.f_19797_ + partialTick) / SPIN_TICKS * 360.0F : 0.0F;
		poseStack.m_252781_(Axis.f_252403_.m_252977_(-roll));
		poseStack.m_85841_(SCALE, SCALE, SCALE);
		itemRenderer.m_269128_(axe.getItem(), ItemDisplayContext.FIXED, light, OverlayTexture.f_118083_,
				poseStack, buffers, axe.m_9236_(), axe.m_19879_());
		// The pose is popped before the base call, so the base renderer sees the untransformed
		// stack.
		poseStack.m_85849_();
		super.m_7392_(axe, yaw, partialTick, poseStack, buffers, light);
	}

	@Override
	public ResourceLocation m_5478_(ThrownAxe axe) {
		return TextureAtlas.f_118259_;
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ThrownAxeRendererSetup {
		@SubscribeEvent
		public static void register(EntityRenderersEvent.RegisterRenderers event) {
			event.registerEntityRenderer(Axes.THROWN_AXE.get(), ThrownAxeRenderer::new);
		}
	}
}
