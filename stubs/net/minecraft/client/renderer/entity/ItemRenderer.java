// Stand-in for Minecraft's ItemRenderer: only what bowbash calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

// Item models come from the model manager under "<item id>#inventory"; drawing goes through the model's transform and
// render passes, but puts nothing in the buffers.
public class ItemRenderer {
	private static final ModelResourceLocation MISSING = new ModelResourceLocation("minecraft", "builtin/missing", "missing");
	// The item's model, then the variant its overrides pick for this stack and holder.
	public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		BakedModel model = Minecraft.m_91087_().m_91304_().m_119422_(id == null ? MISSING : new ModelResourceLocation(id, "inventory"));
		return model.m_7343_().m_173464_(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
	}
	// The model's transform for the display context (Forge's hook, which may hand back another model), then the item
	// centred on the origin and its render passes asked for.
	public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay, BakedModel model) {
		if (stack.m_41619_())
			return;
		poseStack.m_85836_();
		model = model.applyTransform(context, poseStack, leftHand);
		poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
		model.getRenderPasses(stack, true);
		poseStack.m_85849_();
	}
	public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
		if (!stack.m_41619_())
			m_115143_(stack, context, leftHand, poseStack, buffers, light, overlay, m_174264_(stack, level, entity, seed));
	}
	public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
	}
	public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean solid, boolean foil) {
		return buffers.m_6299_(type);
	}
}
