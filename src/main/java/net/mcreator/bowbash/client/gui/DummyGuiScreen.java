package net.mcreator.bowbash.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.client.SideMenuScroller;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.mastery.Mastery;
import net.mcreator.bowbash.mastery.WeaponExp;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.world.inventory.DummyGuiMenu;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DummyGuiScreen extends AbstractContainerScreen<DummyGuiMenu> {
    private final static HashMap<String, Object> guistate = DummyGuiMenu.guistate;
    private final Level world;
    private final int x, y, z;
    private final Player entity;

    public DummyGuiScreen(DummyGuiMenu container, Inventory inventory, Component text) {
        super(container, inventory, text);
        this.world = container.world;
        this.x = container.x;
        this.y = container.y;
        this.z = container.z;
        this.entity = container.entity;
        // The gui's size, 176 by 230, matching the texture drawn at full size in the background.
        this.f_97726_ = 176;
        this.f_97727_ = 230;
    }

    private static final ResourceLocation texture = new ResourceLocation("bowbash:textures/screens/dummy_gui.png");
    /**
     * The scrollable weapon-choice menu at the left — see {@link SideMenuScroller}.
     */
    private final SideMenuScroller sideMenu = new SideMenuScroller(7, 17, 128);
    private static final ResourceLocation BOW_ICON = new ResourceLocation("bowbash:textures/screens/bow_upgrade_icon_1.png");
    private static final ResourceLocation SWORD_ICON = new ResourceLocation("bowbash:textures/screens/sword_icon_1.png");
    /** Top-left corner of the weapon's stat bars. */
    private static final int BARS_X = 112;
    private static final int BARS_Y = 18;
    /** Position and size of the lore box. */
    private static final int LORE_X = 91;
    private static final int LORE_Y = 39;
    private static final int LORE_W = 81;
    private static final int LORE_H = 88;
    /** Fit scales tried for the lore, largest readable first, smallest as a fallback. */
    private static final float[] LORE_SCALES = {1.0f, 0.95f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.5f};
    /** Default lore text color, for lines without a color of their own. */
    private static final int LORE_TEXT = 0x3C3C3C;
    /** Extra space between the title line and the rest, so it reads as the heading. */
    private static final int LORE_TITLE_GAP = 2;
    /** Where the weapon's XP display is drawn. */
    private static final int EXP_X = 91;
    private static final int EXP_Y = 7;
    /** The skill-tree toggle button. */
    private static final int TREE_BUTTON_X = 90, TREE_BUTTON_Y = 129, TREE_BUTTON_W = 79, TREE_BUTTON_H = 16;
    private Button treeButton;
    private boolean treeOpen;
    /** The level-convert button. */
    private static final int CONVERT_X = 153, CONVERT_Y = 4, CONVERT_W = 16, CONVERT_H = 14;
    private Button convertButton;
    /** When the refund button started being held; refund fires once a full bar fills. */
    private long refundHeldSinceMs;
    /** When the buy-all button started being held. */
    private long buyAllHeldSinceMs;
    private static final long REFUND_HOLD_MS = 1500;
    /** The last node pressed, highlighted until {@link #pressedUntilMs}. */
    private int selectedNode = -1;
    private long pressedUntilMs;
    private static final long PRESS_MS = 150;
    /** The weapon tree the panel currently shows, to drop a stale selection. */
    @Nullable
    private SkillTree.Kind selectedKind;
    /** The last side-menu choice picked; its lore stays shown while nothing is hovered. */
    private int lastPicked = -1;

    private void updateSideMenu() {
        ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
        var sections = new ArrayList<SideMenuScroller.Section>();
        for (WeaponChoices.Section section : WeaponChoices.sectionsFor(weapon)) {
            sections.add(new SideMenuScroller.Section(section.title(), section.picks().stream()
                    .map(pick -> new SideMenuScroller.Choice(pick.buttonId(),
                            pick.sword() ? SWORD_ICON : BOW_ICON, pick.color(), pick.label(),
                            pick.tooltip(), pick.active(), pick.disabled(), pick.lockCost())).toList()));
        }
        this.sideMenu.setSections(sections);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The side menu is rebuilt from the slot every frame, so it always matches the current
        // weapon and its choice states.
        updateSideMenu();
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        this.m_280072_(guiGraphics, mouseX, mouseY);
        // Tooltips are drawn after everything else so they sit on top. The bar and XP tooltips
        // only show when the mouse is over them.
        this.sideMenu.renderTooltip(guiGraphics, this.f_96547_, this.f_97735_, this.f_97736_, mouseX, mouseY);
        List<Component> barTip = WeaponStatBars.tooltip(this.f_97732_.m_38853_(0).m_7993_(),
                this.f_97735_ + BARS_X, this.f_97736_ + BARS_Y, mouseX, mouseY);
        if (barTip != null) SideMenuScroller.renderLeftTooltip(guiGraphics, this.f_96547_, barTip, mouseX, mouseY);
        List<Component> expTip = WeaponExpDisplay.tooltip(this.f_96541_.f_91074_,
                this.f_97732_.m_38853_(0).m_7993_(), this.f_97735_ + EXP_X, this.f_97736_ + EXP_Y, mouseX, mouseY);
        if (expTip != null) SideMenuScroller.renderLeftTooltip(guiGraphics, this.f_96547_, expTip, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Blending is enabled for the translucent textures and turned off again at the end of this
        // method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
        guiGraphics.m_280163_(new ResourceLocation("bowbash:textures/screens/menu.png"), this.f_97735_ + 7, this.f_97736_ + 17, 0, 0, 81, 128, 81, 128);
        sideMenu.render(guiGraphics, this.f_96547_, this.f_97735_, this.f_97736_, mouseX, mouseY);
        WeaponStatBars.render(guiGraphics, this.f_97732_.m_38853_(0).m_7993_(),
                this.f_97735_ + BARS_X, this.f_97736_ + BARS_Y, previewWeapon(mouseX, mouseY));
        WeaponExpDisplay.render(guiGraphics, this.f_96547_, this.f_96541_.f_91074_,
                this.f_97732_.m_38853_(0).m_7993_(), this.f_97735_ + EXP_X, this.f_97736_ + EXP_Y);
        if (this.treeOpen) {
            SkillTreePanel.render(guiGraphics, this.f_96547_, this.f_96541_.f_91074_,
                    this.f_97732_.m_38853_(0).m_7993_(), treeX(), this.f_97736_, mouseX, mouseY,
                    System.currentTimeMillis() < pressedUntilMs ? selectedNode : -1);
            // the window the skill's lore is drawn in, right under the panel
            SkillTreePanel.drawFrame(guiGraphics, treeX(), treeLoreY(), SkillTreePanel.SIZE, SkillTreePanel.loreHeight(this.f_97727_));
            ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
            // Fraction of the hold bar filled, 0 while not held; e.g. held for 750 ms gives 0.5,
            // and 1 or more fires the refund.
            float held = refundHeldSinceMs == 0 ? 0 : (System.currentTimeMillis() - refundHeldSinceMs) / (float) REFUND_HOLD_MS;
            SkillTreePanel.drawRefund(guiGraphics, weapon, treeX(), this.f_97736_,
                    SkillTreePanel.refundAt(weapon, treeX(), this.f_97736_, mouseX, mouseY), held);
            // Buy-all uses the same REFUND_HOLD_MS length as refund, so both bars fill at the same
            // speed.
            float buying = buyAllHeldSinceMs == 0 ? 0 : (System.currentTimeMillis() - buyAllHeldSinceMs) / (float) REFUND_HOLD_MS;
            SkillTreePanel.drawBuyAll(guiGraphics, weapon, treeX(), this.f_97736_, buying);
            // The start time is cleared before sending, because this runs every frame and would
            // otherwise send the message again on each frame after the bar fills.
            if (buyAllHeldSinceMs != 0 && buying >= 1) {
                buyAllHeldSinceMs = 0;
                BowbashMod.PACKET_HANDLER.sendToServer(new Skills.BuyAllMessage());
            }
            // The selection is cleared because the refunded nodes are no longer unlocked, so the
            // highlighted node would be stale.
            if (refundHeldSinceMs != 0 && held >= 1) {
                refundHeldSinceMs = 0;
                BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillRefundMessage());
                selectedNode = -1;
            }
        }
        RenderSystem.disableBlend();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The side menu gets the scroll first; the screen only receives scrolls it did not use.
        return sideMenu.mouseScrolled(mouseX, mouseY, delta, f_97735_, f_97736_) || super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // the tree/mastery toggle tabs
        if (treeOpen && button == 0) {
            int tab = SkillTreePanel.tabAt(this.f_96547_, treeX(), this.f_97736_, mouseX, mouseY);
            // Tab 1 is mastery and the other tab is upgrades. A click only switches when it picks
            // the tab not already shown, the weapon has a tree kind, and the target feature is on.
            if (tab >= 0 && (tab == 1) != SkillTreePanel.showMastery
                    && SkillTreePanel.kindOf(this.f_97732_.m_38853_(0).m_7993_()) != null
                    && Features.on(tab == 1 ? Features.Feature.MASTERY : Features.Feature.UPGRADES)) {
                SkillTreePanel.showMastery = tab == 1;
                selectedNode = -1;
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1));
                return true;
            }
        }
        // the mastery tree: pick the next rank to buy
        if (treeOpen && button == 0 && SkillTreePanel.showMastery) {
            ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
            int rank = SkillTreePanel.masteryNodeAt(weapon, treeX(), this.f_97736_, mouseX, mouseY);
            WeaponExp.WeaponType type = WeaponExp.WeaponType.of(weapon);
            if (rank >= 0 && type != null) {
                // Only the rank right after the current mastery rank can be bought. Clicks on any
                // other rank are still consumed without effect.
                if (rank == WeaponExp.masteryRank(this.f_96541_.f_91074_, type) + 1) {
                    selectedNode = rank;
                    pressedUntilMs = System.currentTimeMillis() + PRESS_MS;
                    // This affordability check only decides between sending the request and
                    // playing the failure sound.
                    if (WeaponExp.canAfford(this.f_96541_.f_91074_, type, Mastery.cost(rank))) {
                        BowbashMod.PACKET_HANDLER.sendToServer(new Mastery.MasteryRankMessage());
                    } else {
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1, 0.6f));
                    }
                }
                return true;
            }
        }
        // the refund button: hold to refund the weapon's unlocked nodes
        if (treeOpen && button == 0 && SkillTreePanel.refundAt(
                this.f_97732_.m_38853_(0).m_7993_(), treeX(), this.f_97736_, mouseX, mouseY)) {
            // A hold only starts when the weapon has unlocked nodes to refund; otherwise only the
            // failure sound plays.
            if (Skills.localNodes(this.f_97732_.m_38853_(0).m_7993_()).length > 0) {
                refundHeldSinceMs = System.currentTimeMillis();
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1));
            } else {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1, 0.6f));
            }
            return true;
        }
        // the buy-all button: hold to buy everything available
        if (treeOpen && button == 0 && SkillTreePanel.rootAt(
                this.f_97732_.m_38853_(0).m_7993_(), treeX(), this.f_97736_, mouseX, mouseY)) {
            int[] buyAllCost = Skills.buyAllCost(this.f_96541_.f_91074_, this.f_97732_.m_38853_(0).m_7993_());
            // The hold only starts when the second entry of the buy-all cost is positive.
            if (buyAllCost[1] > 0) {
                buyAllHeldSinceMs = System.currentTimeMillis();
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1));
            } else {
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1, 0.6f));
            }
            return true;
        }
        // press on the tree window: remember the pressed node, or grab the panel to scroll it
        if (treeOpen && button == 0 && SkillTreePanel.inWindow(treeX(), this.f_97736_, mouseX, mouseY)) {
            // Nothing is bought on press. The release handler buys the remembered node only if the
            // press never became a drag.
            treePress = true;
            treeDragged = false;
            treePressX = mouseX;
            treePressY = mouseY;
            ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
            this.treePressNode = SkillTreePanel.showMastery
                    ? SkillTreePanel.masteryUnlockAt(weapon, treeX(), this.f_97736_, mouseX, mouseY)
                    : SkillTreePanel.nodeAt(weapon, treeX(), this.f_97736_, mouseX, mouseY);
            return true;
        }
        int choice = sideMenu.mouseClicked(mouseX, mouseY, button, f_97735_, f_97736_);
        // -2 from the side menu means it used the click without picking a choice.
        if (choice == -2) return true;
        if (choice >= 0) {
            lastPicked = choice;
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12491_, 1));
            // The picked choice id is sent as a button press on this container's menu.
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, choice);
            return true;
        }
        // While the side menu's scroller is being dragged, the click stays consumed.
        return sideMenu.isDragging() || super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Where a press on the tree turned out to be on a node — to unlock it if the
     * press is released without scrolling the panel.
     */
    private int treePressNode = -1;

    /** The press that started dragging the tree window, and whether it became a drag. */
    private boolean treePress;
    private boolean treeDragged;
    private double treePressX;
    private double treePressY;
    /** How far the cursor moves before a press becomes a scroll-drag, not an unlock click. */
    private static final double DRAG_START = 3;

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // drag on the tree panel scrolls it; the side menu's scroller keeps its own drag
        if (treePress && button == 0) {
            // Until the cursor has moved more than DRAG_START (3 px, straight-line distance) from
            // the press, the press still counts as a click that can unlock the node on release.
            if (!treeDragged && Math.hypot(mouseX - treePressX, mouseY - treePressY) > DRAG_START) {
                treeDragged = true;
                // back the press origin out to where the drag really started, so the
                // first pixels move with the cursor instead of jumping
                SkillTreePanel.drag(this.f_97732_.m_38853_(0).m_7993_(),
                        mouseX - treePressX - dragX, mouseY - treePressY - dragY);
            }
            if (treeDragged) SkillTreePanel.drag(this.f_97732_.m_38853_(0).m_7993_(), dragX, dragY);
            return true;
        }
        // Drags that did not start on the tree go to the side menu's scroller first.
        return sideMenu.mouseDragged(mouseY, f_97736_) || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        sideMenu.mouseReleased();
        // Releasing before a bar fills cancels both holds, so nothing is sent.
        if (button == 0 && (refundHeldSinceMs != 0 || buyAllHeldSinceMs != 0)) {
            refundHeldSinceMs = 0;
            buyAllHeldSinceMs = 0;
            return true;
        }
        if (treePress && button == 0) {
            treePress = false;
            // In mastery view, a click buys an unlock with weapon XP. The index is bounds-checked
            // against the tree's nodes, and the node must be still locked and meant for this
            // piece.
            if (!treeDragged && treePressNode >= 0 && treeOpen && SkillTreePanel.showMastery) {
                // a click on a mastery unlock: buy that node with weapon XP
                ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
                SkillTree.Kind kind = SkillTree.kindOf(weapon);
                WeaponExp.WeaponType type = WeaponExp.WeaponType.of(weapon);
                int node = treePressNode;
                if (kind != null && type != null && node < kind.nodes().size()
                        && !Skills.unlocked(this.f_96541_.f_91074_, weapon, node)
                        && Skills.forThisPiece(weapon, kind.nodes().get(node))) {
                    selectedNode = node;
                    pressedUntilMs = System.currentTimeMillis() + PRESS_MS;
                    // A mastery unlock is checked against a fixed cost of 2.
                    if (WeaponExp.canAfford(this.f_96541_.f_91074_, type, Skills.MASTERY_UNLOCK_COST)) {
                        BowbashMod.PACKET_HANDLER.sendToServer(new Skills.MasteryUnlockMessage(node));
                    } else {
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1, 0.6f));
                    }
                }
            } else if (!treeDragged && treePressNode >= 0 && treeOpen) {
                // a click on an available node: buy it with experience levels
                ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
                int node = treePressNode;
                if (SkillTree.kindOf(weapon) != null && node < SkillTree.kindOf(weapon).nodes().size()
                        && Skills.available(this.f_96541_.f_91074_, weapon, node)) {
                    selectedNode = node;
                    pressedUntilMs = System.currentTimeMillis() + PRESS_MS;
                    // Only the affordability check runs here; the request is sent only when the
                    // node's cost is met.
                    if (this.f_96541_.f_91074_.f_36078_ >= SkillTree.cost(this.f_96541_.f_91074_, SkillTree.kindOf(weapon).nodes().get(node))) {
                        BowbashMod.PACKET_HANDLER.sendToServer(new Skills.SkillUnlockMessage(node));
                    } else {
                        this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1, 0.6f));
                    }
                }
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // escape closes the gui
        if (key == 256) {
            this.f_96541_.f_91074_.m_6915_();
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    private static final int TREE_LORE_INSET = 6;

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.bowbash.dummy_gui.label_training_dummy"), 7, 6, -12829636, false);
        renderLore(guiGraphics, loreLines(mouseX, mouseY), LORE_X, LORE_Y, LORE_W, LORE_H);
        // text in the tree's lore window: refund, buy-all, hovered or selected node, or a hint
        if (this.treeOpen) {
            ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
            int hovered = SkillTreePanel.nodeAt(weapon, treeX(), this.f_97736_, mouseX, mouseY);
            // A hovered node takes priority over the last selected one.
            int shown = hovered >= 0 ? hovered : selectedNode;
            boolean onRefund = SkillTreePanel.refundAt(weapon, treeX(), this.f_97736_, mouseX, mouseY);
            int[] buyAllCost = Skills.buyAllCost(this.f_96541_.f_91074_, weapon);
            // Priority order: refund button, root (buy-all), hovered mastery unlock, mastery
            // ranks, then the shown node or the hint.
            List<Component> lines = onRefund
                    ? List.of(Component.m_237115_("skill.bowbash.refund").m_130940_(ChatFormatting.RED),
                            Component.m_237110_("skill.bowbash.refund.desc",
                                    Skills.refundLevels(this.f_96541_.f_91074_, weapon)))
                    : SkillTreePanel.rootAt(weapon, treeX(), this.f_97736_, mouseX, mouseY)
                    ? List.of(weapon.m_41786_().m_6881_().m_130940_(ChatFormatting.GOLD),
                            Component.m_237115_("skill.bowbash.root.desc"),
                            Component.m_237110_("skill.bowbash.buy_all", buyAllCost[1], buyAllCost[0])
                                    .m_130940_(ChatFormatting.DARK_GREEN))
                    : SkillTreePanel.showMastery && SkillTreePanel.masteryUnlockAt(weapon, treeX(), this.f_97736_, mouseX, mouseY) >= 0
                    ? SkillTreePanel.lore(this.f_96541_.f_91074_, weapon,
                            SkillTreePanel.masteryUnlockAt(weapon, treeX(), this.f_97736_, mouseX, mouseY))
                    : SkillTreePanel.showMastery
                    ? SkillTreePanel.masteryLore(this.f_96541_.f_91074_, weapon,
                            SkillTreePanel.masteryNodeAt(weapon, treeX(), this.f_97736_, mouseX, mouseY))
                    : (shown >= 0 ? SkillTreePanel.lore(this.f_96541_.f_91074_, weapon, shown)
                            : List.of(Component.m_237115_("skill.bowbash.hint")));
            // Lore text is placed relative to the gui's corner, so the tree window's position has
            // the gui origin subtracted. The 6 px inset on every side leaves 138 px of width.
            renderLore(guiGraphics, lines, treeX() - this.f_97735_ + TREE_LORE_INSET, treeLoreY() - this.f_97736_ + TREE_LORE_INSET,
                    SkillTreePanel.SIZE - 2 * TREE_LORE_INSET, SkillTreePanel.loreHeight(this.f_97727_) - 2 * TREE_LORE_INSET);
        }
    }

    /** Top of the lore window under the tree, leaving a gap below the panel. */
    private int treeLoreY() {
        // The panel is 150 tall, and a 4 px gap follows it.
        return this.f_97736_ + SkillTreePanel.SIZE + SkillTreePanel.GAP;
    }

    /**
     * The lines the lore box shows: the hovered or last picked choice's tooltip, with its
     * description swapped for its lore when there is one; otherwise a hint.
     */
    private List<Component> loreLines(int mouseX, int mouseY) {
        // An empty slot shows a fixed message instead of any choice.
        if (this.f_97732_.m_38853_(0).m_7993_().m_41619_())
            return List.of(Component.m_237115_("gui.bowbash.dummy_gui.lore_empty"));
        SideMenuScroller.Choice choice = sideMenu.choiceAt(mouseX, mouseY, f_97735_, f_97736_);
        // When nothing is hovered, the last picked choice is shown. It is looked up again because
        // the menu is rebuilt every frame.
        if (choice == null && lastPicked >= 0) choice = sideMenu.find(lastPicked);
        if (choice == null) return List.of(Component.m_237115_("gui.bowbash.dummy_gui.lore_hint"));
        List<Component> lines = new ArrayList<>(choice.tooltip());
        // the tooltip's second line is the upgrade's description; show its lore line instead
        if (lines.size() > 1 && lines.get(1).m_214077_() instanceof TranslatableContents contents) {
            String key = contents.m_237508_();
            String lore = (key.endsWith(".desc") || key.endsWith(".usual")
                    ? key.substring(0, key.lastIndexOf('.')) : key) + ".lore";
            if (I18n.m_118936_(lore)) lines.set(1, Component.m_237115_(lore).m_130948_(lines.get(1).m_7383_()));
        }
        return lines;
    }

    /**
     * Writes the lines word-wrapped into the box, each in a darkened shade of its own
     * color. Wraps at the largest {@link #LORE_SCALES fit scale} that fits the box,
     * falling back to the smallest and cutting only if even that doesn't fit.
     */
    private void renderLore(GuiGraphics guiGraphics, List<Component> lines, int boxX, int boxY, int boxW, int boxH) {
        for (float scale : LORE_SCALES) {
            // The wrap width grows as the scale shrinks, so the scaled text still fills the box;
            // e.g. 81 / 0.5 wraps at 162.
            int wrap = (int) (boxW / scale);
            var wrapped = new ArrayList<FormattedCharSequence>();
            var colors = new ArrayList<Integer>();
            var gaps = new ArrayList<Integer>();   // extra px after each wrapped line
            for (int i = 0; i < lines.size(); i++) {
                Component line = lines.get(i);
                TextColor color = line.m_7383_().m_131135_();
                int rgb = color == null ? LORE_TEXT : darken(color.m_131265_());
                for (FormattedCharSequence part : f_96547_.m_92923_(FormattedText.m_130775_(line.getString()), wrap)) {
                    wrapped.add(part);
                    colors.add(rgb);
                    gaps.add(0);
                }
                // The title gap goes after the last wrapped piece of the first line, and only when
                // more lines follow it.
                if (i == 0 && lines.size() > 1 && !gaps.isEmpty()) gaps.set(gaps.size() - 1, LORE_TITLE_GAP);
            }
            int height = wrapped.size() * f_96547_.f_92714_
                    + gaps.stream().mapToInt(Integer::intValue).sum();
            // Scales that are too tall are skipped, but the last scale is always drawn, so some
            // text always shows.
            if (height * scale > boxH && scale != LORE_SCALES[LORE_SCALES.length - 1]) continue;
            // Every push is paired with the pop below, so the scale never leaks into later
            // drawing.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(boxX, boxY, 0);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1);
            // Lines are drawn only while their top is inside the box, so text that is still too
            // tall at the smallest scale is cut at the bottom.
            for (int y = 0, i = 0; i < wrapped.size() && y * scale < boxH; i++) {
                guiGraphics.m_280649_(f_96547_, wrapped.get(i), 0, y, colors.get(i), false);
                y += f_96547_.f_92714_ + gaps.get(i);
            }
            guiGraphics.m_280168_().m_85849_();
            return;
        }
    }

    /** Darkens a text color to 55% of each channel for the lore box. */
    private static int darken(int rgb) {
        // Each channel is scaled and truncated separately, and the alpha bits are dropped; e.g.
        // 0xFF8000 becomes 0x8C4600 (255 × 0.55 = 140, 128 × 0.55 = 70).
        return ((int) (((rgb >> 16) & 0xFF) * 0.55f) << 16)
                | ((int) (((rgb >> 8) & 0xFF) * 0.55f) << 8)
                | (int) ((rgb & 0xFF) * 0.55f);
    }

    @Override
    public void m_7856_() {
        super.m_7856_();
        // With the tree open, the whole gui plus its 4 px gap and the 150-wide panel is centered
        // together; e.g. a width of 480 gives (480 − 330) / 2 = 75. This runs before the widgets
        // are created so that they use the shifted position.
        if (this.treeOpen) this.f_97735_ = (this.f_96543_ - (this.f_97726_ + SkillTreePanel.GAP + SkillTreePanel.SIZE)) / 2;
        this.treeButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.bowbash.dummy_gui.skill_tree"),
                b -> setTreeOpen(!this.treeOpen))
                .m_252987_(this.f_97735_ + TREE_BUTTON_X, this.f_97736_ + TREE_BUTTON_Y, TREE_BUTTON_W, TREE_BUTTON_H).m_253136_());
        // The tree button is only clickable for weapons that have a panel; the per-tick update
        // keeps this current.
        this.treeButton.f_93623_ = SkillTreePanel.hasPanel(this.f_97732_.m_38853_(0).m_7993_());
        this.convertButton = m_142416_(new ConvertLevelButton(this.f_97735_ + CONVERT_X, this.f_97736_ + CONVERT_Y, CONVERT_W, CONVERT_H,
                b -> BowbashMod.PACKET_HANDLER.sendToServer(new WeaponExp.ConvertLevelMessage())));
        this.convertButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.bowbash.dummy_gui.convert_level")));
        updateConvertButton();
    }

    /** Shows the convert button for weapons with XP while the feature is on; active while the weapon has a level. */
    private void updateConvertButton() {
        WeaponExp.WeaponType type = WeaponExp.WeaponType.of(this.f_97732_.m_38853_(0).m_7993_());
        this.convertButton.f_93624_ = type != null && Features.on(Features.Feature.WEAPON_EXP);
        // The button is visible for any weapon with an XP type while the feature is on, but it can
        // only be pressed when that type's level is above 0.
        this.convertButton.f_93623_ = type != null && WeaponExp.get(this.f_96541_.f_91074_, type).level() > 0;
    }

    /** Opens or closes the tree panel. */
    private void setTreeOpen(boolean open) {
        this.treeOpen = open;
        this.m_232761_();          // re-centers the gui and repositions its widgets
    }

    /**
     * While hovering a not yet unlocked tree node of a non-global upgrade, a copy of the
     * weapon with that node applied, so the bars preview the upgrade before it is bought.
     */
    @Nullable
    private ItemStack previewWeapon(int mouseX, int mouseY) {
        if (!this.treeOpen) return null;
        ItemStack weapon = this.f_97732_.m_38853_(0).m_7993_();
        int node = SkillTreePanel.nodeAt(weapon, treeX(), this.f_97736_, mouseX, mouseY);
        if (node < 0 || Skills.unlocked(this.f_96541_.f_91074_, weapon, node)) return null;
        // Hovered nodes on global upgrades, or with no upgrade, give no preview.
        SkillTree.Upgrade upgrade = SkillTree.kindOf(weapon).nodes().get(node).upgrade();
        return upgrade == null || upgrade.global() ? null : Skills.withNode(weapon, node);
    }

    /** The tree sits to the right, sharing the gui's top edge. */
    private int treeX() {
        return this.f_97735_ + this.f_97726_ + SkillTreePanel.GAP;
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        SkillTree.Kind kind = SkillTreePanel.kindOf(this.f_97732_.m_38853_(0).m_7993_());
        boolean hasTree = SkillTreePanel.hasPanel(this.f_97732_.m_38853_(0).m_7993_());
        // Changing to a weapon with a different tree kind drops the selection, so an index from
        // the old tree is never shown.
        if (kind != this.selectedKind) { this.selectedKind = kind; this.selectedNode = -1; }
        // An open tree closes by itself once the slot's weapon has no panel.
        if (this.treeOpen && !hasTree) setTreeOpen(false);
        this.treeButton.f_93623_ = hasTree;
        updateConvertButton();
    }

    /** Clicks on the open tree panel belong to the tree, not the dummy gui beneath it. */
    @Override
    protected boolean m_7467_(double mouseX, double mouseY, int left, int top, int button) {
        // The tree's area, 150 wide and as tall as the gui, beside the gui, does not count as
        // outside. This keeps clicks on it from being handled as clicks outside the gui.
        return super.m_7467_(mouseX, mouseY, left, top, button) && !(this.treeOpen
                && mouseX >= treeX() && mouseX < treeX() + SkillTreePanel.SIZE
                && mouseY >= this.f_97736_ && mouseY < this.f_97736_ + this.f_97727_);
    }
}
