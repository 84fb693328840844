package net.mcreator.bowbash.item;

import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Lets a vanilla Bow act as a quiver and fire through the bowbash shot path. */
@Mod.EventBusSubscriber(modid = "bowbash")
public class VanillaBowQuiver {
    @SubscribeEvent
    public static void onStackedOn(ItemStackedOnOtherEvent event) {
        ItemStack carried = event.getCarriedSlotAccess().m_142196_();
        ItemStack slotStack = event.getSlot().m_7993_();
        boolean handled = false;
        // A carried bow is checked first, so when both stacks are bows the carried-bow path wins.
        if (carried.m_150930_(Items.f_42411_)) // click a carried bow onto a slot
            handled = Quiver.clickBowOntoSlot(carried, event.getSlot(), event.getClickAction(), event.getPlayer());
        else if (slotStack.m_150930_(Items.f_42411_)) // click a carried item onto a bow in a slot
            handled = Quiver.clickOntoBow(slotStack, carried, event.getSlot(), event.getClickAction(), event.getPlayer(), event.getCarriedSlotAccess());
        // Cancel only when a Quiver handler took the click; otherwise vanilla stacking proceeds.
        if (handled)
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onGetProjectile(LivingGetProjectileEvent event) {
        ItemStack bow = event.getProjectileWeaponItemStack();
        // Only the vanilla bow is redirected; other weapons keep their own projectile lookup.
        if (!bow.m_150930_(Items.f_42411_))
            return;
        ItemStack selected = Quiver.selected(bow);
        // With nothing selected, the projectile vanilla already chose is kept.
        if (!selected.m_41619_())
            event.setProjectileItemStack(selected); // fire the arrow selected in the bow's quiver
    }

    /** Make the vanilla bow fire the bowbash way once it carries upgrades, a quiver, or a selected quiver arrow. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArrowLoose(ArrowLooseEvent event) {
        // Registered at LOW priority, so normal-priority listeners see the release first.
        ItemStack bow = event.getBow();
        if (!bow.m_150930_(Items.f_42411_))
            return;
        if (Quiver.selected(bow).m_41619_() && BowUpgrades.counts(bow).isEmpty() && BowUpgrades.quiver(bow).m_41619_())
            return; // plain bow — let vanilla fire normally
        // Vanilla bows always use the VANILLA stats profile; upgrades act only through
        // UpgradeEffects.
        BowbashBowItem.BowStats stats = BowbashBowItem.BowStats.VANILLA;
        float power = UpgradeEffects.drawPower(bow, stats, event.getCharge());
        // A weak draw fires nothing. Cancelled, so vanilla, whose own draw may already pass 0.1,
        // can't fire a quiver arrow it never takes out.
        if (power < 0.1F) {
            event.setCanceled(true);
            return;
        }
        // shootArrow runs only when canAffordShot passes, so an unaffordable shot is cancelled
        // without firing anything.
        Player player = event.getEntity();
        // Cancel when the shot can't be afforded or the bowbash shot was fired.
        if (BowbashBowItem.canAffordShot(player, bow) && !BowbashBowItem.shootArrow(player, bow, player.m_7655_(), power, player.m_146909_(), player.m_146908_(), stats.getVelocity(), stats.getDamageMultiplier(), stats.getInaccuracy(), stats))
            return; // couldn't fire — don't cancel, let vanilla handle it
        // Cancelling keeps vanilla from firing a second arrow after the bowbash shot.
        event.setCanceled(true);
    }
}
