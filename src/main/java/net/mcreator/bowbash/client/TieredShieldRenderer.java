/*
 * Draws tiered shield items with the vanilla shield model, taking the texture from the shield's
 * tier id and adding banner patterns unless the tier is a buckler. extensions() hands out one
 * renderer instance, created the first time it is asked for. That instance's model is baked on
 * resource reload, or on the first render if no reload has run yet. A nested client-setup
 * subscriber registers a "blocking" item property on every tiered shield item, so their item
 * models can change while the holder is using that exact stack.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.mcreator.bowbash.armor.Shields;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Renders the tiered shields with the vanilla shield model and a per-tier texture.
 */
public class TieredShieldRenderer extends BlockEntityWithoutLevelRenderer {

	/**
	 * Subscribes on the mod event bus, client side only; its single handler runs during client
	 * setup.
	 */
	@SuppressWarnings("unused")
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ShieldClientSetup {

		// Shield blocking animation predicate
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			// enqueueWork defers the registrations so they run on the main thread instead of the
			// parallel setup worker.
			event.enqueueWork(() -> {
				for (Item item : Shields.ITEMS) {
					ItemProperties.register(item, new ResourceLocation("blocking"),
							(itemStack, clientWorld, entity, seed) -> {
								// Yields 1 only when there is an entity, it is using an item, and
								// that item is this very stack instance (compared by reference);
								// any other case, including a null entity, yields 0.
								return entity != null && entity.m_6117_() && entity.m_21211_() == itemStack ? 1.0f
										: 0.0f;
							});
				}
			});
		}

	}

	/**
	 * One renderer shared by every tiered shield, created on the first getCustomRenderer call.
	 */
	private static TieredShieldRenderer instance;

	/**
	 * Baked shield model; it stays null until m_6213_ runs, either on resource reload or from the
	 * render path below.
	 */
	private ShieldModel model;

	private TieredShieldRenderer() {
		super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}

	public static IClientItemExtensions extensions() {
		return new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (instance == null)
					instance = new TieredShieldRenderer();
				return instance;
			}
		};
	}

	@Override
	public void m_6213_(ResourceManager resourceManager) {
		this.model = new ShieldModel(Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171179_));
	}

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		if (stack.m_41720_() instanceof Shields.TieredShieldItem tieredShield) {
			// Covers renders that come before any reload has baked the model.
			if (this.model == null) {
				this.m_6213_(Minecraft.m_91087_().m_91098_());
			}

			// The path is built on every call from the tier id; for example, a tier with id "iron"
			// resolves to bowbash:textures/entity/shield/iron_shield.png.
			ResourceLocation texture = new ResourceLocation("bowbash", "textures/entity/shield/" + tieredShield.tier.id() + "_shield.png");
			poseStack.m_85836_();
			// Scales by (1, -1, -1), which flips Y and Z; the push above and the pop at the end
			// keep the flip local to this item.
			poseStack.m_85841_(1.0F, -1.0F, -1.0F);
			// Handle and plate share this one consumer, which adds foil when the stack reports a
			// glint.
			VertexConsumer vertexConsumer = ItemRenderer.m_115222_(bufferSource, this.model.m_103119_(texture), true, stack.m_41790_());
			this.model.m_103711_().m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
			this.model.m_103701_().m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
			// Buckler tiers and stacks without block-entity data skip the banner layers and show
			// only the base texture.
			if (!tieredShield.tier.buckler() && BlockItem.m_186336_(stack) != null) {
				List<Pair<Holder<BannerPattern>, DyeColor>> patterns = BannerBlockEntity.m_58484_(ShieldItem.m_43102_(stack), BannerBlockEntity.m_58487_(stack));

				// Draws at most 17 pattern layers in list order, each tinted by its dye colour; a
				// pattern whose key does not resolve is dropped by the Optional chain.
				for(int i = 0; i < 17 && i < patterns.size(); ++i) {
					Pair<Holder<BannerPattern>, DyeColor> pair = patterns.get(i);
					float[] rgb = pair.getSecond().m_41068_();
					pair.getFirst().m_203543_().map(Sheets::m_234349_).ifPresent((material) -> {
						this.model.m_103701_().m_104306_(poseStack, material.m_119194_(bufferSource, RenderType::m_110482_), packedLight, packedOverlay, rgb[0], rgb[1], rgb[2], 1.0F);
					});
				}
			}

			poseStack.m_85849_();
		}

	}

}
