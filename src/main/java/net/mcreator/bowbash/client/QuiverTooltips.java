/*
 * Adds quiver descriptions to item tooltips, inserted just after the item name. Blue lines come
 * from numbered lang keys under the item's registry path; descriptions longer than SHORT_LINES are
 * cut to their first line plus a hint from TooltipDetails unless details are expanded, and
 * otherwise a how-to line follows. When QuiverMod reports installed mods, a heading and those
 * lines are appended.
 */
package net.mcreator.bowbash.client;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.QuiverMod;
import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Data-driven tooltips for quivers: each tooltip line is a lang key under
 *  {@code tooltip.bowbash.quiver.<path>.N}, and the quiver's installed mods are appended below. */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class QuiverTooltips {

    /** Descriptions longer than this collapse to their first line plus the expander hint. */
    private static final int SHORT_LINES = 3;

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack itemstack = event.getItemStack();
        if (!BowUpgrades.isQuiver(itemstack))
            return;
        String prefix = "tooltip.bowbash.quiver." + ForgeRegistries.ITEMS.getKey(itemstack.m_41720_()).m_135815_() + ".";
        List<Component> lines = new ArrayList<>();
        // Reads keys .1, .2, ... and stops at the first missing one, so keys 1, 2 and 4 yield only
        // two lines.
        for (int i = 1; I18n.m_118936_(prefix + i); i++)
            lines.add(Component.m_237115_(prefix + i).m_130940_(ChatFormatting.BLUE));
        if (lines.size() > SHORT_LINES && !TooltipDetails.expanded()) {
            lines.subList(1, lines.size()).clear();
            lines.add(TooltipDetails.hint());
        } else
            lines.add(Component.m_237115_("tooltip.bowbash.quiver.how_to").m_130940_(ChatFormatting.DARK_GRAY));
        List<Component> modLines = QuiverMod.tooltip(itemstack, " ");
        if (!modLines.isEmpty()) {
            lines.add(Component.m_237115_("tooltip.bowbash.quiver_mods").m_130940_(ChatFormatting.GRAY));
            lines.addAll(modLines);
        }
        event.getToolTip().addAll(1, lines); // just after the item's name
    }
}
