package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.bowbash.skill.TreeEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws the Aegis shield: a gold octagonal barrier around each visible player
 * carrying one. The radius comes from the shield item; the ring slowly turns
 * and its glow pulses over time.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class AegisRenderer {
    /**
     * Degrees per game tick; at 20 ticks per second the ring turns 30 degrees each second.
     */
    private static final float TURN = 1.5f;
    private static final float EDGE = 0.12f;
    private static final float RED = 1.0f, GREEN = 0.82f, BLUE = 0.2f;
    private static final float WALL_HEIGHT = 1.2f;
    private static final float WALL_ALPHA = 0.9f;
    private static final float FILL = 0.25f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || mc.f_91073_ == null)
            return;
        float pt = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Partial tick is added to game time so the spin and pulse advance smoothly between ticks.
        long time = mc.f_91073_.m_46467_();
        // 240 ticks is one full turn at TURN degrees per tick, so wrapping there keeps the ring continuous.
        float spin = (time % 240L) + pt;
        boolean drew = false;
        for (Player player : mc.f_91073_.m_6907_()) {
            ItemStack shield = TreeEffects.aegisShield(player);
            if (shield == null || player.m_20145_())
                continue;
            float radius = TreeEffects.aegisRadius(shield);
            Vec3 p = player.m_20318_(pt);
            pose.m_85836_();
            // The 0.03 lift keeps the floor quads off the block surface, so they don't share a
            // plane with the ground.
            pose.m_85837_(p.f_82479_ - camera.f_82479_,
                    p.f_82480_ + 0.03 - camera.f_82480_,
                    p.f_82481_ - camera.f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(spin * TURN));
            // Alpha pulses between 0.18 and 0.42; sin(spin * 0.15) repeats about every 42 ticks,
            // roughly two seconds.
            float alpha = 0.3f + EDGE * Mth.m_14031_((float) (((time + (double) pt) * 0.15) % (Math.PI * 2)));
            octagon(pose.m_85850_().m_252922_(), buffers.m_6299_(RenderType.m_110502_()),
                    radius, alpha);
            pose.m_85849_();
            drew = true;
        }
        // Flushes the batch only when at least one player's shield was queued.
        if (drew)
            buffers.m_109912_(RenderType.m_110502_());
    }

    /** Octagonal ring at floor level, fading into a low glowing wall. */
    private static void octagon(Matrix4f mat, VertexConsumer c, float r, float a) {
        // Clamped so a radius below EDGE gives a filled band to the centre rather than an inverted
        // one; r = 0.1 gives ri = 0.
        float ri = Math.max(0f, r - EDGE);
        for (int i = 0; i < 8; i++) {
            // The 22.5 degree offset puts vertices at 22.5, 67.5, ... degrees, so a flat side
            // faces +X.
            float a0 = (i * 45f + 22.5f) * ((float) Math.PI / 180f);
            float a1 = ((i + 1) * 45f + 22.5f) * ((float) Math.PI / 180f);
            float x0 = Mth.m_14089_(a0) * r, z0 = Mth.m_14031_(a0) * r;
            float x1 = Mth.m_14089_(a1) * r, z1 = Mth.m_14031_(a1) * r;
            float xi0 = Mth.m_14089_(a0) * ri, zi0 = Mth.m_14031_(a0) * ri;
            float xi1 = Mth.m_14089_(a1) * ri, zi1 = Mth.m_14031_(a1) * ri;
            // Ground ring: an evenly lit band between the outer and inner edge.
            quad(mat, c, new float[][] {
                            { x0, 0, z0 }, { x1, 0, z1 }, { xi1, 0, zi1 }, { xi0, 0, zi0 } },
                    new float[] { a, a, a, a });
            // Faint fill from the inner ring toward the centre.
            float af = a * FILL;
            // Two centre vertices collapse this quad into a triangle fading to zero alpha.
            quad(mat, c, new float[][] {
                            { xi0, 0, zi0 }, { xi1, 0, zi1 }, { 0, 0, 0 }, { 0, 0, 0 } },
                    new float[] { af, af, 0f, 0f });
            // Wall: strongest at the floor ring, transparent at the top.
            float aw = a * WALL_ALPHA;
            // Vertical wall 1.2 blocks high, fading to zero alpha at the top.
            quad(mat, c, new float[][] {
                            { x0, 0, z0 }, { x1, 0, z1 }, { x1, WALL_HEIGHT, z1 }, { x0, WALL_HEIGHT, z0 } },
                    new float[] { aw, aw, 0, 0 });
        }
    }

    /** Emits an alpha-gradient quad (vertex order 0-1-2-3) once per face. */
    private static void quad(Matrix4f mat, VertexConsumer c, float[][] v, float[] alpha) {
        // Each quad goes out twice with opposite winding, so it shows from inside and outside
        // whatever the culling.
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 4; i++) {
                // The second pass walks the vertices 3-2-1-0.
                int k = side == 0 ? i : 3 - i;
                c.m_252986_(mat, v[k][0], v[k][1], v[k][2]).m_85950_(RED, GREEN, BLUE, alpha[k]).m_5752_();
            }
    }
}
