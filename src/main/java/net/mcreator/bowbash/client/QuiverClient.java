/*
 * Adds a client-side key that asks the server to cycle a bow's loaded arrows, and a HUD row of
 * coloured dots showing the arrows in the active bow's quiver. The tick handler turns key presses
 * into at most one CycleArrowsMessage per press, using the shared cycleKeyHeld flag, which onKey
 * also clears when the key is released. The overlay uses activeBow and Quiver to pick the bow,
 * then lays its dots out centred above the stamina wheel, outlines the selected one and prints
 * that entry's stack count. Potion arrows take their potion tint; other arrows take a cached,
 * saturation-weighted average of their item sprite's pixels.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.item.CycleArrowsMessage;
import net.mcreator.bowbash.item.Quiver;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

public class QuiverClient {
    public static final KeyMapping CYCLE_ARROWS = new KeyMapping("key.bowbash.cycle_arrows", GLFW.GLFW_KEY_R,
            "key.categories.bowbash");

    /**
     * The held state from the previous tick, cleared when the key is released. A press only sends a
     * message when this was false.
     */
    private static boolean cycleKeyHeld = false;

    private static final ResourceLocation DOT = new ResourceLocation("bowbash", "textures/arrow_dot_color.png");
    private static final ResourceLocation SELECTED_OUTLINE = new ResourceLocation("bowbash",
            "textures/arrow_dot_selected_outline.png");
    private static final int DOT_SIZE = 2;
    private static final int OUTLINE_SIZE = 4;
    private static final int DOT_PITCH = 4; // DOT_SIZE + gap between dots
    private static final int GAP_ABOVE_WHEEL = 2;
    private static final int GAP_ABOVE_DOTS = 2;

    /**
     * Sprite id to computed colour, filled lazily by arrowColor and never cleared, so each
     * sprite's pixels are scanned only once.
     */
    private static final Map<ResourceLocation, Integer> TEXTURE_COLORS = new HashMap<>();

    /** The bow actually in use (for cycling from the hotbar) or in hand. */
    static ItemStack activeBow(LocalPlayer player) {
        // Order of preference: the m_21211_ stack when m_6117_ holds and that stack has quiver
        // capacity, then each hand in InteractionHand order; otherwise the empty stack is
        // returned.
        if (player.m_6117_() && Quiver.capacity(player.m_21211_()) > 0)
            return player.m_21211_();
        for (InteractionHand hand : InteractionHand.values())
            if (Quiver.capacity(player.m_21120_(hand)) > 0)
                return player.m_21120_(hand);
        return ItemStack.f_41583_;
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class QuiverModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(CYCLE_ARROWS);
        }

        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "quiver_dots", QuiverClient::renderSelectedArrows);
        }
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class QuiverForgeEvents {
        @SubscribeEvent
        public static void onKey(InputEvent.Key event) {
            // A release between ticks lets the next press count as a new one.
            if (event.getAction() == GLFW.GLFW_RELEASE && CYCLE_ARROWS.m_90832_(event.getKey(), event.getScanCode()))
                cycleKeyHeld = false;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase == TickEvent.Phase.END && Minecraft.m_91087_().f_91074_ != null) {
                boolean pressed = false;
                // Loops until m_90859_ returns false, so several queued clicks in one tick
                // collapse into a single pressed flag.
                while (CYCLE_ARROWS.m_90859_())
                    pressed = true;
                // Edge-triggered: a held key sends a single cycle.
                if (pressed && !cycleKeyHeld)
                    BowbashMod.PACKET_HANDLER.sendToServer(new CycleArrowsMessage());
                // The down state is stored so that on the next tick a still-held key cannot send a
                // second message.
                cycleKeyHeld = CYCLE_ARROWS.m_90857_();
            }
        }
    }

    private static void renderSelectedArrows(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth,
            int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_())
            return;

        ItemStack bow = activeBow(minecraft.f_91074_);
        List<ItemStack> arrows = Quiver.contents(bow);
        if (arrows.isEmpty())
            return;

        // Clamps a stored index that lies past the list, e.g. index 5 with 3 arrows selects index
        // 2.
        int selected = Math.min(Quiver.selectedIndex(bow), arrows.size() - 1);
        // The last dot needs no trailing gap: 3 arrows give 3*4 - (4-2) = 10 px, with dots at 0, 4
        // and 8, each 2 wide.
        int totalWidth = arrows.size() * DOT_PITCH - (DOT_PITCH - DOT_SIZE);
        int startX = StaminaWheelOverlay.centerX(minecraft, screenWidth) - totalWidth / 2;
        int baseY = StaminaWheelOverlay.top(screenHeight) - 1;
        // With baseY one pixel above the wheel top, the dot's top is 4 px above baseY, leaving a 2
        // px gap under each 2 px dot.
        int dotY = baseY - GAP_ABOVE_WHEEL - DOT_SIZE;

        RenderSystem.enableBlend();
        for (int index = 0; index < arrows.size(); index++) {
            int x = startX + index * DOT_PITCH;
            int color = arrowColor(arrows.get(index));
            // Unpacks 0xRRGGBB into 0..1 tint factors; the reset on the next line keeps the
            // outline untinted.
            RenderSystem.setShaderColor((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f,
                    1f);
            graphics.m_280163_(DOT, x, dotY, 0, 0, DOT_SIZE, DOT_SIZE, DOT_SIZE, DOT_SIZE);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // The 4x4 outline is drawn one pixel up and left, so it frames the 2x2 dot with a 1 px
            // border.
            if (index == selected)
                graphics.m_280163_(SELECTED_OUTLINE, x - 1, dotY - 1, 0, 0, OUTLINE_SIZE, OUTLINE_SIZE, OUTLINE_SIZE,
                        OUTLINE_SIZE);
        }
        RenderSystem.disableBlend();

        String countText = String.valueOf(arrows.get(selected).m_41613_());
        int countBaseY = dotY - 1;
        int countX = StaminaWheelOverlay.centerX(minecraft, screenWidth) - minecraft.f_91062_.m_92895_(countText) / 2;
        // The text's top sits 8 px plus GAP_ABOVE_DOTS above countBaseY, one pixel over the dots.
        int countY = countBaseY - GAP_ABOVE_DOTS - 8;
        graphics.m_280056_(minecraft.f_91062_, countText, countX, countY, 0xFFFFFFFF, true);
    }

    private static int arrowColor(ItemStack arrow) {
        CompoundTag tag = arrow.m_41783_();
        // Potion arrows use their potion tint; others use the main colour of their item texture.
        boolean hasCustomColor = !PotionUtils.m_43547_(arrow).isEmpty() || tag != null && tag.m_128441_("CustomPotionColor");
        if (hasCustomColor)
            return PotionUtils.m_43575_(arrow) & 16777215;
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91291_()
                .m_174264_(arrow, null, null, 0).m_6160_();
        ResourceLocation id = sprite.m_245424_().m_246162_();
        return TEXTURE_COLORS.computeIfAbsent(id, k -> mainColor(sprite.m_245424_()));
    }

    /** The arrow's dominant opaque hue, weighting colourful pixels over the grey shaft. */
    private static int mainColor(SpriteContents contents) {
        NativeImage image = contents.getOriginalImage();
        double sumR = 0, sumG = 0, sumB = 0, total = 0;
        for (int y = 0; y < contents.m_245330_(); y++)
            for (int x = 0; x < contents.m_246492_(); x++) {
                int pixel = image.m_84985_(x, y); // ABGR
                // Pixels with alpha under 128 are skipped, so transparent background does not pull
                // the average.
                if ((pixel >>> 24 & 255) < 128)
                    continue;
                // Red is the low byte here, matching the ABGR layout noted above.
                int r = pixel & 255, g = pixel >> 8 & 255, b = pixel >> 16 & 255;
                int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
                double saturation = max == 0 ? 0 : (double) (max - min) / max;
                // A grey pixel (saturation 0) weighs 0.15 and a pure colour (saturation 1) weighs
                // 1.15, so coloured pixels count about 7.7 times as much.
                double weight = 0.15 + saturation;
                sumR += r * weight;
                sumG += g * weight;
                sumB += b * weight;
                total += weight;
            }
        // A sprite with no opaque pixels falls back to white.
        if (total == 0)
            return 16777215;
        return (int) (sumR / total) << 16 | (int) (sumG / total) << 8 | (int) (sumB / total);
    }
}
