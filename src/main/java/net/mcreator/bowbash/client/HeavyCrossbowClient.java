/*
 * Registers item model properties for the heavy crossbow and the arbalest during client setup, so
 * their models can switch between pulling, loaded and firing states. Each getter works from the
 * stack and, where given, the entity holding it. "pull" reports load progress from the ticks spent
 * using the item, "pulling" flags active use before loading, "charged" flags a loaded stack, and
 * the arbalest also gets a bowbash "firing" flag.
 */
package net.mcreator.bowbash.client;

import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.ArbalestItem;
import net.mcreator.bowbash.item.HeavyCrossbowItem;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CrossbowItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class HeavyCrossbowClient {
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Registration is deferred to the main thread instead of running in the parallel setup
        // phase.
        event.enqueueWork(() -> {
            // The cast throws if the registered item is not a HeavyCrossbowItem.
            HeavyCrossbowItem crossbow = (HeavyCrossbowItem) BowbashModItems.HEAVY_CROSSBOW.get();
            ItemProperties.register(crossbow, new ResourceLocation("pull"), (stack, level, entity, seed) -> {
                // Ticks used equal the use duration minus the ticks remaining: 72000 and 71980
                // give 20 ticks, which loadProgress turns into progress. The value is non-zero
                // only while this exact stack is in use and not yet loaded.
                return entity != null && entity.m_21211_() == stack && !CrossbowItem.m_40932_(stack)
                        ? HeavyCrossbowItem.loadProgress(stack, stack.m_41779_() - entity.m_21212_()) : 0f;
            });
            ItemProperties.register(crossbow, new ResourceLocation("pulling"), (stack, level, entity, seed) -> {
                // 1 only while the holder is using this stack and it is not yet loaded.
                return entity != null && entity.m_6117_() && entity.m_21211_() == stack
                        && !CrossbowItem.m_40932_(stack) ? 1f : 0f;
            });
            ItemProperties.register(crossbow, new ResourceLocation("charged"), (stack, level, entity, seed) -> {
                // Needs no entity, so a loaded crossbow also shows as loaded when nobody is
                // holding it.
                return CrossbowItem.m_40932_(stack) ? 1f : 0f;
            });
            ArbalestItem arbalest = (ArbalestItem) BowbashModItems.ARBALEST.get();
            // Same as the heavy crossbow's pull, but the progress comes from
            // ArbalestItem.loadProgress.
            ItemProperties.register(arbalest, new ResourceLocation("pull"), (stack, level, entity, seed) -> {
                return entity != null && entity.m_21211_() == stack && !CrossbowItem.m_40932_(stack)
                        ? ArbalestItem.loadProgress(stack, stack.m_41779_() - entity.m_21212_()) : 0f;
            });
            ItemProperties.register(arbalest, new ResourceLocation("pulling"), (stack, level, entity, seed) -> {
                return entity != null && entity.m_6117_() && entity.m_21211_() == stack
                        && !CrossbowItem.m_40932_(stack) ? 1f : 0f;
            });
            ItemProperties.register(arbalest, new ResourceLocation("charged"), (stack, level, entity, seed) -> {
                return CrossbowItem.m_40932_(stack) ? 1f : 0f;
            });
            // Namespaced under bowbash so it stays apart from the unqualified crossbow properties.
            ItemProperties.register(arbalest, new ResourceLocation("bowbash", "firing"), (stack, level, entity, seed) -> {
                return ArbalestItem.isFiring(stack) ? 1f : 0f;
            });
        });
    }
}
