/*
 * Cancels the usual use of the matched block and opens the mod's fletching menu instead, but only
 * while the fletching-table feature is switched on. The block position reaches the menu twice: it
 * is written into a fresh buffer for the server-side menu constructor and also passed to the
 * network hook for the client side.
 */
package net.mcreator.bowbash.fletching;

import io.netty.buffer.Unpooled;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.world.inventory.FletchingTableGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

/**
 * Right-clicking a vanilla fletching table opens the mod's fletching menu, unless the
 * player is sneaking while holding an item.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class FletchingTableOpener {
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (!Features.on(Features.Feature.FLETCHING_TABLE))
			return;
		BlockPos pos = event.getPos();
		if (!event.getLevel().m_8055_(pos).m_60713_(Blocks.f_50622_))
			return;
		// Letting sneak-with-item through leaves the normal interaction free, such as placing a
		// block against the table.
		if (event.getEntity().m_36341_() && !event.getItemStack().m_41619_())
			return;
		event.setCanceled(true);
		// Cancelling alone would leave no result, so one is set that depends on whether this level
		// is the client's.
		event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().m_5776_()));
		// Only the server player opens the screen; the client copy of the event just stops normal
		// handling.
		if (event.getEntity() instanceof ServerPlayer player) {
			NetworkHooks.openScreen(player, new SimpleMenuProvider(
					(id, inventory, p) -> new FletchingTableGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos)),
					Component.m_237115_("block.minecraft.fletching_table")), pos);
		}
	}
}
