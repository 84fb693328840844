package net.mcreator.bowbash.client.gui;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A button that draws the "refund" icon, recoloured through its own texture.
 *
 *  The top two rows and the left half (above the bottom three rows) take the
 *  exp colours, the rest takes the mastery colours.
 *
 *  The texture is built once, when first shown, from the icon PNG. */
public class ConvertLevelButton extends Button {
    private static final ResourceLocation ICON = new ResourceLocation("bowbash", "textures/screens/refund_icon.png");
    private static final ResourceLocation COLOURED = new ResourceLocation("bowbash", "dynamic/refund_icon_coloured");
    /** exp = grey × these. */
    private static final float[] EXP = {0.5F, 1.0F, 0.125F};
    /** mastery = grey × these. */
    private static final float[] MASTERY = {1.0F, 0.78F, 0.2F};

    /**
     * Shared by every button: the icon is recoloured once per run, and iconW of 0 afterwards means
     * it could not be built.
     */
    private static int iconW;
    private static int iconH;
    private static boolean made;

    public ConvertLevelButton(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
    }

    /** Sits half a pixel high. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The pose is pushed before and popped after, so the half-pixel shift touches only this
        // button.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, -0.5f, 0);
        draw(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85849_();
    }

    private void draw(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
        if (make()) {
            float shade = f_93623_ ? 1f : 0.5f;
            graphics.m_280246_(shade, shade, shade, 1f);
            // Centred with integer halves: a 20-wide button with a 16-wide icon puts it 2 pixels
            // in.
            graphics.m_280163_(COLOURED,
                    m_252754_() + (f_93618_ - iconW) / 2, m_252907_() + (f_93619_ - iconH) / 2,
                    0, 0, iconW, iconH, iconW, iconH);
            // Reset so drawing after this button is not tinted.
            graphics.m_280246_(1f, 1f, 1f, 1f);
        }
    }

    /** Recolours the icon into a texture the first time it is needed. */
    private static boolean make() {
        // Only the first call tries to load; later calls just report whether that try worked.
        if (made) return iconW > 0;
        // Set before loading, so a failure is not retried on every frame.
        made = true;
        Minecraft minecraft = Minecraft.m_91087_();
        try (InputStream stream = minecraft.m_91098_().m_215595_(ICON)) {
            NativeImage image = NativeImage.m_85058_(stream);
            iconW = image.m_84982_();
            iconH = image.m_85084_();
            for (int y = 0; y < iconH; y++)
                for (int x = 0; x < iconW; x++) {
                    int argb = image.m_84985_(x, y);
                    // && binds before ||. For a 16×16 icon, rows 0–1 and the left 8 columns of
                    // rows 2–12 take EXP; rows 13–15 and the rest take MASTERY.
                    float[] p = y <= 1 || x * 2 < iconW && y < iconH - 3 ? EXP : MASTERY;
                    // NativeImage pixels are ABGR, so the low byte is red. Grey 200 gives exp
                    // (100, 200, 25) and mastery (200, 156, 40).
                    int r = Math.round((argb & 255) * p[0]);
                    int g = Math.round((argb >> 8 & 255) * p[1]);
                    int b = Math.round((argb >> 16 & 255) * p[2]);
                    // Alpha is kept, and factors of at most 1 keep each channel within its byte.
                    image.m_84988_(x, y, (argb & 0xFF000000) | (b << 16) | (g << 8) | r);
                }
            minecraft.m_91097_().m_118495_(COLOURED, new DynamicTexture(image));
        } catch (Exception e) {
            BowbashMod.LOGGER.warn("Couldn't read " + ICON, e);
            // Cleared because the size may already have been read before the failure.
            iconW = 0; //we will not try again
        }
        return iconW > 0;
    }
}
