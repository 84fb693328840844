package net.mcreator.bowbash.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector2i;

/** A scrollable side menu of titled sections, each a 4-column grid of 16x16 buttons, with a
 *  draggable scroll bar to the right of the grid.
 *
 *  Buttons come as {@link Choice}s: a background (selected, hovered or plain), a 14x14 icon tinted
 *  by {@link Choice#color()} and an optional label. Disabled or locked choices are drawn dimmed, and a
 *  positive lock cost adds a small vanilla padlock over the button. */
public class SideMenuScroller {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    /** The vanilla padlock sprite in widgets.png: a 20x20 region, drawn at 9x9. */
    private static final int LOCK_U = 0, LOCK_V = 146, LOCK_SIZE = 20, LOCK_DRAWN = 9;
    private static final ResourceLocation TABS = new ResourceLocation("textures/gui/container/creative_inventory/tabs.png");
    private static final ResourceLocation BUTTON = new ResourceLocation("bowbash:textures/screens/upgrade_menu_choice_background.png");
    private static final ResourceLocation BUTTON_HOVERED = new ResourceLocation("bowbash:textures/screens/upgrade_selection_icon_background_hovered.png");
    private static final ResourceLocation BUTTON_SELECTED = new ResourceLocation("bowbash:textures/screens/upgrade_selection_background_pressed.png");
    /** Creative tab atlas: the scroll bar thumb, in its enabled and disabled variants. */
    private static final int BAR_WIDTH = 12, BAR_HEIGHT = 15;
    private static final int BAR_U = 232, BAR_LOCKED_U = 244;
    /** A slot-aligned grid: 4 columns of 16x16 buttons. */
    public static final int CELL = 16, COLUMNS = 4, ICON = 14;
    private static final int GRID_INSET = 1;
    private static final int TRACK_X = 68; // the bar's x, relative to the scroller
    private static final int TITLE_HEIGHT = 11, SECTION_GAP = 3;
    private static final float DISABLED_SHADE = 0.3f; // disabled or locked choices: icon darkened
    private static final int TITLE_COLOR = 0xE0CA9F;

    /** One button. {@code buttonId} is what {@link #mouseClicked} returns when it is clicked.
     *  A disabled choice swallows the left click; hovering it still shows the tooltip. A positive
     *  {@code lockCost} dims the icon and draws a padlock over the button. */
    public record Choice(int buttonId, ResourceLocation icon, int color, @Nullable String label,
                         List<Component> tooltip, boolean selected, boolean disabled, int lockCost) {}

    public record Section(Component title, List<Choice> choices) {}

    /**
     * Lets hit-testing and drawing share one positioning pass, so a click always lands on what was
     * drawn there.
     */
    private interface Layout {
        void title(Section section, int x, int y);

        void button(Choice choice, int x, int y);
    }

    private final int x, y, height;
    private List<Section> sections = List.of();
    /**
     * A fraction of hiddenPixels(), not a pixel offset.
     */
    private float scroll; // 0 = top .. 1 = bottom
    private boolean dragging;

    /** A scroller occupying a {@code height}-tall strip whose panel-relative origin is
     *  ({@code x}, {@code y}). */
    public SideMenuScroller(int x, int y, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
        // Scroll is kept while content still overflows, so replacing sections doesn't jump the
        // view.
        if (!canScroll())
            scroll = 0;
    }

    // Everything below is relative to the scroller's origin; callers pass screen mouse
    // coordinates and the panel origin, with screenX = left + x and screenY = top + y.

    private int gridX() { return x + GRID_INSET; }

    private int gridY() { return y + GRID_INSET; }

    private int visibleHeight() { return height - 2 * GRID_INSET; }

    private static int buttonRows(Section section) {
        // Ceiling division: 5 choices in 4 columns take 2 rows. An empty section takes 0 rows but
        // keeps its title.
        return (section.choices().size() + COLUMNS - 1) / COLUMNS;
    }

    private int contentHeight() {
        int total = 0;
        for (Section section : sections)
            total += TITLE_HEIGHT + buttonRows(section) * CELL + SECTION_GAP;
        // The last section has no trailing gap. Sections of 5 and 4 choices give (11+32+3) +
        // (11+16+3) - 3 = 73.
        return Math.max(0, total - SECTION_GAP);
    }

    public boolean canScroll() { return contentHeight() > visibleHeight(); }

    private int hiddenPixels() { return Math.max(0, contentHeight() - visibleHeight()); }

    private int barX() { return x + TRACK_X; }

    private void layout(int left, int top, Layout layout) {
        // Content shifts up by the scrolled share of the hidden pixels. Scroll 0.5 with 40 hidden
        // moves it up 20.
        int y = top + gridY() - Math.round(scroll * hiddenPixels());
        for (Section section : sections) {
            layout.title(section, left + gridX() + 2, y + 2);
            y += TITLE_HEIGHT;
            List<Choice> choices = section.choices();
            for (int index = 0; index < choices.size(); index++)
                layout.button(choices.get(index), left + gridX() + index % COLUMNS * CELL,
                        y + index / COLUMNS * CELL);
            y += buttonRows(section) * CELL + SECTION_GAP;
        }
    }

    private boolean overGrid(double mouseX, double mouseY, int left, int top) {
        // Only the visible window counts, so rows scrolled out of it can't be hovered or clicked.
        return mouseX >= left + gridX() && mouseX < left + gridX() + COLUMNS * CELL
                && mouseY >= top + gridY() && mouseY < top + gridY() + visibleHeight();
    }

    /** The choice with the given id, scrolled into view or not. */
    @Nullable
    public Choice find(int buttonId) {
        for (Section section : sections)
            for (Choice choice : section.choices())
                if (choice.buttonId() == buttonId)
                    return choice;
        return null;
    }

    /** The choice under the mouse, or null on headers, the bar and empty grid space. */
    @Nullable
    public Choice choiceAt(double mouseX, double mouseY, int left, int top) {
        if (!overGrid(mouseX, mouseY, left, top))
            return null;
        // A one-element array lets the anonymous class hand back its result.
        Choice[] found = {null};
        layout(left, top, new Layout() {
            public void title(Section section, int titleX, int titleY) {
            }

            public void button(Choice choice, int cellX, int cellY) {
                if (mouseX >= cellX && mouseX < cellX + CELL && mouseY >= cellY && mouseY < cellY + CELL)
                    found[0] = choice;
            }
        });
        return found[0];
    }

    public void render(GuiGraphics graphics, Font font, int left, int top, int mouseX, int mouseY) {
        // Found before drawing so the hover background matches what a click would pick.
        Choice hovered = choiceAt(mouseX, mouseY, left, top);
        graphics.m_280588_(left + gridX(), top + gridY(), left + gridX() + COLUMNS * CELL,
                top + gridY() + visibleHeight());
        layout(left, top, new Layout() {
            public void title(Section section, int titleX, int titleY) {
                graphics.m_280614_(font, section.title(), titleX, titleY, TITLE_COLOR, false);
            }

            public void button(Choice choice, int cellX, int cellY) {
                // Disabled choices get no hover highlight.
                ResourceLocation background = choice.selected() ? BUTTON_SELECTED
                        : choice == hovered && !choice.disabled() ? BUTTON_HOVERED : BUTTON;
                graphics.m_280163_(background, cellX, cellY, 0, 0, CELL, CELL, CELL, CELL);
                // A lock dims the icon, but only disabled greys the label and blocks the click. A
                // locked, enabled choice still returns its id.
                float shade = choice.disabled() || choice.lockCost() > 0 ? DISABLED_SHADE : 1f;
                float red = (choice.color() >> 16 & 255) / 255f * shade;
                float green = (choice.color() >> 8 & 255) / 255f * shade;
                float blue = (choice.color() & 255) / 255f * shade;
                graphics.m_280246_(red, green, blue, 1f);
                graphics.m_280163_(choice.icon(), cellX + 1, cellY + 1, 0, 0, ICON, ICON, ICON, ICON);
                graphics.m_280246_(1f, 1f, 1f, 1f); // reset the shader tint
                if (choice.label() != null)
                    graphics.m_280056_(font, choice.label(), cellX + CELL - font.m_92895_(choice.label()), cellY + CELL - 8,
                            choice.disabled() ? 0x606060 : 0xFFFFFF, true);
                if (choice.lockCost() > 0) {
                    // lifted above the freshly-drawn icon, or it draws over this padlock
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(0, 0, 100);
                    graphics.m_280411_(WIDGETS, cellX, cellY, LOCK_DRAWN, LOCK_DRAWN, LOCK_U, LOCK_V, LOCK_SIZE, LOCK_SIZE, 256, 256);
                    graphics.m_280168_().m_85849_();
                }
            }
        });
        graphics.m_280618_();
        // The thumb's top travels visibleHeight - BAR_HEIGHT. A 100-pixel window moves it from 0
        // to 85.
        int barY = top + gridY() + Math.round((visibleHeight() - BAR_HEIGHT) * scroll);
        // The locked thumb variant marks content that fits without scrolling.
        graphics.m_280218_(TABS, left + barX(), barY, canScroll() ? BAR_U : BAR_LOCKED_U, 0, BAR_WIDTH, BAR_HEIGHT);
    }

    /** Draws the hovered choice's tooltip, minus its first two lines, to the left of the pointer. */
    public void renderTooltip(GuiGraphics graphics, Font font, int left, int top, int mouseX, int mouseY) {
        Choice choice = choiceAt(mouseX, mouseY, left, top);
        // The first two lines are never shown here. A tooltip of two lines or fewer draws nothing.
        if (choice != null && choice.tooltip().size() > 2)
            renderLeftTooltip(graphics, font, choice.tooltip().subList(2, choice.tooltip().size()), mouseX, mouseY);
    }

    /** Draws a tooltip to the left of the pointer, kept on screen. */
    public static void renderLeftTooltip(GuiGraphics graphics, Font font, List<Component> lines, int mouseX, int mouseY) {
        // Placed 12 pixels left of the pointer and at least 4 from the left edge. The vertical
        // position is clamped to a 4-pixel margin; Math.max keeps the bounds ordered when the
        // tooltip is taller than the screen.
        ClientTooltipPositioner positioner = (screenWidth, screenHeight, x, y, width, height) -> new Vector2i(
                Math.max(4, x - 12 - width),
                Mth.m_14045_(y - 12, 4, Math.max(4, screenHeight - height - 4)));
        graphics.m_280547_(font, lines.stream().map(Component::m_7532_).toList(), positioner, mouseX, mouseY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta, int left, int top) {
        // The wheel works anywhere over the strip, bar included.
        if (canScroll() && mouseX >= left + x && mouseX < left + barX() + BAR_WIDTH
                && mouseY >= top + y && mouseY < top + y + height) {
            // One notch moves one cell. With 80 hidden pixels, delta 1 lowers scroll by 16/80 =
            // 0.2. canScroll() ensures hiddenPixels() is positive here.
            scroll = Mth.m_14036_(scroll - (float) (delta * CELL / hiddenPixels()), 0f, 1f);
            return true;
        }
        return false;
    }

    /** Returns the clicked choice's id (-1 for nothing; grabbing the bar starts a drag), or -2 when
     *  the click landed on a disabled choice and must be swallowed. */
    public int mouseClicked(double mouseX, double mouseY, int button, int left, int top) {
        // Only the left button selects or drags.
        if (button != 0)
            return -1;
        Choice choice = choiceAt(mouseX, mouseY, left, top);
        if (choice != null)
            return choice.disabled() ? -2 : choice.buttonId();
        // The whole track height accepts a grab, not just the thumb, so clicking anywhere on it
        // jumps there.
        if (canScroll() && mouseX >= left + barX() && mouseX < left + barX() + BAR_WIDTH
                && mouseY >= top + gridY() && mouseY < top + gridY() + visibleHeight()) {
            dragging = true;
            dragTo(mouseY, top);
        }
        return -1;
    }

    public boolean isDragging() { return dragging; }

    public boolean mouseDragged(double mouseY, int top) {
        if (!dragging)
            return false;
        dragTo(mouseY, top);
        return true;
    }

    public void mouseReleased() { dragging = false; }

    private void dragTo(double mouseY, int top) {
        // Centres the thumb on the pointer. Scroll is 0 with the pointer 7.5 pixels below the grid
        // top and 1 after another visibleHeight - 15 pixels.
        scroll = Mth.m_14036_((float) ((mouseY - (top + gridY()) - BAR_HEIGHT / 2.0) / (visibleHeight() - BAR_HEIGHT)), 0f, 1f);
    }
}
