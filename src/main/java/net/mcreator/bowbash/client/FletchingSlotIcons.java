package net.mcreator.bowbash.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Map;

import net.mcreator.bowbash.client.gui.DummyGuiScreen;
import net.mcreator.bowbash.client.gui.FletchingTableGuiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws cycling hint icons into the empty slots of the fletching table and dummy screens.
 *
 * The icons are client-only decoration, so they live here and not where the slots do.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class FletchingSlotIcons {
    /**
     * Dummy screen: slot 0 cycles through the weapon, shield, bow and armour hints. Only shown
     * while the slot is empty.
     */
    private static final Map<Integer, List<Icon>> DUMMY_ICONS = Map.of(
            0, List.of(vanilla("empty_slot_sword"), outline("dagger"), outline("longsword"),
            outline("zweihander"), outline("waraxe"), vanilla("empty_slot_axe"),
            outline("throwing_axe"), outline("gauntlet"), vanilla("empty_armor_slot_shield"),
            outline("buckler"),
            icon("regular_bow_gui_icon", 16), icon("shortbow_gui_icon", 16),
            icon("longbow_gui_icon", 22), outline("crossbow"), outline("trident"),
            vanilla("empty_armor_slot_helmet"), vanilla("empty_armor_slot_chestplate"),
            vanilla("empty_armor_slot_leggings"), vanilla("empty_armor_slot_boots")));

    /**
     * Fletching table: slot 0 cycles through the material hints, slot 2 shows the quiver.
     * Key = slot index in the container.
     */
    private static final Map<Integer, List<Icon>> ICONS = Map.of(
            0, List.of(outline("leather"), outline("smooth_stone"), outline("gunpowder"),
            outline("chorus_fruit"), outline("charcoal"), outline("rotten_flesh")),
            2, List.of(icon("quiver_gui_icon", 16)));

    /** A texture and its size in pixels. */
    private record Icon(ResourceLocation texture, int width, int height) {
    }

    /**
     * Square icons only. The size is the texture's width and height in pixels, for example 22 for
     * the longbow.
     */
    private static Icon icon(String name, int size) {
        return new Icon(new ResourceLocation("bowbash", "textures/" + name + ".png"), size, size);
    }

    private static Icon vanilla(String name) {
        return new Icon(new ResourceLocation("textures/item/" + name + ".png"), 16, 16);
    }

    private static Icon outline(String name) {
        return icon("slot/" + name, 16);
    }

    /** How long each hint shows before the next one takes over, and how long the swap takes. */
    private static final long ICON_TIME = 1500;
    private static final long FADE_TIME = 250;

    @SubscribeEvent
    public static void onRenderBackground(ContainerScreenEvent.Render.Background event) {
        AbstractContainerScreen<?> screen = event.getContainerScreen();
        // Any other container screen returns before blending is turned on.
        Map<Integer, List<Icon>> map = screen instanceof FletchingTableGuiScreen ? ICONS
                : screen instanceof DummyGuiScreen ? DUMMY_ICONS : null;
        if (map == null) return;
        GuiGraphics g = event.getGuiGraphics();
        // Wall-clock time, so every slot and screen cycles in step.
        long now = System.currentTimeMillis();
        // Translucent icons need blending.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (var entry : map.entrySet()) {
            if (entry.getKey() >= screen.m_6262_().f_38839_.size()) continue; // index beyond this GUI's slots
            Slot s = screen.m_6262_().f_38839_.get(entry.getKey());
            if (s.m_6657_()) continue;
            List<Icon> list = entry.getValue();
            int x = screen.getGuiLeft() + s.f_40220_;
            int y = screen.getGuiTop() + s.f_40221_;
            // Period index. For example, at now = 4000 the period is 2 and into is 1000, so the
            // icon is index 2 % size.
            long period = now / ICON_TIME;
            Icon first = list.get((int) (period % list.size()));
            long into = now % ICON_TIME;
            // Short cross-fade at the end of each period into the next icon.
            float fade = list.size() > 1 && into > ICON_TIME - FADE_TIME
                    ? (into - (ICON_TIME - FADE_TIME)) / (float) FADE_TIME : 0f;
            // In the last 250 ms both icons share the slot. At into = 1400, fade is (1400 - 1250)
            // / 250 = 0.4, so the current icon draws at 0.6 and the next at 0.4. Single-icon lists
            // never fade.
            draw(g, first, x, y, 1 - fade);
            if (fade > 0) draw(g, list.get((int) ((period + 1) % list.size())), x, y, fade);
        }
        // Reset the tint so it doesn't colour whatever is drawn next.
        g.m_280246_(1, 1, 1, 1);
        // Pairs with enableBlend() above, so blending doesn't leak into later drawing.
        RenderSystem.disableBlend();
    }

    private static void draw(GuiGraphics g, Icon icon, int x, int y, float alpha) {
        // Scaled to fit the 16px slot and centred in it.
        float scale = 16f / Math.max(icon.width(), icon.height());
        // Fits the larger side into 16 px. A 22 px icon scales by 16/22 to 16x16 with no offset;
        // only a non-square icon would get a centring offset.
        int w = Math.round(icon.width() * scale), h = Math.round(icon.height() * scale);
        // The tint has to be set before each blit, since the two icons use different alphas.
        g.m_280246_(1, 1, 1, alpha); // blit uses the current shader colour
        g.m_280411_(icon.texture(), x + (16 - w) / 2, y + (16 - h) / 2, w, h,
                0, 0, icon.width(), icon.height(), icon.width(), icon.height());
    }
}
