/*
 * Stops a two-handed item from appearing to share the player's hands on the client. The
 * first-person off-hand draw is cancelled outright. For third-person player renders, a
 * high-priority pre event swaps the off-hand stack out for an empty one, and a lowest-priority
 * post event puts it back. The two static fields carry that stack and its owner between the paired
 * events, and only one player's item is set aside at a time.
 */
package net.mcreator.bowbash.client;

import net.mcreator.bowbash.sword.TwoHanded;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TwoHandedClient {
	/**
	 * Off-hand stack removed for the current render; null when nothing is set aside.
	 */
	private static ItemStack hidden;
	private static Player hiddenFrom;

	/** Hides the first-person off-hand while both hands are taken by a two-handed item. */
	@SubscribeEvent
	public static void onRenderHand(RenderHandEvent event) {
		var mc = Minecraft.m_91087_();
		if (event.getHand() == InteractionHand.OFF_HAND && mc.f_91074_ != null
				&& TwoHanded.bothHandsBusy(mc.f_91074_))
			event.setCanceled(true);
	}

	/** Takes the off-hand item away while the player renders; onRenderPlayerPost puts it back. */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
		Player player = event.getEntity();
		// Skips players whose off-hand is empty, and does nothing while another stack is still set
		// aside.
		if (hidden == null && TwoHanded.bothHandsBusy(player) && !player.m_21206_().m_41619_()) {
			hidden = player.m_21206_();
			hiddenFrom = player;
			player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
		// Restores the stack only for the same player object that was emptied, then clears both
		// fields so a later render can hide the item again.
		if (hidden != null && event.getEntity() == hiddenFrom) {
			hiddenFrom.m_150109_().f_35976_.set(0, hidden);
			hidden = null;
			hiddenFrom = null;
		}
	}
}
