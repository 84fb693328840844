/*
 * Draws one row of a weapon's mastery progress and answers hover queries over that row. Both
 * methods return early when the WEAPON_EXP feature is off or the item has no weapon type. render
 * lays out the level number, a tinted orb and a bar filled by exp over needed. tooltip tests the
 * WIDTH by HEIGHT box at the same x and y, so callers must pass matching coordinates.
 */
package net.mcreator.bowbash.client.gui;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 *  Draws a weapon's mastery level, a stretched progress bar (see
 *  {@link WeaponStatBars}) and a tinted experience orb, and gives the tooltip
 *  shown when hovering them.
 */
public class WeaponExpDisplay {
    private static final ResourceLocation ORB = new ResourceLocation("textures/entity/experience_orb.png");
    private static final float RED = 1.0f;
    private static final float GREEN = 0.78f;
    private static final float BLUE = 0.2f;
    private static final float ORB_U = 32;
    private static final float ORB_V = 32;
    private static final int NUMBER_WIDTH = 16;
    private static final int ORB_SIZE = 7;
    private static final int WIDTH = 60;
    private static final int METER_HEIGHT = 3;
    private static final int LEVEL_COLOR = 0x9A6A00;
    private static final ResourceLocation BAR = new ResourceLocation("bowbash:textures/screens/stat_bar.png");
    private static final ResourceLocation FILL = new ResourceLocation("bowbash:textures/screens/mastery_bar_level.png");


    public static final int HEIGHT = 7;

    public static void render(GuiGraphics graphics, Font font, Player player, ItemStack weapon, int x, int y) {
        if (!Features.on(Features.Feature.WEAPON_EXP)) return;
        WeaponExp.WeaponType type = WeaponExp.WeaponType.of(weapon);
        if (type == null) return;
        WeaponExp.Progress p = WeaponExp.get(player, type);

        //centres the orb within the row's height
        int orbY = y + HEIGHT / 2 - ORB_SIZE / 2;

        //the level, right-aligned left of the orb
        String level = Integer.toString(p.level());
        // Subtracting the text width from the 16-pixel column's right edge right-aligns the
        // number, so a wider level grows leftwards past x.
        graphics.m_280056_(font, level, x + NUMBER_WIDTH - font.m_92895_(level), y, LEVEL_COLOR, false);

        // With x = 0, meterLeft is 17, barLeft is 20 and right is 60, so the empty bar is 40
        // pixels wide.
        int meterLeft = x + NUMBER_WIDTH + 1;
        int barLeft = meterLeft + METER_HEIGHT;
        int right = x + WIDTH;
        WeaponStatBars.stretched(graphics, BAR, barLeft, y + 2, right - barLeft); //two pixels lower
        // Progress is measured from just inside the orb (23 when x = 0), giving a 37-pixel span,
        // and min caps it at full. Half progress gives round(18.5) = 19.
        int fillLeft = meterLeft + ORB_SIZE - 1;
        int fill = Math.round((right - fillLeft) * Math.min(1, p.exp() / p.needed()));
        if (fill > 0) {
            graphics.m_280246_(RED, GREEN, BLUE, 1);
            // The fill starts at barLeft, under the orb, and is at least 2 pixels past fillLeft.
            // The example gives 23 - 20 + 19 = 22 pixels.
            WeaponStatBars.stretched(graphics, FILL, barLeft, y + 2, fillLeft - barLeft + Math.max(2, fill));
            // Reset to white, or later drawing would keep the tint.
            graphics.m_280246_(1, 1, 1, 1);
        }

        graphics.m_280168_().m_85836_();
        // Raising z by 10 keeps the orb above the bar and fill it overlaps.
        graphics.m_280168_().m_252880_(0, 0, 10);
        graphics.m_280246_(RED, GREEN, BLUE, 1);
        // Draws the 16 by 16 region at (32, 32) of the 64 by 64 orb sheet, scaled to 7 by 7, in
        // the fill's tint.
        graphics.m_280411_(ORB, meterLeft, orbY, ORB_SIZE, ORB_SIZE, ORB_U, ORB_V, 16, 16, 64, 64);
        graphics.m_280246_(1, 1, 1, 1);
        graphics.m_280168_().m_85849_();
    }

    /** What hovering the bar says: the weapon type, the level, the progress and a hint.
     *  Null when the feature is off, the item has no weapon type or the mouse is outside. */
    @Nullable
    public static List<Component> tooltip(Player player, ItemStack weapon, int x, int y, double mouseX, double mouseY) {
        if (!Features.on(Features.Feature.WEAPON_EXP)) return null;
        WeaponExp.WeaponType type = WeaponExp.WeaponType.of(weapon);
        // The box is half-open, so x + WIDTH and y + HEIGHT count as outside.
        if (type == null || mouseX < x || mouseX >= x + WIDTH || mouseY < y || mouseY >= y + HEIGHT) return null;
        WeaponExp.Progress p = WeaponExp.get(player, type);
        // The progress line shows exp truncated to an int. The hint key gets the type id appended
        // only when the language has that longer key.
        return List.of(
                Component.m_237110_("weapon_exp.bowbash.title",
                        Component.m_237115_("weapon_exp.bowbash.type." + type.id())).m_130940_(ChatFormatting.GOLD),
                Component.m_237110_("weapon_exp.bowbash.level", p.level()).m_130940_(ChatFormatting.WHITE),
                Component.m_237110_("weapon_exp.bowbash.progress",
                        (int) p.exp(), p.needed(), p.level() + 1).m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("weapon_exp.bowbash.hint"
                        + (I18n.m_118936_("weapon_exp.bowbash.hint." + type.id())
                        ? "." + type.id() : "")).m_130940_(ChatFormatting.DARK_GRAY)
        );
    }
}
