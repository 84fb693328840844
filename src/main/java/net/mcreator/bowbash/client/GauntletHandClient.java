/*
 * Replaces the first-person hand rendering whenever the rendered item is in Gauntlets.ITEMS: it
 * cancels the event, poses the arm, draws the player's bare arm and then draws the gauntlet at
 * that arm's hand using the third-person display context. The pose is built from armTransform,
 * plus a punch pose taken from GauntletComboClient. punch rebuilds the armTransform result in a
 * separate PoseStack to find the shoulder pivot and arm axis, then applies its offset and rotation
 * about that pivot.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.bowbash.armor.Gauntlets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GauntletHandClient {
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        ItemStack itemstack = event.getItemStack();
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractClientPlayer player = minecraft.f_91074_;
        // In these cases the event is left uncancelled, so the normal hand rendering runs.
        if (player == null || !Gauntlets.ITEMS.contains(itemstack.m_41720_()) || player.m_20145_())
            return;
        event.setCanceled(true);
        // The main hand maps to the player's main arm and the offhand to the opposite arm.
        HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND
                ? player.m_5737_() : player.m_5737_().m_20828_();
        PoseStack poseStack = event.getPoseStack();
        // Paired with the pop at the end, so none of these transforms leak into later rendering.
        poseStack.m_85836_();
        // punch goes first: its pivot and axes are measured in the space armTransform produces, so
        // rotating before armTransform turns the finished arm about its shoulder.
        punch(poseStack, arm, GauntletComboClient.firstPersonPose(event.getHand()),
                event.getEquipProgress(), event.getSwingProgress());
        armTransform(poseStack, arm, event.getEquipProgress(), event.getSwingProgress());
        PlayerRenderer renderer = (PlayerRenderer) minecraft.m_91290_().m_114382_(player);
        MultiBufferSource buffers = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        boolean rightArm = arm == HumanoidArm.RIGHT;
        if (rightArm) renderer.m_117770_(poseStack, buffers, packedLight, player);
        else renderer.m_117813_(poseStack, buffers, packedLight, player);
        // The arm's model part moves the pose to the hand end of the bone, so the gauntlet follows
        // the arm as drawn.
        ModelPart modelPart = rightArm ? renderer.m_7200_().f_102811_ : renderer.m_7200_().f_102812_;
        modelPart.m_104299_(poseStack);
        // Turn and shift from the arm bone to the item's hand position; the sideways shift is
        // mirrored for the left arm.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90f));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
        poseStack.m_252880_((rightArm ? 1f : -1f) / 16f, 0.125f, -0.625f);
        // The last boolean flags a left-hand render, matching the display context chosen above.
        minecraft.m_91291_().m_269491_(player, itemstack,
                rightArm ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                !rightArm, poseStack, buffers, player.m_9236_(), packedLight, OverlayTexture.f_118083_,
                player.m_19879_());
        poseStack.m_85849_();
    }

    // pose: [dx, dy, dz, axisX, axisY, axisZ, drag, rollX, rollY, rollZ, roll].
    // Offsets the arm, drags the arm bone toward the target axis and optionally rolls it
    // around that axis, pivoting at the shoulder.
    private static void punch(PoseStack poseStack, HumanoidArm side, float[] pose,
            float equipProgress, float swingProgress) {
        // Mirrors x for the left arm, so a single pose array serves both sides.
        float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        poseStack.m_252880_(sign * pose[0], pose[1], pose[2]);
        // With no drag and no roll, only the offset applies and the matrix work is skipped.
        if (pose[6] < 0.001f && pose[10] < 0.001f) return;
        // A fresh stack, so the matrix holds only the arm transform and nothing from the event's
        // pose.
        PoseStack armStack = new PoseStack();
        armTransform(armStack, side, equipProgress, swingProgress);
        Matrix4f matrix = armStack.m_85850_().m_252922_();
        // one-jointed arm: shoulder pivot (-6,0,0)px to wrist (-6,12,0)px in the cube's local frame
        Vector3f pivot = matrix.transformPosition(new Vector3f(sign * -6f, 0f, 0f).div(16f));
        Vector3f tip = matrix.transformPosition(new Vector3f(sign * -6f, 12f, 0f).div(16f));
        Vector3f armAxis = tip.sub(pivot).normalize();
        // The arm's local sideways direction after the transform, used as the reference that roll
        // is measured from.
        Vector3f armDir = matrix.transformDirection(new Vector3f(sign, 0f, 0f)).normalize();
        Vector3f targetAxis = new Vector3f(sign * pose[3], pose[4], pose[5]).normalize();
        // after the drag, roll around the new arm axis toward the pose's roll direction
        Quaternionf rot = new Quaternionf()
                .slerp(new Quaternionf().rotationTo(armAxis, targetAxis), Mth.m_14036_(pose[6], 0, 1));
        // Arm axis and reference direction after the drag slerp, which is weighted by pose[6]
        // clamped to 0..1.
        Vector3f axis = rot.transform(new Vector3f(armAxis));
        Vector3f forward = rot.transform(new Vector3f(armDir));
        Vector3f perp = new Vector3f(sign * pose[7], pose[8], pose[9]);
        // Removes the component along the arm axis, leaving the roll direction in the plane the
        // roll turns through.
        perp.sub(new Vector3f(axis).mul(perp.dot(axis)));
        // Roll is skipped when the roll direction lies along the axis, since its projection is
        // then near zero.
        if (perp.lengthSquared() > 1e-6f && pose[10] > 0.001f) {
            perp.normalize();
            // Signed angle from forward to perp about the axis, via atan2(sine, cosine); a roll
            // weight of 0.5 turns halfway. Multiplying on the left applies the roll after the
            // drag.
            float angle = (float) Math.atan2(new Vector3f(forward).cross(perp).dot(axis), forward.dot(perp));
            rot = new Quaternionf().rotateAxis(angle * Mth.m_14036_(pose[10], 0, 1), axis).mul(rot);
        }
        // Translate, rotate, translate back: the rotation pivots at the shoulder instead of at the
        // origin.
        poseStack.m_252880_(pivot.x, pivot.y, pivot.z);
        poseStack.m_252781_(rot);
        poseStack.m_252880_(-pivot.x, -pivot.y, -pivot.z);
    }

    // First-person arm transform, so the punch offsets apply in arm space
    private static void armTransform(PoseStack poseStack, HumanoidArm side, float equipProgress, float swingProgress) {
        float sign = side == HumanoidArm.LEFT ? -1f : 1f;
        // The square root makes the swing curves rise quickly early in the swing: at progress 0.25
        // they use 0.5.
        float sqrtSwing = Mth.m_14116_(swingProgress);
        float swingX = -0.3f * Mth.m_14031_(sqrtSwing * 3.1415927f);
        float swingY = 0.4f * Mth.m_14031_(sqrtSwing * 6.2831855f);
        float swingZ = -0.4f * Mth.m_14031_(swingProgress * 3.1415927f);
        // Equip progress lowers the arm by 0.6 per unit, so at 1 the arm sits 0.6 below its rest
        // height.
        poseStack.m_252880_(sign * (swingX + 0.64000005f), swingY - 0.6f + equipProgress * -0.6f, swingZ - 0.71999997f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(sign * 45f));
        float sway = Mth.m_14031_(swingProgress * swingProgress * 3.1415927f);
        float lift = Mth.m_14031_(sqrtSwing * 3.1415927f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(sign * lift * 70f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sign * sway * -20f));
        // The last steps move into the arm's own frame; from here on, punch offsets are in arm
        // space.
        poseStack.m_252880_(sign * -1f, 3.6f, 3.5f);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sign * 120f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(200f));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(sign * -135f));
        poseStack.m_252880_(sign * 5.6f, 0f, 0f);
    }
}
