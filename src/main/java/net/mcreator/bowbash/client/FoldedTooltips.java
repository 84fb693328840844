/*
 * Folds long tooltips of bowbash items and of shields down to the title, a hold-for-details hint
 * and the trailing advanced lines, unless TooltipDetails reports an expanded state. For shields,
 * stat lines are first inserted just before the advanced lines and count as part of the body. The
 * order is: peel off the advanced lines, insert shield stats, stop if the hint is already in the
 * body, then fold when more than SHORT_LINES non-blank body lines remain.
 */
package net.mcreator.bowbash.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.mcreator.bowbash.armor.Shields;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FoldedTooltips {
    /**
     * Fold threshold: four non-blank body lines fold, three stay.
     */
    private static final int SHORT_LINES = 3;

    private FoldedTooltips() {}

    /**
     * LOW priority, so lines added by other listeners are already present when counting and
     * folding, while the id line still reads as the real id: DisplayIdOverlay rewrites it at LOWEST.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        boolean isShield = Shields.tierOf(stack) != null;
        // Index 0 is read as the title below, so an empty tooltip is left untouched.
        if (id == null || !"bowbash".equals(id.m_135827_()) && !isShield || event.getToolTip().isEmpty())
            return;
        List<Component> tooltip = event.getToolTip();
        // Body is a copy of every line except the title.
        List<Component> body = new ArrayList<>(tooltip.subList(1, tooltip.size()));
        List<Component> advanced = new ArrayList<>();
        // Only a contiguous run at the end is taken; add(0, ...) keeps those lines in their
        // original order.
        while (!body.isEmpty() && advancedLine(body.get(body.size() - 1), id))
            advanced.add(0, body.remove(body.size() - 1));
        // Shield stats go in before the advanced lines, and count as body.
        if (isShield) {
            // Adding through the subList view inserts into the real tooltip just before the
            // advanced lines: for title, two lines and an id line, the view has size 3, so the
            // stats land at index 3 and the id stays last.
            addShieldStats(stack, tooltip.subList(0, tooltip.size() - advanced.size()));
            // Re-copied because the earlier copy was taken before the stats were added.
            body = new ArrayList<>(tooltip.subList(1, tooltip.size() - advanced.size()));
        }
        // The tooltip already carries the hold-for-details hint; leave it as it is
        for (Component part : body) {
            ComponentContents contents = part.m_214077_();
            if (contents instanceof TranslatableContents translatable
                    && translatable.m_237508_().equals("tooltip.bowbash.hold_for_details"))
                return;
        }
        long count = body.stream().filter(l -> !l.getString().isBlank()).count();
        // When folded, every body line, including the shield stats, is dropped; only the title,
        // hint and advanced lines remain.
        if (count > SHORT_LINES && !TooltipDetails.expanded()) {
            Component title = tooltip.get(0);
            tooltip.clear();
            tooltip.add(title);
            tooltip.add(TooltipDetails.hint());
            tooltip.addAll(advanced);
        }
    }

    /**
     * A line counts as advanced if it is a durability or NBT-tags translation, or literal text
     * equal to the item id.
     */
    private static boolean advancedLine(Component line, ResourceLocation id) {
        ComponentContents contents = line.m_214077_();
        if (contents instanceof TranslatableContents translatable)
            return translatable.m_237508_().equals("item.durability") || translatable.m_237508_().equals("item.nbt_tags");
        return line.getString().equals(id.toString());
    }

    /**
     * tierOf must be non-null here; the only caller runs this when isShield is true.
     */
    private static void addShieldStats(ItemStack stack, List<Component> tooltip) {
        Shields.Tier tier = Shields.tierOf(stack);
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.bowbash.shield.stats").m_130940_(ChatFormatting.GRAY));
        tooltip.add(stat("durability", stack.m_41776_()));
        // Ticks to seconds at 20 per second: 30 recovery ticks show as "1.5".
        tooltip.add(stat("recovery", String.format(Locale.ROOT, "%.1f", tier.recoveryTicks / 20f)));
        tooltip.add(stat("bash", String.format(Locale.ROOT, "%.2f", tier.bash)));
        if (tier.buckler()) {
            tooltip.add(Component.m_237115_("tooltip.bowbash.shield.buckler_parry").m_130940_(ChatFormatting.BLUE));
            tooltip.add(Component.m_237115_("tooltip.bowbash.shield.buckler_walk").m_130940_(ChatFormatting.BLUE));
        }
        // The banner line appears for every non-buckler tier, and for the Items.f_42740_ item even
        // if its tier is a buckler.
        if (stack.m_150930_(Items.f_42740_) || !tier.buckler())
            tooltip.add(Component.m_237115_("tooltip.bowbash.shield.banner").m_130940_(ChatFormatting.DARK_GREEN));
    }

    /**
     * The leading literal space indents the stat under its header, and the value is passed as the
     * translation argument.
     */
    private static Component stat(String key, Object value) {
        return Component.m_237113_(" ")
                .m_7220_(Component.m_237110_("tooltip.bowbash.shield." + key, value))
                .m_130940_(ChatFormatting.DARK_GREEN);
    }
}
