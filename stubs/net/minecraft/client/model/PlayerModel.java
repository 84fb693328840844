// Stand-in for Minecraft's PlayerModel: only what bowbash calls.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/**
 * Only the two pants layers are added, following the legs after posing; Minecraft's player model
 * also has sleeve, jacket, ear and cloak parts.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	public final ModelPart f_103376_;
	private final ModelPart rightPants;
	public PlayerModel(ModelPart root, boolean slim) {
		super(root);
		f_103376_ = root.m_171324_("left_pants");
		rightPants = root.m_171324_("right_pants");
	}
	// The humanoid mesh with the player's limbs (3 px wide arms when slim) and the pants layer.
	public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
		MeshDefinition mesh = HumanoidModel.m_170681_(grow, 0);
		PartDefinition root = mesh.m_171576_();
		int armWidth = slim ? 3 : 4;
		float armY = slim ? 2.5f : 2;
		root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(1 - armWidth, -2, -2, armWidth, 12, 4, grow), PartPose.m_171419_(-5, armY, 0));
		root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1, -2, -2, armWidth, 12, 4, grow), PartPose.m_171419_(5, armY, 0));
		root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2, 0, -2, 4, 12, 4, grow), PartPose.m_171419_(1.9f, 12, 0));
		root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, grow.extend(0.25f)), PartPose.m_171419_(1.9f, 12, 0));
		root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, grow.extend(0.25f)), PartPose.m_171419_(-1.9f, 12, 0));
		return mesh;
	}
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		f_103376_.m_104315_(f_102814_);
		rightPants.m_104315_(f_102813_);
	}
	@Override
	protected List<ModelPart> parts() {
		return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_103376_, rightPants);
	}
}
