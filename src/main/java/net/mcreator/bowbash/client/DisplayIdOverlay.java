package net.mcreator.bowbash.client;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shows item ids in tooltips as {@code combat_101:} instead of {@code bowbash:}. This is purely a
 * display change: the item's actual registry id is untouched.
 *
 * Only plain lines without siblings are rewritten, and only when the whole line starts with the
 * mod's namespace.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DisplayIdOverlay {
    /**
     * Rewritten only when it is the very first thing on the line.
     */
    private static final String REAL = "bowbash:";
    private static final String SHOWN = "combat_101:";

    private DisplayIdOverlay() {
    }

    /**
     * LOWEST runs after listeners at higher priorities, so id lines they add are rewritten too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(ItemTooltipEvent event) {
        List<Component> lines = event.getToolTip();
        // Lines are replaced in place and the list never changes size, so the indices stay valid.
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            if (!line.m_7360_().isEmpty()) continue; // only plain lines without siblings
            String text = line.getString();
            // startsWith on the whole line: an id line is the whole line, so names that merely
            // contain a colon stay untouched.
            if (text.startsWith(REAL)) {
                // For example "bowbash:dagger" becomes "combat_101:dagger"; everything after the
                // prefix is kept.
                lines.set(i, Component.m_237113_(SHOWN + text.substring(REAL.length())).m_6270_(line.m_7383_()));
            }
        }
    }
}
