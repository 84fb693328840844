package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

// Leggings model: the vanilla leg plates plus a thin flap rotated out from each outer hip
// and a thin panel at the back of the waist that swings with the legs.
public class StuddedLeggingsModel extends HumanoidModel<LivingEntity> {
	/**
	 * Created lazily on the first get() and then shared by every caller.
	 */
	private static StuddedLeggingsModel instance;

	// Flap flare angle in radians (about 17°).
	private static final float FLARE = 0.3f;

	private final ModelPart backPanel;

	private StuddedLeggingsModel(ModelPart base) {
		super(base);
		// These names must match the parts built in layer().
		backPanel = base.m_171324_("body").m_171324_("back_panel");
	}

	public static StuddedLeggingsModel get() {
		if (instance == null) {
			instance = new StuddedLeggingsModel(layer().m_171564_());
		}
		return instance;
	}

	private static LayerDefinition layer() {
		MeshDefinition mesh = HumanoidModel.m_170681_(new CubeDeformation(0.5f), 0.0f);
		PartDefinition root = mesh.m_171576_();
		CubeDeformation flap = new CubeDeformation(0.2f);
		// Each flap pivots at its outer hip and tilts outward; the left one is mirrored.
		root.m_171597_("right_leg").m_171599_("side_flap", CubeListBuilder.m_171558_()
						.m_171514_(0, 0)
						.m_171488_(-0.5f, 0.0f, -2.5f, 1.0f, 7.0f, 5.0f, flap),
				PartPose.m_171423_(-2.9f, -1.5f, 0.0f, 0.0f, 0.0f, FLARE));
		root.m_171597_("left_leg").m_171599_("side_flap", CubeListBuilder.m_171558_()
						.m_171514_(0, 0).m_171480_().m_171488_(-0.5f, 0.0f, -2.5f, 1.0f, 7.0f, 5.0f,
								flap),
				PartPose.m_171423_(2.9f, -1.5f, 0.0f, 0.0f, 0.0f, -FLARE));
		root.m_171597_("body").m_171599_("back_panel", CubeListBuilder.m_171558_()
						.m_171514_(12, 0).m_171488_(-3.0f, 0.0f, 0.0f, 6.0f, 7.0f, 1.0f, flap),
				PartPose.m_171419_(0.0f, 10.0f, 2.6f));
		// 64×32 texture; both flaps use UV 0,0 and the panel uses 12,0.
		return LayerDefinition.m_171565_(mesh, 64, 32);
	}

	/**
	 * The pose is set on every render, so it always tracks the current leg angles.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
			float r, float g, float b, float a) {
		// The back panel follows the larger leg swing, but never tilts below its rest angle.
		backPanel.f_104203_ = Math.max(0.0f, Math.max(f_102813_.f_104203_, f_102814_.f_104203_)) * 0.85f;
		super.m_7695_(poseStack, buffer, light, overlay, r, g, b, a);
	}
}
