/*
 * Renders the training dummy with TrainingDummyModel. When the entity reports isShowingStats, it
 * also floats the last-hit and combo readings above the dummy as name-tag lines. The dummy's own
 * name tag appears only if it has a custom name. A nested mod-bus subscriber registers the model
 * layer and binds this renderer to the dummy entity type; the layer must be registered before the
 * constructor can bake it.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.mcreator.bowbash.dummy.TrainingDummies;
import net.mcreator.bowbash.dummy.TrainingDummy;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class TrainingDummyRenderer extends LivingEntityRenderer<TrainingDummy, TrainingDummyModel> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("bowbash", "textures/entities/training_dummy.png");

	/** Gap between the two stat lines, in block units. */
	private static final float LINE_SPACING = 0.25F;

	public TrainingDummyRenderer(EntityRendererProvider.Context context) {
		// Bakes the model from the registered layer; 0.5 is the shadow radius.
		super(context, new TrainingDummyModel(context.m_174023_(TrainingDummyModel.LAYER_LOCATION)), 0.5F);
	}

	@Override
	public ResourceLocation m_5478_(TrainingDummy entity) {
		return TEXTURE;
	}

	@Override
	protected boolean m_6512_(TrainingDummy entity) {
		// Requires a custom name in addition to the usual name-tag rules.
		return entity.m_8077_() && super.m_6512_(entity);
	}

	@Override
	public void m_7392_(TrainingDummy entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
		super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
		if (!entity.isShowingStats())
			return;

		Component[] lines = {
				Component.m_237110_("entity.bowbash.training_dummy.last_hit", format(entity.lastHit())).m_130940_(ChatFormatting.WHITE),
				Component.m_237110_("entity.bowbash.training_dummy.combo", format(entity.comboDamage()), format(entity.comboDps()))
						.m_130940_(ChatFormatting.GOLD)
		};

		// Stack the lines above whatever name tag is showing, so neither covers the other.
		float offset = m_6512_(entity) ? LINE_SPACING : 0;
		for (Component line : lines) {
			// Each line gets its own push and pop, so the translations don't build on each other;
			// the running offset does the stacking.
			poseStack.m_85836_();
			poseStack.m_252880_(0, offset, 0);
			// Drawn with the same name-tag renderer used for entity names.
			this.m_7649_(entity, line, poseStack, buffers, light);
			poseStack.m_85849_();

			offset += LINE_SPACING;
		}
	}

	private static String format(float value) {
		// Formats to one decimal with a dot whatever the locale, so the regex can strip a trailing
		// .0: 5.0 gives "5" and 12.34 gives "12.3".
		return String.format(Locale.ROOT, "%.1f", value).replaceAll("\\.0$", "");
	}

	@SuppressWarnings("unused")
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class TrainingDummyClientEvents {
		@SubscribeEvent
		public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
			// Supplies the mesh under LAYER_LOCATION so the renderer constructor can bake it.
			event.registerLayerDefinition(TrainingDummyModel.LAYER_LOCATION, TrainingDummyModel::createBodyLayer);
		}

		@SubscribeEvent
		public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
			event.registerEntityRenderer(TrainingDummies.TYPE.get(), TrainingDummyRenderer::new);
		}
	}
}
