// Stand-in for Minecraft's ShieldModel: only what bowbash calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.RenderType;

public class ShieldModel extends Model {
	private final ModelPart plate;
	private final ModelPart handle;
	public ShieldModel(ModelPart root) {
		super(RenderType::m_110446_);
		plate = root.m_171324_("plate");
		handle = root.m_171324_("handle");
	}
	public static LayerDefinition m_170540_() {
		MeshDefinition mesh = new MeshDefinition();
		mesh.m_171576_().m_171599_("plate", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-6, -11, -2, 12, 22, 1, CubeDeformation.f_171458_), PartPose.f_171404_);
		mesh.m_171576_().m_171599_("handle", CubeListBuilder.m_171558_().m_171514_(26, 0).m_171488_(-1, -3, -1, 2, 6, 6, CubeDeformation.f_171458_), PartPose.f_171404_);
		return LayerDefinition.m_171565_(mesh, 64, 64);
	}
	public ModelPart m_103701_() {
		return plate;
	}
	public ModelPart m_103711_() {
		return handle;
	}
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
		// The parts' render in this stub only applies each part's pose and draws no cubes, unlike
		// Minecraft, which writes each cube's vertices.
		plate.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
		handle.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
	}
}
