// Stand-in for Minecraft's HumanoidModel: only what bowbash calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

/**
 * Poses only walking, head look and arm poses; Minecraft also applies crouching, riding, swimming,
 * the attack swing and idle arm sway from ageInTicks, which is unused here.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final ModelPart f_102808_;
	public final ModelPart f_102809_;
	public final ModelPart f_102810_;
	public final ModelPart f_102811_;
	public final ModelPart f_102812_;
	public final ModelPart f_102813_;
	public final ModelPart f_102814_;
	public ArmPose f_102815_ = ArmPose.EMPTY;
	public ArmPose f_102816_ = ArmPose.EMPTY;
	public HumanoidModel(ModelPart root) {
		super(RenderType::m_110458_);
		f_102808_ = root.m_171324_("head");
		f_102809_ = root.m_171324_("hat");
		f_102810_ = root.m_171324_("body");
		f_102811_ = root.m_171324_("right_arm");
		f_102812_ = root.m_171324_("left_arm");
		f_102813_ = root.m_171324_("right_leg");
		f_102814_ = root.m_171324_("left_leg");
	}
	public static MeshDefinition m_170681_(CubeDeformation grow, float yOffset) {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, grow), PartPose.m_171419_(0, yOffset, 0));
		root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, grow.extend(0.5f)), PartPose.m_171419_(0, yOffset, 0));
		root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, grow), PartPose.m_171419_(0, yOffset, 0));
		root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, grow), PartPose.m_171419_(-5, 2 + yOffset, 0));
		root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1, -2, -2, 4, 12, 4, grow), PartPose.m_171419_(5, 2 + yOffset, 0));
		root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, grow), PartPose.m_171419_(-1.9f, 12 + yOffset, 0));
		root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2, 0, -2, 4, 12, 4, grow), PartPose.m_171419_(1.9f, 12 + yOffset, 0));
		return mesh;
	}
	// Rest pose, walk swing and head look, then each arm's pose (a custom pose runs its transformer).
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		float swing = limbSwing * 0.6662f;
		f_102808_.f_104200_ = 0;
		f_102808_.f_104201_ = 0;
		f_102808_.f_104202_ = 0;
		f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180f);
		f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
		f_102808_.f_104205_ = 0;
		f_102810_.f_104201_ = 0;
		f_102810_.f_104203_ = 0;
		f_102810_.f_104204_ = 0;
		f_102810_.f_104205_ = 0;
		setLimb(f_102811_, -5, 2, 0, (float) Math.cos(swing + Math.PI) * limbSwingAmount);
		setLimb(f_102812_, 5, 2, 0, (float) Math.cos(swing) * limbSwingAmount);
		setLimb(f_102813_, -1.9f, 12, 0.1f, (float) Math.cos(swing) * 1.4f * limbSwingAmount);
		setLimb(f_102814_, 1.9f, 12, 0.1f, (float) Math.cos(swing + Math.PI) * 1.4f * limbSwingAmount);
		// The right arm is always posed first and twoHanded is never read here; Minecraft picks
		// the order from the main arm and two-handed poses.
		poseArm(f_102811_, f_102816_, entity, HumanoidArm.RIGHT);
		poseArm(f_102812_, f_102815_, entity, HumanoidArm.LEFT);
		f_102809_.m_104315_(f_102808_);
	}
	private static void setLimb(ModelPart part, float x, float y, float z, float xRot) {
		part.f_104200_ = x;
		part.f_104201_ = y;
		part.f_104202_ = z;
		part.f_104203_ = xRot;
		part.f_104204_ = 0;
		part.f_104205_ = 0;
	}
	private void poseArm(ModelPart arm, ArmPose pose, T entity, HumanoidArm side) {
		if (pose == ArmPose.ITEM) {
			arm.f_104203_ = arm.f_104203_ * 0.5f - (float) Math.PI / 10f;
			arm.f_104204_ = 0;
		} else if (pose.transformer != null) {
			pose.transformer.applyTransform(this, entity, side);
		}
	}
	protected List<ModelPart> parts() {
		return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
	}
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
		for (ModelPart part : parts())
			part.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
	}
	// A class rather than an enum so Forge's create() can add poses at run time.
	public static final class ArmPose {
		public static final ArmPose EMPTY = new ArmPose("EMPTY", false, null);
		public static final ArmPose ITEM = new ArmPose("ITEM", false, null);
		private final String name;
		private final boolean twoHanded;
		private final IArmPoseTransformer transformer;
		private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) {
			this.name = name;
			this.twoHanded = twoHanded;
			this.transformer = transformer;
		}
		public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
			if (transformer == null) throw new NullPointerException("transformer");
			return new ArmPose(name, twoHanded, transformer);
		}
		public boolean m_102897_() {
			return twoHanded;
		}
		@Override
		public String toString() {
			return name;
		}
	}
}
