/*
 * Defines an empty network message whose handling lets a player cycle a quiver-like stack.
 * registerMessage adds the encode, decode and handle methods to BowbashMod during common setup.
 * handle queues cycle only when a sending player exists. cycle picks one stack with positive
 * Quiver.capacity, asks Quiver.cycle for the next arrow, and reports the result through a message
 * and a sound.
 */
package net.mcreator.bowbash.item;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record CycleArrowsMessage() {
	/**
	 * The record has no fields, so nothing is written and decode rebuilds it without reading the
	 * buffer.
	 */
	public static void encode(CycleArrowsMessage message, FriendlyByteBuf buffer) {
	}

	public static CycleArrowsMessage decode(FriendlyByteBuf buffer) {
		return new CycleArrowsMessage();
	}

	public static void handle(CycleArrowsMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		ServerPlayer player = context.getSender();
		// getSender is null when no player sent the packet, so nothing is queued then; the packet
		// is still marked handled.
		if (player != null)
			context.enqueueWork(() -> cycle(player));
		context.setPacketHandled(true);
	}

	private static void cycle(ServerPlayer player) {
		// Starts from the m_21211_ stack only when m_6117_ is true and that stack has capacity;
		// otherwise starts from ItemStack.f_41583_, which the loop below treats as unset through
		// m_41619_.
		ItemStack target = player.m_6117_() && Quiver.capacity(player.m_21211_()) > 0 ? player.m_21211_() : ItemStack.f_41583_;
		// Hands are checked in InteractionHand.values() order, and only the first match is kept,
		// because target stops passing m_41619_ once it is set.
		for (InteractionHand hand : InteractionHand.values())
			if (target.m_41619_() && Quiver.capacity(player.m_21120_(hand)) > 0)
				target = player.m_21120_(hand);
		if (!target.m_41619_()) {
			ItemStack arrow = Quiver.cycle(target);
			// A null from Quiver.cycle shows quiver_empty instead of a selection.
			if (arrow == null)
				player.m_5661_(Component.m_237115_("message.bowbash.quiver_empty"), true);
			else {
				// The selected arrow's m_41786_ and m_41613_ fill the two arguments of
				// quiver_selected.
				player.m_5661_(Component.m_237110_("message.bowbash.quiver_selected", arrow.m_41786_(), arrow.m_41613_()), true);
				player.m_6330_(SoundEvents.f_184215_, player.m_5720_(), 0.5f, 1.5f);
			}
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(CycleArrowsMessage.class, CycleArrowsMessage::encode, CycleArrowsMessage::decode, CycleArrowsMessage::handle);
	}
}
