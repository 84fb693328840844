/*
 * Draws and hit-tests a square side panel for the held weapon with two tabs: an Upgrades view that
 * lays the weapon's skill tree nodes on a column/row grid, and a Mastery view that shows levels in
 * one row, optionally topped by a trail of enchantment unlock nodes. Callers pass the panel's
 * top-left corner each frame. render draws the panel, while nodeAt, masteryNodeAt,
 * masteryUnlockAt, tabAt, refundAt and rootAt map a cursor to what lies under it, and lore and
 * masteryLore build tooltip lines. The tab choice and pan offsets are static fields shared by all
 * of these, so hit tests answer for the tab render last settled on, and drag changes what the next
 * render and hit test see. Drawing and hit-testing derive node positions through the same helpers,
 * so a highlighted node is always the one a click reaches.
 */
package net.mcreator.bowbash.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.mastery.Mastery;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * The skill tree panel shown beside the held weapon.
 *
 * <p>The Upgrades tab shows the weapon's skill tree, the Mastery tab its five
 * mastery levels and, when enchantment locks are on, its enchantment unlocks.
 * The view state (tab and scrolling) is static.</p>
 */
public class SkillTreePanel {

    /** The panel is a square. */
    public static final int SIZE = 150;

    /** Gap kept between the panel and what sits next to it. */
    public static final int GAP = 4;

    /** The scrolling window inside the frame, relative to the panel's corner. */
    private static final int INNER_X = 7, INNER_Y = 18, INNER_W = 136, INNER_H = 125;
    /** Title position inside the border. */
    private static final int TITLE_X = 8, TITLE_Y = 6;

    /**
     * The sprite sampled by drawFrame; its corners and edges are cut from its outer CORNER pixels,
     * and its centre is replaced by a flat FILL.
     */
    private static final ResourceLocation FRAME =
            new ResourceLocation("bowbash:textures/screens/dummy_gui.png");
    /**
     * FRAME_W and FRAME_H must match the sprite's real size: drawFrame passes them as the texture
     * dimensions and takes the right and bottom corners at FRAME_W - CORNER and FRAME_H - CORNER,
     * so a wrong value samples the wrong pixels.
     */
    private static final int FRAME_W = 176, FRAME_H = 230, CORNER = 4;
    /** The sprite's grey centre. */
    private static final int FILL = 0xFFC6C6C6;

    // Node squares and their colours, 0xAARRGGBB.
    private static final int NODE = 20;
    /**
     * A 16-pixel item drawn 2 pixels in from a node's corner sits centred in the 20-pixel node,
     * since 2 + 16 + 2 = 20.
     */
    private static final int ICON_INSET = 2;
    /**
     * COLUMN is NODE plus 2, leaving a 2-pixel gap between horizontal neighbours; ROW equals NODE,
     * so nodes on adjacent rows meet edge to edge. A node at column 3, row 2 lies 66 pixels right
     * of and 40 pixels below the grid origin.
     */
    private static final int COLUMN = 22, ROW = 20;
    /**
     * Each Palette gives drawNode its top/left highlight, centre and bottom/right shade. LOCKED
     * marks a node that can be taken but isn't yet: a reachable tree node, the next mastery level,
     * a fitting unlock, and the idle refund button.
     */
    private static final Palette LOCKED = new Palette(0xFFFFFFFF, 0xFFC6C6C6, 0xFF555555);
    /** The weapon itself at the root. */
    private static final Palette OBTAINED = new Palette(0xFFDBA213, 0xFFAA7E0F, 0xFF493606);
    /** Neither unlocked nor reachable. */
    private static final Palette OUT_OF_REACH = new Palette(0xFF9A9A9A, 0xFF7A7A7A, 0xFF3A3A3A);
    /**
     * Used for unlocked tree nodes and unlock-trail nodes and for every mastery level at or below
     * the current rank.
     */
    private static final Palette UNLOCKED = new Palette(0xFF00FFFF, 0xFF00AAC4, 0xFF064778);
    /**
     * Hover colour, applied only where a click could act: reachable tree nodes, the next mastery
     * level, fitting unlock nodes that aren't yet unlocked, and the refund button.
     */
    private static final Palette HOVERED = new Palette(0xFF62FFA7, 0xFF0FD403, 0xFF1A5B00);
    /** The selected node. */
    private static final Palette SELECTED = new Palette(0xFF373737, 0xFF51493A, 0xFF6B614C);

    /** Scale of the turning upgrade icons. */
    private static final float ICON_SIZE = 13f;
    /** One full turn of the icon. */
    private static final long ICON_TURN_MS = 6000L;

    /**
     * Icons for enchantment unlocks, keyed {@code kind/enchantment}. Without a
     * match, {@link #iconOf} falls back to the upgrade's own icon.
     */
    private static final Map<String, Item> UNLOCK_ICONS =
            Map.ofEntries(
            Map.entry("trident/impaling", Items.f_42696_),
            Map.entry("trident/loyalty", Items.f_42790_),
            Map.entry("trident/riptide", Items.f_42364_),
            Map.entry("trident/channeling", Items.f_151041_),
            Map.entry("trident/unbreaking", Items.f_42291_),
            Map.entry("trident/mending", Items.f_42715_),
            Map.entry("dagger/smite", Items.f_42677_),
            Map.entry("dagger/bane_of_arthropods", Items.f_42591_),
            Map.entry("dagger/knockback", Items.f_41869_),
            Map.entry("dagger/fire_aspect", Items.f_42585_),
            Map.entry("dagger/looting", Items.f_42587_),
            Map.entry("dagger/sweeping", Items.f_42574_),
            Map.entry("dagger/unbreaking", Items.f_42749_),
            Map.entry("dagger/chain_lightning", Items.f_151041_),
            Map.entry("dagger/adrenaline", Items.f_42501_),
            Map.entry("dagger/backstab", Items.f_42498_),
            Map.entry("sword/smite", Items.f_42525_),
            Map.entry("sword/knockback", Items.f_41869_),
            Map.entry("sword/looting", Items.f_42616_),
            Map.entry("sword/sweeping", Items.f_42401_),
            Map.entry("sword/unbreaking", Items.f_42146_),
            Map.entry("sword/chain_lightning", Items.f_151041_),
            Map.entry("sword/adrenaline", Items.f_151079_),
            Map.entry("sword/bloodletting", Items.f_42451_),
            Map.entry("longsword/knockback", Items.f_41869_),
            Map.entry("longsword/looting", Items.f_42417_),
            Map.entry("longsword/sweeping", Items.f_42340_),
            Map.entry("longsword/unbreaking", Items.f_41913_),
            Map.entry("longsword/echoing", Items.f_42777_),
            Map.entry("longsword/adrenaline", Items.f_151079_),
            Map.entry("longsword/sundering", Items.f_42020_),
            Map.entry("zweihander/smite", Items.f_42678_),
            Map.entry("zweihander/bane_of_arthropods", Items.f_41863_),
            Map.entry("zweihander/knockback", Items.f_41869_),
            Map.entry("zweihander/fire_aspect", Items.f_42258_),
            Map.entry("zweihander/looting", Items.f_41912_),
            Map.entry("zweihander/sweeping", Items.f_42405_),
            Map.entry("zweihander/unbreaking", Items.f_42025_),
            Map.entry("zweihander/echoing", Items.f_220219_),
            Map.entry("zweihander/adrenaline", Items.f_42580_),
            Map.entry("zweihander/sundering", Items.f_42018_),
            Map.entry("waraxe/sharpness", Items.f_42484_),
            Map.entry("waraxe/smite", Items.f_42500_),
            Map.entry("waraxe/bane_of_arthropods", Items.f_42592_),
            Map.entry("waraxe/knockback", Items.f_41869_),
            Map.entry("waraxe/fire_aspect", Items.f_42048_),
            Map.entry("waraxe/looting", Items.f_42009_),
            Map.entry("waraxe/sweeping", Items.f_42129_),
            Map.entry("waraxe/unbreaking", Items.f_42416_),
            Map.entry("waraxe/mending", Items.f_42612_),
            Map.entry("waraxe/rampage", Items.f_42588_),
            Map.entry("gauntlet/sharpness", Items.f_151087_),
            Map.entry("gauntlet/smite", Items.f_42525_),
            Map.entry("gauntlet/bane_of_arthropods", Items.f_42518_),
            Map.entry("gauntlet/knockback", Items.f_41869_),
            Map.entry("gauntlet/fire_aspect", Items.f_42613_),
            Map.entry("gauntlet/looting", Items.f_42587_),
            Map.entry("gauntlet/accelerating", Items.f_42524_),
            Map.entry("gauntlet/chain_lightning", Items.f_151041_),
            Map.entry("gauntlet/haymaker", Items.f_42146_),
            Map.entry("shield/unbreaking", Items.f_42025_),
            Map.entry("shield/mending", Items.f_42647_),
            Map.entry("shield/reflection", Items.f_42027_),
            Map.entry("buckler/unbreaking", Items.f_42749_),
            Map.entry("buckler/mending", Items.f_42398_),
            Map.entry("buckler/quickstep", Items.f_42402_),
            Map.entry("bow/power", Items.f_42411_),
            Map.entry("bow/punch", Items.f_42518_),
            Map.entry("bow/flame", Items.f_42593_),
            Map.entry("bow/infinity", Items.f_42412_),
            Map.entry("bow/unbreaking", Items.f_42784_),
            Map.entry("bow/mending", Items.f_42401_),
            Map.entry("bow/sniper", Items.f_151059_),
            Map.entry("shortbow/power", Items.f_42398_),
            Map.entry("shortbow/punch", Items.f_42649_),
            Map.entry("shortbow/flame", Items.f_42613_),
            Map.entry("shortbow/infinity", Items.f_42737_),
            Map.entry("shortbow/unbreaking", Items.f_42454_),
            Map.entry("shortbow/mending", Items.f_42401_),
            Map.entry("shortbow/sniper", Items.f_42793_),
            Map.entry("longbow/power", Items.f_42109_),
            Map.entry("longbow/punch", Items.f_42416_),
            Map.entry("longbow/flame", Items.f_42413_),
            Map.entry("longbow/infinity", Items.f_42768_),
            Map.entry("longbow/unbreaking", Items.f_41838_),
            Map.entry("longbow/mending", Items.f_42772_),
            Map.entry("longbow/sniper", Items.f_151059_),
            Map.entry("crossbow/quick_charge", Items.f_42350_),
            Map.entry("crossbow/multishot", Items.f_42412_),
            Map.entry("crossbow/piercing", Items.f_42749_),
            Map.entry("crossbow/unbreaking", Items.f_42416_),
            Map.entry("crossbow/mending", Items.f_42787_),
            Map.entry("crossbow/concussive", Items.f_42777_),
            Map.entry("throwing_axe/sharpness", Items.f_42484_),
            Map.entry("throwing_axe/smite", Items.f_42525_),
            Map.entry("throwing_axe/bane_of_arthropods", Items.f_42591_),
            Map.entry("throwing_axe/unbreaking", Items.f_42398_),
            Map.entry("throwing_axe/mending", Items.f_42612_),
            Map.entry("throwing_axe/marking", Items.f_151056_),
            Map.entry("axe/sharpness", Items.f_42386_),
            Map.entry("axe/smite", Items.f_42500_),
            Map.entry("axe/bane_of_arthropods", Items.f_42591_),
            Map.entry("axe/efficiency", Items.f_42433_),
            Map.entry("axe/fortune", Items.f_42616_),
            Map.entry("axe/silk_touch", Items.f_41870_),
            Map.entry("axe/unbreaking", Items.f_41837_),
            Map.entry("axe/mending", Items.f_42787_),
            Map.entry("axe/splitting", Items.f_42469_),
            Map.entry("chainmail/protection", Items.f_42026_),
            Map.entry("chainmail/fire_protection", Items.f_42542_),
            Map.entry("chainmail/blast_protection", Items.f_41996_),
            Map.entry("chainmail/projectile_protection", Items.f_42412_),
            Map.entry("chainmail/thorns", Items.f_41982_),
            Map.entry("chainmail/unbreaking", Items.f_42749_),
            Map.entry("chainmail/mending", Items.f_42026_),
            Map.entry("chainmail/respiration", Items.f_41910_),
            Map.entry("chainmail/aqua_affinity", Items.f_42695_),
            Map.entry("chainmail/feather_falling", Items.f_42402_),
            Map.entry("chainmail/depth_strider", Items.f_42526_),
            Map.entry("chainmail/frost_walker", Items.f_41980_),
            Map.entry("chainmail/soul_speed", Items.f_42049_),
            Map.entry("chainmail/swift_sneak", Items.f_41870_),
            Map.entry("chainmail/vigor", Items.f_42406_),
            Map.entry("chainmail/last_stand", Items.f_42025_),
            Map.entry("studded/protection", Items.f_42454_),
            Map.entry("studded/fire_protection", Items.f_42542_),
            Map.entry("studded/blast_protection", Items.f_41996_),
            Map.entry("studded/projectile_protection", Items.f_42412_),
            Map.entry("studded/thorns", Items.f_151087_),
            Map.entry("studded/unbreaking", Items.f_42401_),
            Map.entry("studded/mending", Items.f_42649_),
            Map.entry("studded/respiration", Items.f_41910_),
            Map.entry("studded/aqua_affinity", Items.f_42784_),
            Map.entry("studded/feather_falling", Items.f_42402_),
            Map.entry("studded/depth_strider", Items.f_42094_),
            Map.entry("studded/frost_walker", Items.f_42201_),
            Map.entry("studded/soul_speed", Items.f_42050_),
            Map.entry("studded/swift_sneak", Items.f_41870_),
            Map.entry("studded/vigor", Items.f_42486_),
            Map.entry("studded/last_stand", Items.f_42747_),
            Map.entry("armor/protection", Items.f_42469_),
            Map.entry("armor/fire_protection", Items.f_42613_),
            Map.entry("armor/blast_protection", Items.f_41996_),
            Map.entry("armor/projectile_protection", Items.f_42740_),
            Map.entry("armor/thorns", Items.f_41982_),
            Map.entry("armor/unbreaking", Items.f_42146_),
            Map.entry("armor/mending", Items.f_42775_),
            Map.entry("armor/respiration", Items.f_41910_),
            Map.entry("armor/aqua_affinity", Items.f_42696_),
            Map.entry("armor/feather_falling", Items.f_42402_),
            Map.entry("armor/depth_strider", Items.f_42716_),
            Map.entry("armor/frost_walker", Items.f_42363_),
            Map.entry("armor/soul_speed", Items.f_42053_),
            Map.entry("armor/swift_sneak", Items.f_41938_),
            Map.entry("armor/vigor", Items.f_42677_),
            Map.entry("armor/last_stand", Items.f_42747_),
            Map.entry("heavy_armor/protection", Items.f_41913_),
            Map.entry("heavy_armor/fire_protection", Items.f_42258_),
            Map.entry("heavy_armor/blast_protection", Items.f_41996_),
            Map.entry("heavy_armor/projectile_protection", Items.f_42793_),
            Map.entry("heavy_armor/thorns", Items.f_151087_),
            Map.entry("heavy_armor/unbreaking", Items.f_41999_),
            Map.entry("heavy_armor/mending", Items.f_42775_),
            Map.entry("heavy_armor/respiration", Items.f_41910_),
            Map.entry("heavy_armor/aqua_affinity", Items.f_42364_),
            Map.entry("heavy_armor/feather_falling", Items.f_42146_),
            Map.entry("heavy_armor/depth_strider", Items.f_42715_),
            Map.entry("heavy_armor/frost_walker", Items.f_42363_),
            Map.entry("heavy_armor/soul_speed", Items.f_42779_),
            Map.entry("heavy_armor/swift_sneak", Items.f_41877_),
            Map.entry("heavy_armor/vigor", Items.f_42580_),
            Map.entry("heavy_armor/last_stand", Items.f_42747_)
            );
    /** The level numerals, in order. */
    private static final String[] NUMERALS =
        {"I", "II", "III", "IV", "V", "VI", "VII", "VIII"};
    /** How far the Mastery tab's nodes are scrolled sideways. */
    private static float masteryScroll = 0f;
    /** Whether the panel shows the Mastery tab rather than Upgrades. */
    public static boolean showMastery = false;

    /** The tab titles: dark for the open tab, light grey for the other. */
    private static final int TAB_SHOWN = 0x404040, TAB_IDLE = 0x8B8B8B;
    /** Room between the two titles. */
    private static final int TAB_GAP = 10;

    /** How far the nodes are scrolled for each axis. */
    private static float scrollX, scrollY;
    /** The kind the view was scrolled for; re-centre when it changes. */
    private static @Nullable SkillTree.Kind scrolledKind;

    /** Padding kept inside the window's sides when the tree scrolls. */
    private static final int SCROLL_PAD = 3;
    /** Inset of the refund button from the window's top-left corner. */
    private static final int REFUND_INSET = 2;

    /** The three colours of one node state. */
    private record Palette(int lit, int fill, int shade) {}

    /**
     * Every caller in this class reaches the tree through this method and treats a null result as
     * meaning there is no Upgrades view for the weapon.
     */
    @Nullable
    public static SkillTree.Kind kindOf(ItemStack weapon) {
        // Delegates to SkillTree, so a weapon has a tree here exactly when SkillTree assigns it a
        // kind.
        return SkillTree.kindOf(weapon);
    }

    /** The upgrades side of the tab, the feature's own switch. */
    static boolean upgradesOn() {
        return Features.on(Features.Feature.UPGRADES);
    }

    /** Mastery has a switch of its own. */
    static boolean masteryOn() {
        return Features.on(Features.Feature.MASTERY);
    }

    /** Whether enchantment unlocks show as their own trail on Mastery. */
    static boolean unlocksOn() {
        return Features.on(Features.Feature.ENCHANT_LOCKS);
    }

    /** Whether this weapon gets a panel — it has a tree or a mastery. */
    public static boolean hasPanel(ItemStack weapon) {
        // True when either tab can show. A weapon with a tree whose upgrades are switched off
        // still gets a panel if its type has a mastery and mastery is on. render bails out when
        // this is false and relies on it to reason about which tab is safe to open.
        return (kindOf(weapon) != null && upgradesOn())
            || (Mastery.hasMastery(WeaponExp.WeaponType.of(weapon)) && masteryOn());
    }

    /**
     * The block the window is tiled with: one per weapon material, oak planks
     * for anything else.
     */
    private static ResourceLocation background(ItemStack weapon) {
        // The registry may have no key for the item; the path then falls back to an empty string,
        // which matches no prefix below and so yields oak planks.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(weapon.m_41720_());
        String path = id == null ? "" : id.m_135815_();

        // Prefixes are tested top to bottom and the first match wins, so an item whose path starts
        // with "gold" tiles with gold_block and anything without a listed prefix gets oak_planks.
        String block = path.startsWith("stone") ? "cobblestone"
            : path.startsWith("copper") ? "copper_block"
            : path.startsWith("iron") ? "iron_block"
            : path.startsWith("gold") ? "gold_block"
            : path.startsWith("diamond") ? "diamond_block"
            : path.startsWith("netherite") ? "netherite_block"
            : "oak_planks";

        // Points at a vanilla block texture; the tiling loop in render draws it in 16 by 16
        // pieces.
        return new ResourceLocation("minecraft", "textures/block/" + block + ".png");
    }

    /**
     * Draw the panel at {@code (x, y)} for the given weapon.
     *
     * @param selectedNode  the selected node
     */
    public static void render(GuiGraphics g, Font font, Player player, ItemStack weapon,
                              int x, int y, int mouseX, int mouseY, int selectedNode) {
        // Read before the panel check because both the tab fallback and the branch choice below
        // depend on whether a tree exists.
        var kind = kindOf(weapon);
        // With no panel nothing is drawn and none of the static view state is touched.
        if (!hasPanel(weapon)) return;
        // Fall back to whichever tab is switched on.
        if (kind == null || !upgradesOn()) showMastery = true;
        // The order matters: the line above forces Mastery when no tree is usable, this one forces
        // Upgrades when mastery is off. Since hasPanel passed, showMastery can only end up false
        // when kind is non-null and upgrades are on, which is what lets the Upgrades branch below
        // call kind.nodes() without a null check.
        if (!masteryOn()) showMastery = false;

        // The frame goes down first so the titles, window border and contents are painted over it.
        drawFrame(g, x, y, SIZE, SIZE);

        // Without a tree only the Mastery title is shown.
        if (kind != null)
            g.m_280614_(font, Component.m_237115_("skill_tree.bowbash.tab_upgrades"),
                x + TITLE_X, y + TITLE_Y, showMastery ? TAB_IDLE : TAB_SHOWN, false);
        // The Mastery title is always drawn, at masteryTabX, which measures the Upgrades title
        // even when that title is hidden, so the Mastery title keeps the same place and tabAt's
        // click area lines up with it.
        g.m_280614_(font, Component.m_237115_("skill_tree.bowbash.tab_mastery"),
            x + masteryTabX(font), y + TITLE_Y,
            showMastery ? TAB_SHOWN : TAB_IDLE, false);

        // Screen coordinates of the scrolling window's top-left pixel; all window contents are
        // positioned from here.
        int ix = x + INNER_X, iy = y + INNER_Y;
        // The window's border: dark on top and left, white on bottom and right.
        g.m_280509_(ix - 1, iy - 1, ix + INNER_W, iy, 0xFF373737);   // top
        // The four border strips lie one pixel outside the window on each side, so the clipped
        // contents drawn afterwards can never paint over them.
        g.m_280509_(ix - 1, iy, ix, iy + INNER_H, 0xFF373737);         // left
        g.m_280509_(ix, iy + INNER_H, ix + INNER_W + 1, iy + INNER_H + 1, 0xFFFFFFFF); // bottom
        g.m_280509_(ix + INNER_W, iy - 1, ix + INNER_W + 1, iy + INNER_H, 0xFFFFFFFF); // right

        // The same call is commented as clipping to the window in drawBuyAll; it stays in force
        // until the matching call at the end of whichever branch runs, so any early return added
        // between would leave it active.
        g.m_280588_(ix, iy, ix + INNER_W, iy + INNER_H);

        // Tile the block behind the grid.
        ResourceLocation tile = background(weapon);
        // The pan is recentred only when the weapon's kind differs from the one last scrolled for;
        // switching between weapons of one kind keeps the pan. masteryScroll is not reset here.
        if (kind != scrolledKind) { scrolledKind = kind; resetScroll(kind); }
        // Only the Upgrades view moves the tiles with its scroll.
        boolean swaying = kind != null && !showMastery;
        // floorMod yields 0 to 15, so the first tile starts 1 to 16 pixels left of the window and
        // always covers its edge. With a scroll of -22: round gives -22, floorMod gives 10, start
        // is -6, and tiles fall at -6, 10, 26 and so on, so the background slides with the tree in
        // one-tile cycles.
        int startX =
            swaying ? Math.floorMod(Math.round(scroll(kind, true)), 16) - 16 : 0;
        int startY =
            swaying ? Math.floorMod(Math.round(scroll(kind, false)), 16) - 16 : 0;
        // Tiles are placed until their start reaches the window's width or height; the last row
        // and column may overhang and are trimmed by the clip.
        for (int dx = startX; dx < INNER_W; dx += 16)
            for (int dy = startY; dy < INNER_H; dy += 16)
                g.m_280163_(tile, ix + dx, iy + dy, 0, 0, 16, 16, 16, 16);

        if (showMastery) {
            // The Mastery tab: the weapon followed by five levels in one row.
            var mastype = WeaponExp.WeaponType.of(weapon);
            // A weapon with no type counts as rank 0, so every level after the first is drawn out
            // of reach.
            int rank = mastype == null ? 0
                : WeaponExp.masteryRank(player, mastype);
            // Found through masteryNodeX and masteryNodeY, the same helpers used for drawing, so
            // the highlighted level is the one a click at this cursor resolves to.
            int hoverMastery = masteryNodeAt(weapon, x, y, mouseX, mouseY);
            // The unlock trail runs on its own row above the levels.
            List<Integer> unlocks = kind == null || !unlocksOn() ? List.<Integer>of()
                : Skills.masteryUnlocks(kind);
            // The trail is drawn only when the weapon has a tree, enchantment locks are on and the
            // tree lists at least one unlock.
            if (!unlocks.isEmpty()) {
                // Returns a node index in kind.nodes(), not a column, which is why it is compared
                // with each unlock's node index below.
                int hoverUnlock = masteryUnlockAt(weapon, x, y, mouseX, mouseY);
                // The trail row sits two rows above the level row, leaving an empty row between
                // them.
                int uRow = masteryUnlockY(weapon, y);
                // The weapon→first link bends up to the unlock row, every link
                // after it runs straight across.
                for (boolean shadow : new boolean[]{true, false}) {
                    // The shadow pass runs first and the white pass second, so the white lines sit
                    // on black outlines. The first link runs from the weapon at column 0 on the
                    // level row to column 1 on the trail row, a diagonal 22 pixels across and 40
                    // up.
                    drawConnection(g, masteryNodeX(weapon, x, 0) + NODE / 2, masteryNodeY(weapon, y) + NODE / 2,
                        masteryNodeX(weapon, x, 1) + NODE / 2, uRow + NODE / 2, shadow);
                    // Later links join columns i - 1 and i on the trail row, so they are
                    // horizontal.
                    for (int i = 2; i <= unlocks.size(); i++)
                        drawConnection(g, masteryNodeX(weapon, x, i - 1) + NODE / 2, uRow + NODE / 2,
                            masteryNodeX(weapon, x, i) + NODE / 2, uRow + NODE / 2, shadow);
                }
                for (int i = 1; i <= unlocks.size(); i++) {
                    int node = unlocks.get(i - 1);
                    var nd = kind.nodes().get(node);
                    boolean on = Skills.unlocked(player, weapon, node);
                    boolean fits = Skills.forThisPiece(weapon, nd);
                    // The first matching state wins: unlocked, then not for this piece, then
                    // selected, hovered and finally plain locked. Selection and hover therefore
                    // never show on an unlocked node or on one for another piece.
                    Palette pal = on ? UNLOCKED : !fits ? OUT_OF_REACH
                        : node == selectedNode ? SELECTED : node == hoverUnlock ? HOVERED : LOCKED;
                    int nx = masteryNodeX(weapon, x, i);
                    drawNode(g, nx, uRow, pal);
                    // iconOf gives the per-kind enchantment icon when one is listed, else the
                    // upgrade's own icon.
                    g.m_280203_(iconOf(kind, nd), nx + ICON_INSET, uRow + ICON_INSET);
                }
            }
            // Links from the weapon through the five levels.
            for (boolean shadow : new boolean[]{true, false})
                for (int i = 1; i <= Mastery.MAX_RANK; i++)
                    drawConnection(g, masteryNodeX(weapon, x, i - 1) + NODE / 2, masteryNodeY(weapon, y) + NODE / 2,
                        masteryNodeX(weapon, x, i) + NODE / 2, masteryNodeY(weapon, y) + NODE / 2, shadow);
            // The origin: your weapon.
            drawNode(g, masteryNodeX(weapon, x, 0), masteryNodeY(weapon, y), OBTAINED);
            // The weapon is drawn after its node so it sits on top of the gold square.
            g.m_280203_(weapon, masteryNodeX(weapon, x, 0) + ICON_INSET, masteryNodeY(weapon, y) + ICON_INSET);
            for (int i = 1; i <= Mastery.MAX_RANK; i++) {
                boolean on = i <= rank;
                boolean next = i == rank + 1;
                // Selection and hover are honoured only on the next level, the one a click could
                // buy.
                Palette pal = next && i == selectedNode ? SELECTED
                    : next && i == hoverMastery ? HOVERED
                    : on ? UNLOCKED : next ? LOCKED : OUT_OF_REACH;
                drawNode(g, masteryNodeX(weapon, x, i), masteryNodeY(weapon, y), pal);
                // A numeral on each level, white and shadowed once reached.
                String numeral = NUMERALS[i - 1];
                // The numeral is centred across the 20-pixel node from the font's measured width
                // and placed 6 pixels below the node's top edge; reached levels use white with the
                // shadow flag set.
                g.m_280056_(font, numeral, masteryNodeX(weapon, x, i) + (NODE - font.m_92895_(numeral)) / 2,
                    masteryNodeY(weapon, y) + (NODE - 9) / 2 + 1, on ? 0xFFFFFF : 0x404040, on);
            }
            // Ends the clip begun before the tiles, for the Mastery branch.
            g.m_280618_();
        } else {
        // kind is non-null here because of the tab fallback at the top of render.
        var nodes = kind.nodes();

        // -1 when the cursor is outside the window or over no visible non-root node.
        int hovered = nodeAt(weapon, x, y, mouseX, mouseY);

        // Pass one draws a thick black outline, pass two the white line on
        // top. Hidden nodes get no link.
        for (boolean shadow : new boolean[]{true, false})
            for (int i = 1; i < nodes.size(); i++)
                if (!nodes.get(i).hidden())
                    drawConnection(g, centreX(kind, nodes.get(nodes.get(i).parent()), x),
                        centreY(kind, nodes.get(nodes.get(i).parent()), y),
                        centreX(kind, nodes.get(i), x), centreY(kind, nodes.get(i), y), shadow);

        // The loop index is the node's index in kind.nodes(), the same number Skills, nodeAt and
        // selectedNode use.
        for (int i = 0; i < nodes.size(); i++) {
            var node = nodes.get(i);
            if (node.hidden()) continue;
            boolean on = Skills.unlocked(player, weapon, i);
            // Unlocked nodes count as reachable, so a taken node can still be selected or hovered.
            boolean reachable = on || Skills.available(player, weapon, i);
            // Selection and hover only show on reachable nodes.
            Palette pal = node.root() ? OBTAINED
                : i == selectedNode && reachable ? SELECTED
                : i == hovered && reachable ? HOVERED
                : on ? UNLOCKED : reachable ? LOCKED : OUT_OF_REACH;
            // Nodes are drawn after all links so each square covers the line ends meeting at its
            // centre.
            drawNode(g, nodeX(kind, node, x), nodeY(kind, node, y), pal);
        }

        // Your weapon seated on the root node.
        var root = nodes.get(0);
        // Node 0 is taken as the root throughout this class: the link loop, the icon loop and
        // nodeAt all start at 1, and rootAt and drawBuyAll read index 0.
        g.m_280203_(weapon, nodeX(kind, root, x) + ICON_INSET, nodeY(kind, root, y) + ICON_INSET);

        // Every visible upgrade node shows its icon, turning once per ICON_TURN_MS.
        float turn = (System.currentTimeMillis() % ICON_TURN_MS) / (float) ICON_TURN_MS * 360f;
        // turn is computed once per frame so every icon spins in step; 1500 ms into a 6000 ms
        // cycle gives 1500 / 6000 × 360 = 90 degrees.
        for (int i = 1; i < nodes.size(); i++) {
            var node = nodes.get(i);
            // Nodes without an upgrade get no icon, which also keeps a null away from icon's
            // switch.
            if (node.upgrade() == null) continue;
            if (node.hidden()) continue;
            // Centred on the node's middle, 10 pixels in from its corner on each axis.
            renderTurningItem(g, icon(node.upgrade()), nodeX(kind, node, x) + NODE / 2f,
                nodeY(kind, node, y) + NODE / 2f, ICON_SIZE, turn);
        }

        // Ends the clip begun before the tiles, for the Upgrades branch.
        g.m_280618_();
        }
    }

    /** The icon drawn inside an upgrade's node. */
    private static ItemStack icon(SkillTree.Upgrade upgrade) {
        // A switch expression over an enum with no default must cover every constant, so adding an
        // upgrade to SkillTree.Upgrade does not compile until it gets a case here. Several
        // upgrades share one item.
        var item = switch (upgrade) {
            case WITHOUT_TRACES       -> Items.f_42714_;
            case QUICKSILVER          -> Items.f_42501_;
            case CHOREOGRAPHY         -> Items.f_41859_;
            case NINJA                -> Items.f_42648_;
            case SHADOWY_STRIKE       -> Items.f_220224_;
            case BURGLARY             -> Items.f_42009_;
            case QUICK_JAB            -> Items.f_42412_;
            case SPEED_THIEF          -> Items.f_42524_;
            case WHET_STONE           -> Items.f_42773_;
            case RELIQUARIES          -> Items.f_42612_;
            case GUIDED_STRIKE        -> Items.f_42522_;
            case FIERY_FATE           -> Items.f_42613_;
            case ARACHNOPHOBIA        -> Items.f_42591_;
            case BLOOD_AND_TEARS      -> Items.f_42586_;
            case GALES                -> Items.f_42402_;
            case CONTINUOUS_BLOWS     -> Items.f_42350_;
            case FOCUS                -> Items.f_151059_;
            case COUP_DE_GRACE        -> Items.f_42679_;
            case ELDRITCH_KNIGHT      -> Items.f_42100_;
            case BALANCE              -> Items.f_151049_;
            case OL_RELIABLE          -> Items.f_42146_;
            case WILLPOWER            -> Items.f_42436_;
            case DEFENSIVE            -> Items.f_42740_;
            case CASTLE               -> Items.f_42018_;
            case EXCALIBUR            -> Items.f_42455_;
            case BROAD_BLADE          -> Items.f_41869_;
            case RAVAGE               -> Items.f_42396_;
            case SHINING_ARMOR        -> Items.f_42469_;
            case TOWERING             -> Items.f_42065_;
            case ZEALOT               -> Items.f_42747_;
            case GREATBLADE           -> Items.f_42388_;
            case ABSOLUTION           -> Items.f_42484_;
            case HOLY_PURPOSE         -> Items.f_42612_;
            case METALLIC_TORCH       -> Items.f_42000_;
            case BIGGER_THEY_ARE      -> Items.f_42683_;
            case OVERESTIMATION       -> Items.f_42546_;
            case WIND_COLUMN          -> Items.f_42741_;
            case EXPERT_CRAFTSMANSHIP -> Items.f_42775_;
            case BFG                  -> Items.f_41996_;
            case TITANFALL            -> Items.f_42020_;
            case FRIGHTEN             -> Items.f_42047_;
            case DIZZYING             -> Items.f_42715_;
            case SUPERCRITICAL        -> Items.f_42686_;
            case BIGGER_BLADE         -> Items.f_42393_;
            // The only case that uses the mod's own registered item, fetched through get() on each
            // call.
            case UNPARALLELLED        -> BowbashModItems.NETHERITE_ZWEIHANDER.get();
            case FRUGAL_REFORGING     -> Items.f_42616_;
            case UNWIELDY_BLADE       -> Items.f_42026_;
            case UNBLOCKABLE          -> Items.f_42386_;
            case MAKE_WAY             -> Items.f_220219_;
            case BLOODLUST            -> Items.f_42451_;
            case FRENZY               -> Items.f_42593_;
            case RECKLESS             -> Items.f_42592_;
            case HEAVY_HEAD           -> Items.f_41913_;
            case WAR_CRY              -> Items.f_42777_;
            case BLOODTHIRST          -> Items.f_42588_;
            case CLEAVE               -> Items.f_42391_;
            case QUICK_HANDS          -> Items.f_42501_;
            case IRON_KNUCKLES        -> Items.f_42749_;
            case PLATED               -> Items.f_42465_;
            case FLURRY               -> Items.f_42688_;
            case COUNTERPUNCH         -> Items.f_41862_;
            case SECOND_WIND          -> Items.f_42590_;
            case AEGIS                -> Items.f_42778_;
            case WIDE_WARD            -> Items.f_42676_;
            case BULWARK              -> Items.f_41999_;
            case STALWART             -> Items.f_42025_;
            case SHIELD_BASH          -> Items.f_41869_;
            case QUICK_RAISE          -> Items.f_42524_;
            case RALLY                -> Items.f_42787_;
            case BASTION              -> Items.f_42073_;
            case RIPOSTE              -> Items.f_42383_;
            case TIMING               -> Items.f_42524_;
            case DEFLECTION           -> Items.f_42355_;
            case STAGGER              -> Items.f_41863_;
            case LIGHT_FOOTED         -> Items.f_42402_;
            case RETURN_TO_SENDER     -> Items.f_42518_;
            case EXTRA_LOCK           -> Items.f_42793_;
            case STEADY_DRAW          -> Items.f_42401_;
            case SUSPENSION           -> Items.f_42714_;
            case STACKED_VOLLEY       -> Items.f_42737_;
            case SWARM                -> Items.f_42784_;
            case RUSH_HOUR            -> Items.f_42501_;
            case NIMBLE               -> Items.f_42648_;
            case QUICKDRAW            -> Items.f_42109_;
            case BANK_SHOT            -> Items.f_42545_;
            case GIANT_SLAYER         -> Items.f_42735_;
            case ENDURANCE            -> Items.f_42586_;
            case EAGLE_EYE            -> Items.f_151059_;
            case HEAVY_BOLTS          -> Items.f_42146_;
            case SHRAPNEL             -> Items.f_42484_;
            case BLAST_RADIUS         -> Items.f_41996_;
            case STEADY_AIM           -> Items.f_42793_;
            case RICOCHET             -> Items.f_42518_;
            case KEEN_EDGE            -> Items.f_42773_;
            case BOOMERANG            -> Items.f_42655_;
            case BERSERKER            -> Items.f_42451_;
            case FAST_HANDS           -> Items.f_42501_;
            case KEEN_PRONGS          -> Items.f_42695_;
            case WHIRLPOOL            -> Items.f_42715_;
            case TIDAL_FORCE          -> Items.f_42447_;
            case SEAFARER             -> Items.f_42453_;
            case STORMCALLER          -> Items.f_151041_;
            case DEEP_DIVER           -> Items.f_42716_;
            case LINKED_RINGS         -> Items.f_42026_;
            case LIGHT_WEAVE          -> Items.f_42401_;
            case SECOND_BREATH        -> Items.f_42714_;
            case FLEXIBLE             -> Items.f_42648_;
            case SIDESTEP             -> Items.f_42467_;
            case SLIP_AWAY            -> Items.f_42463_;
            case RIVETED              -> Items.f_42749_;
            case PADDING              -> Items.f_41870_;
            case SUPPLE               -> Items.f_42454_;
            case BARBED               -> Items.f_41982_;
            case CUSHIONED            -> Items.f_42129_;
            case REINFORCED           -> Items.f_42416_;
            case VALOR                -> Items.f_42430_;
            case TEMPERED             -> Items.f_42448_;
            case STEADY               -> Items.f_42790_;
            case FORTRESS             -> Items.f_41999_;
            case IRONHIDE             -> Items.f_41913_;
            case ANCHORED             -> Items.f_42146_;
            case SHOCK_ABSORBERS      -> Items.f_42204_;
            case UNDERTOW             -> Items.f_42523_;
            case HONED_EDGE           -> Items.f_42773_;
            case HEADSMAN             -> Items.f_42678_;
            case LUMBERJACK           -> Items.f_41837_;
            case TIMBER               -> Items.f_42799_;
            case WOODPILE             -> Items.f_42647_;
            case ENCHANTMENT          -> Items.f_42690_;
            case SERRATED             -> Items.f_42484_;
            case LIGHTFOOT            -> Items.f_42402_;
            case KEEN_INSTINCT        -> Items.f_42545_;
            case SWORDSMANSHIP        -> Items.f_42383_;
            case FLOURISH             -> Items.f_42524_;
            case DUELIST_STANCE       -> Items.f_42469_;
            case KNIGHTS_RESOLVE      -> Items.f_42436_;
            case CRUSADER             -> Items.f_42430_;
            case VANGUARD             -> Items.f_42740_;
            case MOUNTAIN_SPLITTER    -> Items.f_41905_;
            case IRON_WILL            -> Items.f_42416_;
            case COLOSSUS             -> Items.f_42410_;
            case GORE                 -> Items.f_42451_;
            case SAVAGERY             -> Items.f_42583_;
            case BATTLE_HARDENED      -> Items.f_42465_;
            case BRAWLER              -> Items.f_42454_;
            case FOOTWORK             -> Items.f_42463_;
            case GUARD_UP             -> Items.f_42468_;
            case SHIELDWALL           -> Items.f_42066_;
            case SWIFT_GUARD          -> Items.f_42501_;
            case FLETCHER             -> Items.f_42772_;
            case TAUT_STRING          -> Items.f_42401_;
            case SKIRMISHER           -> Items.f_42463_;
            case SHARP_TIPS           -> Items.f_42412_;
            case HEAVY_STRING         -> Items.f_42109_;
            case DEADEYE              -> Items.f_151059_;
            case HEAVY_STOCK          -> Items.f_41837_;
            case BRACED               -> Items.f_42025_;
            case WELL_BALANCED        -> Items.f_42398_;
            case LIGHT_GRIP           -> Items.f_42518_;
            case SHARPENED            -> Items.f_42773_;
            case FORESTER             -> Items.f_41896_;
            case BRUTE                -> Items.f_42500_;
            case ENDURING             -> Items.f_42406_;
            case RINGMAIL             -> Items.f_42026_;
            case LIGHTSTEP            -> Items.f_42402_;
            case HARDENED_LEATHER     -> Items.f_42454_;
            case WOVEN_STRENGTH       -> Items.f_42401_;
            case TRAILWISE            -> Items.f_42522_;
            case GUARDIAN             -> Items.f_42469_;
            case MIGHT                -> Items.f_42593_;
            case POISE                -> Items.f_42650_;
            case IMMOVABLE            -> Items.f_42146_;
            case STONEWALL            -> Items.f_42018_;
            case VITALITY             -> Items.f_42546_;
        };
        // A new stack is built on each call, and render calls this for each visible upgrade node
        // on each frame.
        return new ItemStack(item);
    }

    /**
     * Draw {@code stack} centred on {@code (cx, cy)} at {@code scale} times
     * its size, turned {@code rotation} degrees about the vertical axis.
     */
    private static void renderTurningItem(GuiGraphics g, ItemStack stack, float cx, float cy,
                                          float scale, float rotation) {
        Minecraft mc = Minecraft.m_91087_();
        // The model is resolved for this stack up front and handed to the render call below along
        // with it.
        BakedModel model = mc.m_91291_().m_174264_(stack, mc.f_91073_, null, 0);

        PoseStack pose = g.m_280168_();
        // Paired with the pop at the end, so the translation, flip, scale and rotation do not leak
        // into later drawing.
        pose.m_85836_();
        // Moves to the node's centre and 150 forward on the depth axis; the refund and buy-all
        // veils are pushed to 200, so they draw in front of these icons.
        pose.m_252880_(cx, cy, 150f);
        // A JOML matrix that negates Y, so the model, whose Y points up, is not drawn upside down
        // in screen space, where Y points down.
        pose.m_252931_(new Matrix4f().scaling(1f, -1f, 1f));
        pose.m_85841_(scale, scale, scale);
        // The rotation is the last transform applied to the pose, so it acts on the model first
        // and the item spins about its own centre before being scaled, flipped and moved to the
        // node.
        pose.m_252781_(Axis.f_252436_.m_252977_(rotation));

        Lighting.m_84931_();
        mc.m_91291_().m_115143_(stack,
            ItemDisplayContext.GUI, false,
            pose, g.m_280091_(), 0xF000F0, OverlayTexture.f_118083_, model);
        g.m_280262_();

        // Restores the pose pushed above.
        pose.m_85849_();
    }

    /** The icon of an enchantment unlock, or its upgrade's own icon without a match. */
    private static ItemStack iconOf(SkillTree.Kind kind, SkillTree.Node node) {
        // The map is only consulted for enchantment-unlock nodes that carry an enchantment id.
        if (node.upgrade() == SkillTree.Upgrade.ENCHANTMENT && node.enchantment() != null) {
            // The key is the kind's id, a slash and the enchantment's path, for example "bow" and
            // "power" give "bow/power"; the namespace is dropped, so enchantments from different
            // namespaces with the same path share an entry.
            var specific = UNLOCK_ICONS.get(kind.id() + "/"
                + node.enchantment().m_135815_());
            if (specific != null) return new ItemStack(specific);
        }
        // Without a listed icon the node falls back to the ENCHANTMENT upgrade's shared icon.
        return icon(node.upgrade());
    }

    // The Mastery rows are centred while they fit in the window and scroll
    // sideways once they don't.
    /**
     * How many columns the Mastery rows need: the five levels, or the unlock
     * trail if that is longer.
     */
    private static int masteryColumns(ItemStack weapon) {
        var kind = kindOf(weapon);
        // With seven unlocks the row needs seven columns; with three it still needs MAX_RANK,
        // since the level row is always drawn in full.
        return Math.max(Mastery.MAX_RANK, kind == null || !unlocksOn() ? 0
            : Skills.masteryUnlocks(kind).size());
    }

    /**
     * Zero when the rows fit; otherwise the negative distance they may slide. Seven columns span 7
     * × 22 + 20 = 174 pixels against 136 - 6 = 130 usable, giving -44.
     */
    private static float masteryScrollLimit(ItemStack weapon) {
        int span = masteryColumns(weapon) * COLUMN + NODE;
        return Math.min(0, INNER_W - SCROLL_PAD * 2 - span);
    }

    /**
     * Column 0 is the weapon and column i is level i or unlock i. Five columns span 5 × 22 + 20 =
     * 130, which fits exactly, so the origin is x + 7 + (136 - 130) / 2 = x + 10 and column i sits
     * at x + 10 + 22i.
     */
    private static int masteryNodeX(ItemStack weapon, int x, int i) {
        int span = masteryColumns(weapon) * COLUMN + NODE;
        // masteryScroll is held within the current limit on read, so a value left over from a
        // weapon with a longer trail cannot push a shorter row out of place.
        float origin = span <= INNER_W - SCROLL_PAD * 2
            ? x + INNER_X + (INNER_W - span) / 2f
            : x + INNER_X + SCROLL_PAD + Mth.m_14036_(masteryScroll, masteryScrollLimit(weapon), 0f);
        // The origin is rounded once and whole multiples of COLUMN are added, so every column is
        // exactly 22 pixels from the next.
        return Math.round(origin) + i * COLUMN;
    }

    /**
     * The level row, centred in the window and moved down a row when the
     * unlock trail shows above it.
     */
    private static int masteryNodeY(ItemStack weapon, int y) {
        var kind = kindOf(weapon);
        boolean trail = kind != null && unlocksOn()
            && !Skills.masteryUnlocks(kind).isEmpty();
        // Without a trail the row's top is y + 18 + 62 - 10 = y + 70, centring the 20-pixel nodes
        // in the 125-pixel window; with a trail it drops a row to y + 90.
        return y + INNER_Y + INNER_H / 2 - NODE / 2 + (trail ? ROW : 0);
    }

    /** The unlock trail's row, two rows above the levels. */
    private static int masteryUnlockY(ItemStack weapon, int y) {
        // With a trail the levels are at y + 90, so the trail sits at y + 50, leaving a 20-pixel
        // gap between the rows.
        return masteryNodeY(weapon, y) - ROW * 2;
    }

    /** Which enchantment node is under the cursor, or {@code -1}. */
    public static int masteryUnlockAt(ItemStack weapon, int x, int y, double mx, double my) {
        var kind = kindOf(weapon);
        // Nothing is hit off the Mastery tab, without a tree, with locks off, or outside the
        // window, so nodes panned into the clipped area cannot be clicked.
        if (!showMastery || kind == null || !unlocksOn() || !inWindow(x, y, mx, my)) return -1;
        var unlocks = Skills.masteryUnlocks(kind);
        int uRow = masteryUnlockY(weapon, y);
        // Walks the same columns render draws the trail in, first match winning.
        for (int i = 1; i <= unlocks.size(); i++) {
            int nx = masteryNodeX(weapon, x, i);
            // The hit box is the 18 by 18 square drawNode's outline encloses, from one pixel in to
            // one pixel short of the far edge.
            if (mx >= nx + 1 && mx < nx + NODE - 1 && my >= uRow + 1 && my < uRow + NODE - 1)
                return unlocks.get(i - 1);
        }
        return -1;
    }

    /** Which Mastery level is under the cursor (1–5), or {@code -1}. */
    public static int masteryNodeAt(ItemStack weapon, int x, int y, double mx, double my) {
        // No kind check: the level row exists for any weapon, even one without a tree.
        if (!showMastery || !inWindow(x, y, mx, my)) return -1;
        int row = masteryNodeY(weapon, y);
        for (int i = 1; i <= Mastery.MAX_RANK; i++) {
            int nx = masteryNodeX(weapon, x, i);
            // Returns the level number, 1 to MAX_RANK, not a node index, unlike masteryUnlockAt.
            if (mx >= nx + 1 && mx < nx + NODE - 1 && my >= row + 1 && my < row + NODE - 1)
                return i;
        }
        return -1;
    }

    /**
     * The lore for one Mastery level: its title, its stats and its state. A
     * {@code level} of 0 or less describes your current rank.
     */
    public static List<Component> masteryLore(
            Player player, ItemStack weapon, int level) {
        var lines = new ArrayList<Component>();
        var type = WeaponExp.WeaponType.of(weapon);
        // A weapon without a type gets an empty list.
        if (type == null) return lines;

        int rank = WeaponExp.masteryRank(player, type);
        // The stats describe the hovered level, or the current rank when level is 0 or less.
        int shown = level > 0 ? level : rank;
        var typeName = Component.m_237115_("weapon_exp.bowbash.type." + type.id());
        // level is used to index NUMERALS, so it must not exceed that array's length or this
        // throws.
        lines.add((level > 0
            ? Component.m_237110_("mastery.bowbash.rank", typeName, NUMERALS[level - 1], Mastery.MAX_RANK)
            : Component.m_237110_("mastery.bowbash.current", typeName, rank, Mastery.MAX_RANK))
            .m_130940_(ChatFormatting.DARK_RED));
        var mastery = Mastery.kindOf(type);
        // Ranged shows the raw value to one decimal, melee a per cent.
        Object miss = mastery == Mastery.Kind.RANGED
            ? String.format(Locale.ROOT, "%.1f", mastery.fail(shown))
            : Math.round(mastery.fail(shown) * 100);
        // Melee turns fail into a rounded per cent, so 0.25 shows as 25; ranged prints one decimal
        // with a dot under Locale.ROOT whatever the player's language. perk and scale are always
        // rounded per cents.
        lines.add(Component.m_237110_("mastery.bowbash.stats." + mastery.id(), miss,
            Math.round(mastery.perk(shown) * 100), Math.round(mastery.scale(shown) * 100)));

        // The last line depends on level: a hint for the current rank, unlocked for reached
        // levels, a cost or unlock prompt for the next level, out of reach beyond it.
        if (level <= 0) {
            lines.add(Component.m_237115_("mastery.bowbash.hint." + mastery.id()));
        } else if (level <= rank) {
            lines.add(Component.m_237115_("skill.bowbash.unlocked").m_130940_(ChatFormatting.GOLD));
        } else if (level == rank + 1) {
            // Only the next level shows a price, since levels must be bought in order.
            int cost = Mastery.cost(level);
            // When this flag on the player is set, the free-unlock line replaces the cost.
            boolean free = player.m_150110_().f_35937_;
            boolean canAfford = WeaponExp.canAfford(player, type, cost);
            lines.add(free
                ? Component.m_237115_("skill.bowbash.click_to_unlock_free").m_130940_(ChatFormatting.DARK_GREEN)
                : Component.m_237110_(canAfford ? "mastery.bowbash.click_to_unlock" : "mastery.bowbash.cost", cost)
                    .m_130940_(canAfford ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
        } else {
            lines.add(Component.m_237115_("mastery.bowbash.out_of_reach").m_130940_(ChatFormatting.RED));
        }
        return lines;
    }

    /** Where the Mastery title begins, in panel coordinates. */
    private static int masteryTabX(Font font) {
        // If the Upgrades title measures 44 pixels, the Mastery title begins 8 + 44 + 10 = 62
        // pixels from the panel's left edge.
        return TITLE_X + font.m_92852_(Component.m_237115_("skill_tree.bowbash.tab_upgrades")) + TAB_GAP;
    }

    /** Which tab the cursor is on: 0 for Upgrades, 1 for Mastery, else -1. */
    public static int tabAt(Font font, int x, int y, double mx, double my) {
        // The clickable band runs from 2 pixels above the titles' top at y + 6 down to y + 15.
        if (my < y + TITLE_Y - 2 || my >= y + TITLE_Y + 9) return -1;
        int masteryX = x + masteryTabX(font);
        // The split between the tabs falls halfway across the 10-pixel gap. With the Mastery title
        // at x + 62, Upgrades covers x + 8 up to x + 57 and Mastery starts at x + 57.
        if (mx >= x + TITLE_X && mx < masteryX - TAB_GAP / 2) return 0;
        // The Mastery area extends 2 pixels past the end of its title.
        if (mx >= masteryX - TAB_GAP / 2 && mx < masteryX + font.m_92852_(Component.m_237115_("skill_tree.bowbash.tab_mastery")) + 2) return 1;
        return -1;
    }

    // The tree is centred while it fits in the window and scrolls once it
    // doesn't.
    /** Where the grid's column 0 sits on screen, as a float to keep the pan smooth. */
    private static float originX(SkillTree.Kind kind, int x) {
        // Subtracting the extent's minimum lines the leftmost visible node up with the window's
        // padded edge, so a tree need not start at column 0.
        float[] e = extent(kind, true);
        float size = e[1] - e[0];
        // A tree 100 pixels wide fits, so its origin is x + 7 + 18 - min; a wider one starts 3
        // pixels inside the left edge and is moved by the clamped scroll.
        return size <= INNER_W - SCROLL_PAD * 2
            ? x + INNER_X + (INNER_W - size) / 2f - e[0]
            : x + INNER_X + SCROLL_PAD - e[0] + scroll(kind, true);
    }

    private static float originY(SkillTree.Kind kind, int y) {
        float[] e = extent(kind, false);
        float size = e[1] - e[0];
        // The same rule on the vertical axis, against the 125-pixel window height.
        return size <= INNER_H - SCROLL_PAD * 2
            ? y + INNER_Y + (INNER_H - size) / 2f - e[0]
            : y + INNER_Y + SCROLL_PAD - e[0] + scroll(kind, false);
    }

    /** Where the tree's visible nodes lie on an axis, as {@code {min, max}}. */
    private static float[] extent(SkillTree.Kind kind, boolean horizontal) {
        // Starting at the float extremes lets the first visible node set both bounds.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (var node : kind.nodes()) {
            if (node.hidden()) continue;
            // Hidden nodes are left out, so they neither widen the extent nor the scroll range.
            float c = horizontal ? node.column() * COLUMN : node.row() * ROW;
            min = Math.min(min, c);
            max = Math.max(max, c);
        }
        // NODE is added to the maximum so the far node's full width counts. Columns 0 to 6 give
        // {0, 132 + 20} = {0, 152}.
        return new float[]{ min, max + NODE };
    }

    /** Furthest either way the tree may slide (0 or negative). */
    private static float scrollLimit(SkillTree.Kind kind, boolean horizontal) {
        float[] e = extent(kind, horizontal);
        int size = horizontal ? INNER_W : INNER_H;
        // A 152-pixel extent against 136 - 6 = 130 usable gives -22; a tree that fits gives 0,
        // which pins the scroll.
        return Math.min(0, size - SCROLL_PAD * 2 - (e[1] - e[0]));
    }

    private static float scroll(SkillTree.Kind kind, boolean horizontal) {
        // Stored scroll is held within the current limit on every read, so a pan saved for one
        // tree never pushes another past its edges.
        return Mth.m_14036_(horizontal ? scrollX : scrollY, scrollLimit(kind, horizontal), 0);
    }

    /** Start the view for {@code kind} centred sideways and at the top. */
    private static void resetScroll(@Nullable SkillTree.Kind kind) {
        // Half the negative limit hides equal parts on each side: a limit of -22 gives -11, so 11
        // pixels of tree sit past each edge. Vertically it starts at 0, showing the top row.
        scrollX = kind == null ? 0 : scrollLimit(kind, true) / 2f;
        scrollY = 0;
    }

    /** Pan the view by a mouse drag. */
    public static void drag(ItemStack weapon, double dx, double dy) {
        var kind = kindOf(weapon);
        if (showMastery) {
            // The Mastery rows pan sideways only, by their own limit.
            masteryScroll = Mth.m_14036_(
                Mth.m_14036_(masteryScroll, masteryScrollLimit(weapon), 0) + (float) dx,
                masteryScrollLimit(weapon), 0);
        } else if (kind != null) {
            // Starting from scroll() rather than the raw field means the drag acts on the position
            // actually shown.
            scrollX = Mth.m_14036_(scroll(kind, true) + (float) dx, scrollLimit(kind, true), 0);
            scrollY = Mth.m_14036_(scroll(kind, false) + (float) dy, scrollLimit(kind, false), 0);
        }
    }

    public static boolean inWindow(int x, int y, double mx, double my) {
        // Half-open on both axes, so the window's right and bottom edges lie outside it.
        return mx >= x + INNER_X && mx < x + INNER_X + INNER_W
            && my >= y + INNER_Y && my < y + INNER_Y + INNER_H;
    }

    private static int nodeX(SkillTree.Kind kind, SkillTree.Node node, int x) {
        // Positions are rounded after adding the float origin, so nodes land on whole pixels while
        // the pan stays smooth.
        return Math.round(originX(kind, x) + node.column() * COLUMN);
    }

    private static int nodeY(SkillTree.Kind kind, SkillTree.Node node, int y) {
        return Math.round(originY(kind, y) + node.row() * ROW);
    }

    private static int centreX(SkillTree.Kind kind, SkillTree.Node node, int x) {
        // Centres are 10 pixels in from the node's corner; links run between these points.
        return nodeX(kind, node, x) + NODE / 2;
    }

    private static int centreY(SkillTree.Kind kind, SkillTree.Node node, int y) {
        return nodeY(kind, node, y) + NODE / 2;
    }

    /** Which node is under the cursor, or {@code -1}. */
    public static int nodeAt(ItemStack weapon, int x, int y, double mx, double my) {
        var kind = kindOf(weapon);
        // No tree, the Mastery tab, or a cursor outside the window all give -1.
        if (kind == null || showMastery || !inWindow(x, y, mx, my)) return -1;
        // The root is skipped.
        var nodes = kind.nodes();
        // Starts at 1, so the root is never returned here; rootAt handles it.
        for (int i = 1; i < nodes.size(); i++) {
            if (nodes.get(i).hidden()) continue;
            int nx = nodeX(kind, nodes.get(i), x);
            int ny = nodeY(kind, nodes.get(i), y);
            // Uses the same inset hit box as the mastery hit tests, matching drawNode's outline;
            // the first match in index order wins.
            if (mx >= nx + 1 && mx < nx + NODE - 1 && my >= ny + 1 && my < ny + NODE - 1) return i;
        }
        return -1;
    }

    /** Draw a node: a rounded black outline, lit top-left and shaded bottom-right. */
    private static void drawNode(GuiGraphics g, int x, int y, Palette c) {
        // s is the far pixel edge within the 20-pixel square; with NODE at 20 it is 19.
        int s = NODE - 1;
        int o = 0xFF000000;
        // Black outline with a notch cut at each corner.
        g.m_280509_(x + 3, y + 1, x + s - 2, y + 2, o);      // top
        g.m_280509_(x + 3, y + s - 1, x + s - 2, y + s, o); // bottom
        g.m_280509_(x + 1, y + 3, x + 2, y + s - 2, o);     // left
        g.m_280509_(x + s - 1, y + 3, x + s, y + s - 2, o);    // right
        g.m_280509_(x + 2, y + 2, x + 3, y + 3, o);
        g.m_280509_(x + s - 2, y + 2, x + s - 1, y + 3, o);
        g.m_280509_(x + 2, y + s - 2, x + 3, y + s - 1, o);
        g.m_280509_(x + s - 2, y + s - 2, x + s - 1, y + s - 1, o);

        // Highlight on the row and column 2 pixels in, shade on the row and column 17 in, each
        // between the notches.
        g.m_280509_(x + 3, y + 2, x + s - 2, y + 3, c.lit());
        g.m_280509_(x + 2, y + 3, x + 3, y + s - 2, c.lit());
        g.m_280509_(x + 3, y + s - 2, x + s - 2, y + s - 1, c.shade());
        g.m_280509_(x + s - 2, y + 3, x + s - 1, y + s - 2, c.shade());
        // The centre is 14 by 14 pixels, from 3 to 16 in on each axis; the refund and buy-all
        // veils cover exactly this area.
        g.m_280509_(x + 3, y + 3, x + s - 2, y + s - 2, c.fill());
    }

    /** Bresenham line; the shadow pass draws it three pixels thick in black. */
    private static void drawConnection(GuiGraphics g, int x0, int y0, int x1, int y1, boolean shadow) {
        int dx = Math.abs(x1 - x0);
        // dy is kept negative so err = dx + dy follows the usual integer line walk for every
        // octant, sx and sy supplying the direction.
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        int x = x0, y = y0;

        // Each step paints a square of side 2t + 1: 3 by 3 in black for the shadow pass, a single
        // pixel in white for the top pass.
        int t = shadow ? 1 : 0;
        int colour = shadow ? 0xFF000000 : 0xFFFFFFFF;

        // The walk always lands exactly on the end point, which is what ends the loop.
        while (true) {
            g.m_280509_(x - t, y - t, x + t + 1, y + t + 1, colour);
            if (x == x1 && y == y1) break;
            int e2 = 2 * err;
            // Both tests can pass in one step, which moves diagonally.
            if (e2 >= dy) { err += dy; x += sx; }
            if (e2 <= dx) { err += dx; y += sy; }
        }
    }

    /**
     * Draw the dummy GUI's frame behind the panel.
     *
     * <p>The sprite is a 4px border ring around a grey centre, so corners are
     * copied as they are, the straight edges are stretched one way, and the
     * centre is filled flat — a plain 9-slice.</p>
     */
    public static void drawFrame(GuiGraphics g, int x, int y, int w, int h) {
        // For the 150-pixel panel, r is 4, so the right and bottom corners start at 146.
        int r = CORNER, mw = w - r, mh = h - r;

        // The centre is filled flat first, and the corners and edges are drawn over its border.
        g.m_280509_(x + r, y + r, x + mw, y + mh, FILL);

        // The four corners are copied unscaled from the sprite's four 4 by 4 corners.
        g.m_280163_(FRAME, x, y, 0, 0, r, r, FRAME_W, FRAME_H);           // top-left
        g.m_280163_(FRAME, x + mw, y, FRAME_W - r, 0, r, r, FRAME_W, FRAME_H);           // top-right
        g.m_280163_(FRAME, x, y + mh, 0, FRAME_H - r, r, r, FRAME_W, FRAME_H);           // bottom-left
        g.m_280163_(FRAME, x + mw, y + mh, FRAME_W - r, FRAME_H - r, r, r, FRAME_W, FRAME_H);

        // Each edge stretches a one-pixel strip of the sprite's border.
        g.m_280411_(FRAME, x + r, y, w - 2 * r, r, (float) r, 0.0f, 1, r, FRAME_W, FRAME_H);
        // The bottom edge takes its strip from the sprite's last 4 rows.
        g.m_280411_(FRAME, x + r, y + mh, w - 2 * r, r, (float) r, FRAME_H - r, 1, r, FRAME_W, FRAME_H);
        // The left and right edges stretch a one-pixel-tall strip down the panel's height.
        g.m_280411_(FRAME, x, y + r, r, h - 2 * r, 0.0f, (float) r, r, 1, FRAME_W, FRAME_H);
        g.m_280411_(FRAME, x + mw, y + r, r, h - 2 * r, FRAME_W - r, (float) r, r, 1, FRAME_W, FRAME_H);
    }

    /** A node can be picked if it isn't the root and is unlocked or available. */
    public static boolean pickable(Player player, ItemStack weapon, int node) {
        // Index 0 is the root and is never pickable; the root's own action goes through rootAt.
        return node > 0 && (Skills.unlocked(player, weapon, node) || Skills.available(player, weapon, node));
    }

    /**
     * Is the panel under the cursor (one {@link #SIZE} square placed by the
     * caller)?
     */
    public static boolean contains(double mx, double my, int x, int y) {
        // Half-open on both axes, matching the SIZE square drawn from (x, y).
        return mx >= x && mx < x + SIZE && my >= y && my < y + SIZE;
    }

    /** Tooltip lines for a node. */
    public static List<Component> lore(Player player, ItemStack weapon, int node) {
        List<Component> out = new ArrayList<>();
        var kind = kindOf(weapon);
        // Any index outside the tree, including the -1 the hit tests return, gives an empty list.
        if (kind == null || node < 0 || node >= kind.nodes().size()) return out;
        var data = kind.nodes().get(node);
        // The root, or any node without an upgrade, shows the weapon's own name instead of an
        // upgrade.
        if (data.root() || data.upgrade() == null) {
            // The root node: the weapon's name and a short description.
            out.add(weapon.m_41786_().m_6881_().m_130940_(ChatFormatting.GOLD));
            out.add(Component.m_237115_("skill.bowbash.root.desc"));
            return out;
        }

        var u = data.upgrade();
        if (u == SkillTree.Upgrade.ENCHANTMENT && data.enchantment() != null) {
            // An enchantment unlock: its own line if the lang file has one,
            // else the generic line naming the enchantment.
            Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(data.enchantment());
            // An enchantment missing from the registry is named by its raw id as literal text.
            var enchName = ench == null ? Component.m_237113_(data.enchantment().toString())
                : Component.m_237115_(ench.m_44704_());
            String enchantmentName = data.enchantment().m_135815_();
            // For kind "bow" and enchantment path "power" the specific key is
            // "skill.bowbash.unlock.bow.power".
            String key = "skill.bowbash.unlock." + kind.id() + "." + enchantmentName;
            out.add((I18n.m_118936_(key)
                ? Component.m_237115_(key)
                : Component.m_237110_("skill.bowbash.enchantment", enchName)).m_130940_(ChatFormatting.DARK_GREEN));
            // The effect key includes the enchantment's namespace, unlike the specific key above.
            String effect = "enchantment." + data.enchantment().m_135827_()
                + "." + data.enchantment().m_135815_() + ".desc";
            if (I18n.m_118936_(effect))
                out.add(Component.m_237110_("skill.bowbash.enchantment.effect", enchName,
                    Component.m_237115_(effect)));
            out.add(Component.m_237110_("skill.bowbash.enchantment.desc", enchName)
                .m_130940_(ChatFormatting.GRAY));
        } else {
            var name = Component.m_237115_("skill.bowbash." + u.id());
            // Multi-step upgrades show their position, for example step 2 of 3; single-step ones
            // show the bare name.
            out.add(u.steps > 1
                ? Component.m_237110_("skill.bowbash.step", name, data.step(), u.steps)
                    .m_130940_(ChatFormatting.DARK_GREEN)
                : name.m_6881_().m_130940_(ChatFormatting.DARK_GREEN));
            out.add(Component.m_237115_("skill.bowbash." + u.id() + ".desc"));
            // Each enchantment the upgrade grants adds an effect line, but only when the language
            // has a description key for it.
            for (ResourceLocation ench : u.enchantments) {
                String key = "enchantment." + ench.m_135827_()
                    + "." + ench.m_135815_() + ".desc";
                if (I18n.m_118936_(key)) {
                    out.add(Component.m_237110_("skill.bowbash.enchantment.effect",
                        Component.m_237115_("enchantment." + ench.m_135827_()
                            + "." + ench.m_135815_()), Component.m_237115_(key)));
                }
            }
        }
        // Checked on the upgrade, separately from the node's own global flag used for pricing
        // below.
        if (u.global())
            // Global upgrades name the kind they apply to.
            out.add(Component.m_237110_("skill.bowbash.global",
                    I18n.m_118938_(
                        "skill_tree.bowbash.kind_plural." + kind.id()))
                .m_130940_(ChatFormatting.DARK_PURPLE));
        // The first matching state wins: unlocked, then for another piece, then a global node's
        // mastery price, then an available node's cost, otherwise out of reach.
        if (Skills.unlocked(player, weapon, node)) {
            out.add(Component.m_237115_("skill.bowbash.unlocked")
                .m_130940_(ChatFormatting.GOLD));
        } else if (!Skills.forThisPiece(weapon, data)) {
            out.add(Component.m_237115_("skill.bowbash.other_piece").m_130940_(ChatFormatting.RED));
        } else if (data.global()) {
            // Global nodes are paid for with mastery points.
            var type = WeaponExp.WeaponType.of(weapon);
            int cost = Skills.MASTERY_UNLOCK_COST;
            // A weapon without a type can never afford the mastery price.
            boolean ok = type != null && WeaponExp.canAfford(
                player, type, cost);
            out.add(Component.m_237110_(ok ? "skill.bowbash.click_to_unlock_mastery" : "skill.bowbash.cost_mastery",
                    cost)
                .m_130940_(ok ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
        } else if (Skills.available(player, weapon, node)) {
            // The cost depends on the player as well as the node, and a cost of 0 shows the free
            // line instead of a price.
            int cost = SkillTree.cost(player, data);
            boolean free = cost == 0;
            // The affordability check compares this player field directly with the cost.
            boolean canAfford = player.f_36078_ >= cost;
            out.add(free
                ? Component.m_237115_("skill.bowbash.click_to_unlock_free").m_130940_(ChatFormatting.DARK_GREEN)
                : Component.m_237110_(canAfford ? "skill.bowbash.click_to_unlock" : "skill.bowbash.cost", cost)
                    .m_130940_(canAfford ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
        } else {
            out.add(Component.m_237115_("skill.bowbash.out_of_reach").m_130940_(ChatFormatting.RED));
        }
        return out;
    }

    /** The height left for the lore: the screen less the panel and its gap. */
    public static int loreHeight(int guiHeight) {
        // A 240-pixel-high screen leaves 240 - 150 - 4 = 86 pixels.
        return guiHeight - SIZE - GAP;
    }

    // --- The refund -----------------------------------------------------
    //
    // The refund button sits in the window's top-left corner; holding it
    // fills a veil over it.

    private static int refundX(int x) { return x + INNER_X + REFUND_INSET; }
    /**
     * The button's corner sits at (x + 9, y + 20), inside the window's top-left corner.
     */
    private static int refundY(int y) { return y + INNER_Y + REFUND_INSET; }

    /** The refund button only shows on the Upgrades view of a weapon with a tree. */
    public static boolean showsRefund(ItemStack weapon) {
        // Hidden on the Mastery tab and for weapons without a tree.
        return kindOf(weapon) != null && !showMastery;
    }

    public static boolean refundAt(ItemStack weapon, int x, int y, double mx, double my) {
        if (!showsRefund(weapon)) return false;
        // Tests the full 20-pixel square with no inset and no window check; the square lies wholly
        // inside the window anyway.
        return mx >= refundX(x) && mx < refundX(x) + NODE
            && my >= refundY(y) && my < refundY(y) + NODE;
    }

    /** Draw the corner button; {@code hold} runs 0→1 while it is held. */
    public static void drawRefund(GuiGraphics g, ItemStack weapon, int x, int y, boolean hovered, float hold) {
        if (!showsRefund(weapon)) return;
        int nx = refundX(x), ny = refundY(y);
        // Drawn at z 200, in front of the panel's items.
        g.m_280168_().m_85836_();
        // Pushed to 200, in front of the turning icons drawn at 150.
        g.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);
        drawNode(g, nx, ny, hovered ? HOVERED : LOCKED);
        if (hold > 0f) {
            // A red veil that rises as the hold progresses.
            int s = 14;
            // hold is capped at 1, so a hold of 0.5 fills 7 of the 14 rows and anything at 1 or
            // more fills all 14.
            int fill = Math.round(s * Math.min(1f, hold));
            // The veil rises from the bottom: its top is 3 + (14 - fill) pixels below the node's
            // top and its bottom is fixed 17 pixels down, covering drawNode's centre.
            g.m_280509_(nx + 3, ny + 3 + (s - fill), nx + 3 + s, ny + 3 + s, 0xC0_D02020);
        }
        // The icon goes on after the veil, so it stays visible over it.
        g.m_280203_(new ItemStack(Items.f_42773_), nx + ICON_INSET, ny + ICON_INSET);
        // Restores the pose pushed above.
        g.m_280168_().m_85849_();
    }

    /** The root node's buy-all button hit test. */
    public static boolean rootAt(ItemStack weapon, int x, int y, double mx, double my) {
        var kind = kindOf(weapon);
        // Fails off the Upgrades view, without a tree, or outside the window.
        if (kind == null || showMastery || !inWindow(x, y, mx, my)) return false;
        var root = kind.nodes().get(0);
        int nx = nodeX(kind, root, x), ny = nodeY(kind, root, y);
        // Same inset hit box as the other node hit tests.
        return mx >= nx + 1 && mx < nx + NODE - 1 && my >= ny + 1 && my < ny + NODE - 1;
    }

    /**
     * The root node's buy-all progress: a green veil rising as a hold runs.
     * The item is drawn by {@link #render}; here it only gets covered.
     */
    public static void drawBuyAll(GuiGraphics g, ItemStack weapon, int x, int y, float hold) {
        var kind = kindOf(weapon);
        // Nothing is drawn until a hold has begun.
        if (kind == null || showMastery || hold <= 0f) return;
        var root = kind.nodes().get(0);
        int nx = nodeX(kind, root, x), ny = nodeY(kind, root, y);
        int s = 14;
        // The same rising 14-row fill as the refund veil: a hold of 0.25 rounds to 4 rows.
        int fill = Math.round(s * Math.min(1f, hold));
        // Clip to the window: the nodes pan, and the veil must not slide
        // out from under the frame.
        g.m_280588_(x + INNER_X, y + INNER_Y, x + INNER_X + INNER_W, y + INNER_Y + INNER_H);
        // In front of the root's item, as in drawRefund.
        g.m_280168_().m_85836_();
        // Pushed to 200 so the veil covers the weapon item render draws on the root.
        g.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);
        g.m_280509_(nx + 3, ny + 3 + (s - fill), nx + 3 + s, ny + 3 + s, 0xA0_20D040);
        g.m_280168_().m_85849_();
        // Ends the clip begun above; it must come after the pose is popped so the pose and clip
        // states unwind in reverse order.
        g.m_280618_();
    }
}
