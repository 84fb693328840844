/*
 * Draws tether ropes after entities are rendered: first the local player's own tether, from
 * ClientTether's target or anchor, then every other player's tether held in ClientTether.others().
 * drawRope turns each rope into two passes of vertex pairs in a space centred on the player's rope
 * point. addVertexPair places each pair along a curve that sags below the straight line, with
 * alternating shade and light blended from the near end to the far end.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.lockon.Ballistics;
import net.mcreator.bowbash.rope.ClientTether;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Draws the tethers as ropes from each player to their target or anchor. */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TetherClient {
	private static final int SEGMENTS = 24;

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
			return;
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null)
			return;
		// The local player's tether; drawRope returns early when there is neither a target nor an
		// anchor.
		drawRope(event, player, ClientTether.target(player.m_9236_()), ClientTether.anchor());
		// The tethers of the other players.
		ClientTether.others().entrySet()
				.removeIf(e -> !(player.m_9236_().m_6815_(e.getKey()) instanceof Player));
		for (Map.Entry<Integer, Object[]> other : ClientTether.others().entrySet()) {
			Player from = (Player) player.m_9236_().m_6815_(other.getKey());
			int targetId = (Integer) other.getValue()[0];
			// A negative id means the tether has no entity target; a dead or non-living target
			// also yields null, leaving the stored anchor as the far end.
			Entity to = targetId < 0 ? null : player.m_9236_().m_6815_(targetId);
			drawRope(event, from, to instanceof LivingEntity living && living.m_6084_() ? living : null,
					(Vec3) other.getValue()[1]);
		}
	}

	/** A rope from {@code player}'s rope point to {@code target} (or out to {@code anchor}). */
	private static void drawRope(RenderLevelStageEvent event, Player player, @Nullable LivingEntity target,
			@Nullable Vec3 anchor) {
		Minecraft mc = Minecraft.m_91087_();
		if (target == null && anchor == null)
			return;
			float pt = event.getPartialTick();
			Vec3 from = GrappleClient.ropePoint(player, pt);
			// When both are set, the anchor wins over the target.
			Vec3 to = anchor != null ? anchor : Ballistics.centerOf(target, pt);
			Vec3 cam = event.getCamera().m_90583_();
			PoseStack ps = event.getPoseStack();
			// Pushed here and popped at the end, so the translation to the rope point does not
			// leak into later rendering.
			ps.m_85836_();
			ps.m_85837_(from.f_82479_ - cam.f_82479_, from.f_82480_ - cam.f_82480_, from.f_82481_ - cam.f_82481_);
			Matrix4f pose = ps.m_85850_().m_252922_();
			MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
			VertexConsumer vc = buffers.m_6299_(RenderType.m_110475_());
			// Rope offset in local space (origin = the rope point). The side offset is scaled by the
			// inverse horizontal length, so the rope keeps a fixed width.
			float tx = (float) (to.f_82479_ - from.f_82479_);
			float ty = (float) (to.f_82480_ - from.f_82480_);
			float tz = (float) (to.f_82481_ - from.f_82481_);
			float baseHalf = 0.025F;
			// hw is the inverse horizontal length times 0.0125, so (nx, nz) is a sideways offset
			// of fixed length 0.0125. For example, tx=3 and tz=4 give length 5, hw=0.0025, nx=0.01
			// and nz=0.0075.
			float hw = Mth.m_264536_(tx * tx + tz * tz) * baseHalf / 2.0F;
			float nx = tz * hw;
			float nz = tx * hw;
			int near = mc.m_91290_().m_114394_(player, pt);
			// Without a target, the far end's light is the world light at the anchor's block.
			int far = target != null ? mc.m_91290_().m_114394_(target, pt)
					: LevelRenderer.m_109541_(player.m_9236_(), BlockPos.m_274446_(to));
			for (int i = 0; i <= SEGMENTS; i++)
				addVertexPair(vc, pose, tx, ty, tz, near, far, baseHalf, baseHalf, nx, nz, i, false);
			// The second pass runs backwards with farYSize 0, which swaps the two vertex heights.
			for (int i = SEGMENTS; i >= 0; i--)
				addVertexPair(vc, pose, tx, ty, tz, near, far, baseHalf, 0.0F, nx, nz, i, true);
			// Ending the batch at once flushes the rope inside this render stage.
			buffers.m_109912_(RenderType.m_110475_());
		ps.m_85849_();
	}

	private static void addVertexPair(VertexConsumer vc, Matrix4f pose, float tx, float ty, float tz, int nearLight,
			int farLight, float nearYSize, float farYSize, float nx, float nz, int i, boolean mirrored) {
		float t = i / (float) SEGMENTS; // fraction along the rope, 0 = player, 1 = target
		int light = (int) Mth.m_14179_(t, LightTexture.m_109883_(nearLight), LightTexture.m_109883_(farLight));
		int skyLight = (int) Mth.m_14179_(t, LightTexture.m_109894_(nearLight), LightTexture.m_109894_(farLight));
		int packedLight = LightTexture.m_109885_(light, skyLight);
		// Segment shading alternates between 0.7 and 1.0, and the mirrored pass flips which parity
		// is dark.
		float brightness = i % 2 == (mirrored ? 1 : 0) ? 0.7F : 1.0F;
		float red = 0.5F * brightness;
		float green = 0.4F * brightness;
		float blue = 0.3F * brightness;
		float x0 = tx * t;
		// The height always sags below the straight line. With ty=4 and t=0.5 it is 1, not 2. With
		// ty=-4 it is -3, not -2.
		float y0 = ty > 0.0F ? ty * t * t : ty - ty * (1.0F - t) * (1.0F - t);
		float z0 = tz * t;
		vc.m_252986_(pose, x0 - nx, y0 + farYSize, z0 + nz).m_85950_(red, green, blue, 1.0F).m_85969_(packedLight)
				.m_5752_();
		vc.m_252986_(pose, x0 + nx, y0 + nearYSize - farYSize, z0 - nz).m_85950_(red, green, blue, 1.0F)
				.m_85969_(packedLight).m_5752_();
	}
}
