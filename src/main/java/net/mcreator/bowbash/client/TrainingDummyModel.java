/*
 * Defines and animates the training dummy's geometry. createBodyLayer builds a mesh in which a
 * fixed Stand and a Body both hang from the Dummy root, with Head and Hat nested under Body. The
 * constructor looks those parts up by name in the baked root. While entity.f_20916_ is positive,
 * m_6973_ tilts only Body, and rendering draws the whole tree from Dummy. Body's position is
 * recomputed every frame, so any change to its rotation must still pass through the pivot
 * correction at the end of m_6973_.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.bowbash.dummy.TrainingDummy;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Training dummy model; only the body wobbles, the stand doesn't animate. */
public class TrainingDummyModel extends EntityModel<TrainingDummy> {
	/**
	 * Key linking the mesh from createBodyLayer, which TrainingDummyRenderer registers, to the
	 * baked part that the renderer passes to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("bowbash", "training_dummy"), "main");

	/** Point the body tilts around, in model units, at the lower end of the body so it stays on the stand. */
	private static final Vector3f BODY_PIVOT = new Vector3f(0, 17, -2);
	/** Peak body rotation right after a strike, radians — about 20 degrees. */
	private static final float WOBBLE_ANGLE = 0.35F;
	/** How many full back-and-forth swings the wobble makes before settling. */
	private static final float WOBBLE_SWINGS = 2.5F;

	/**
	 * Root of the part tree; rendering it draws Stand, Body and everything under Body.
	 */
	private final ModelPart dummy;
	/**
	 * The only part the animation moves; Head and Hat follow it as its children.
	 */
	private final ModelPart body;

	/**
	 * These names must match the ones used in createBodyLayer, or the lookup fails when the
	 * renderer builds the model.
	 */
	public TrainingDummyModel(ModelPart root) {
		this.dummy = root.m_171324_("Dummy");
		this.body = this.dummy.m_171324_("Body");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// Root offset, applied to every child including the stand.
		PartDefinition dummy = partdefinition.m_171599_("Dummy", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -2.0F, 2.0F));

		// Post and crossbars; a sibling of Body, so the wobble never moves it.
		PartDefinition stand = dummy.m_171599_("Stand", CubeListBuilder.m_171558_()
						.m_171514_(24, 16).m_171488_(7.0F, 0.0F, -1.0F, 2.0F, 14.0F, 2.0F, new CubeDeformation(0.0F))
						.m_171514_(32, 7).m_171488_(12.0F, -6.0F, -1.0F, 4.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
						.m_171514_(32, 3).m_171488_(0.0F, -6.0F, -1.0F, 4.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-8.0F, 12.0F, -2.0F));

		// Body starts at offset zero, so m_6973_ can overwrite its position with the pivot
		// correction every frame.
		PartDefinition Body = dummy.m_171599_("Body", CubeListBuilder.m_171558_()
						.m_171514_(0, 16).m_171488_(-4.0F, 5.0F, -4.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition cube_r1 = Body.m_171599_("cube_r1", CubeListBuilder.m_171558_()
						.m_171514_(0, 32).m_171488_(-2.0F, -6.0F, 1.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-2.0F, 22.0F, -6.25F, -0.3927F, 0.0F, 0.0F));

		PartDefinition cube_r2 = Body.m_171599_("cube_r2", CubeListBuilder.m_171558_()
						.m_171514_(32, 0).m_171488_(-2.0F, -6.0F, 1.0F, 8.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(-2.0F, 22.75F, 0.25F, 0.3927F, 0.0F, 0.0F));

		// Head and its children hang from Body, so they lean with every wobble.
		PartDefinition Head = Body.m_171599_("Head", CubeListBuilder.m_171558_()
						.m_171514_(0, 0).m_171488_(-2.0F, -13.0F, -7.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(-2.0F, 10.0F, 1.0F));

		PartDefinition cube_r3 = Head.m_171599_("cube_r3", CubeListBuilder.m_171558_()
						.m_171514_(32, 14).m_171488_(-1.0F, -6.0F, 1.0F, 6.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.3927F, 0.0F, 0.0F));

		PartDefinition cube_r4 = Head.m_171599_("cube_r4", CubeListBuilder.m_171558_()
						.m_171514_(32, 11).m_171488_(-1.0F, -6.0F, 1.0F, 6.0F, 3.0F, 0.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, -1.0F, -8.0F, -0.3927F, 0.0F, 0.0F));

		PartDefinition hat = Head.m_171599_("Hat", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(-3.25F, -9.5F, 2.0F));

		PartDefinition cube_r5 = hat.m_171599_("cube_r5", CubeListBuilder.m_171558_()
						.m_171514_(25, 42).m_171488_(-1.0F, 0.0F, -11.0F, 12.0F, 0.0F, 12.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.3927F));

		PartDefinition cube_r6 = hat.m_171599_("cube_r6", CubeListBuilder.m_171558_()
						.m_171514_(30, 23).m_171488_(1.0F, -4.0F, -9.5F, 8.0F, 4.0F, 9.0F, new CubeDeformation(0.0F)),
				PartPose.m_171423_(0.25F, 0.0F, 0.0F, 0.0F, 0.0F, -0.3927F));

		// The UV offsets above index into a 64 by 64 texture.
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(TrainingDummy entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		float wobble = 0;
		// Once the counter reaches zero, the wobble and the position shift are both zero.
		if (entity.f_20916_ > 0) {
			// Partial tick, so the wobble runs smoothly between ticks.
			float elapsed = ageInTicks - entity.f_19797_;
			// t is the share of the hurt animation already played, clamped to 0..1. With f_20917_
			// = 10, f_20916_ = 5 and half a tick elapsed, t = (10 - 5 + 0.5) / 10 = 0.55. The
			// wobble is then sin(0.55 * 2π * 2.5) * 0.45 * 0.35 ≈ 0.11 rad. At t = 0 and at t = 1
			// it is exactly zero, so the swing starts and ends at rest.
			float t = Mth.m_14036_((entity.f_20917_ - entity.f_20916_ + elapsed) / entity.f_20917_, 0, 1);
			// Decaying sine: the dummy swings back and forth and settles back to rest.
			wobble = Mth.m_14031_(t * 3.1415927F * 2 * WOBBLE_SWINGS) * (1 - t) * WOBBLE_ANGLE;
		}
		// The wobble sets only the X rotation; the Y and Z angles stay as the part already has
		// them.
		body.f_104203_ = wobble;

		// Shift the body so its rotation happens around BODY_PIVOT instead of the part's origin;
		// the head, a child of the body, leans along with it.
		Vector3f tilted = new Vector3f(BODY_PIVOT).rotate(new Quaternionf().rotationZYX(body.f_104205_, body.f_104204_, body.f_104203_));
		// Rotating BODY_PIVOT by the part's full Z-Y-X rotation and subtracting the result gives
		// the offset that maps the pivot back onto itself, so the body turns about that point.
		// With a wobble of 0 the offset is zero.
		body.f_104200_ = BODY_PIVOT.x() - tilted.x();
		body.f_104201_ = BODY_PIVOT.y() - tilted.y();
		body.f_104202_ = BODY_PIVOT.z() - tilted.z();
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Drawing the root renders every child part with the given tint.
		dummy.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
