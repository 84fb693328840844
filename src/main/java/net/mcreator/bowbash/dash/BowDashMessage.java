/*
 * Carries a dash direction from client to server: encode and decode write and read the single enum
 * field, and handle hands it to BowDash.onServerDash for the sending player. registerMessage adds
 * these three functions to the mod's network channel during common setup.
 */
package net.mcreator.bowbash.dash;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Dash request, client -> server: the dash direction relative to the
 * player's facing.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record BowDashMessage(BowDash.Direction direction) {
	public static void encode(BowDashMessage message, FriendlyByteBuf buffer) {
		buffer.m_130068_(message.direction);
	}

	public static BowDashMessage decode(FriendlyByteBuf buffer) {
		return new BowDashMessage(buffer.m_130066_(BowDash.Direction.class));
	}

	public static void handle(BowDashMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		var context = contextSupplier.get();
		ServerPlayer player = context.getSender();
		// A null sender means no server player sent this, so nothing is dashed; the work is queued
		// so the dash runs on the server thread.
		if (player != null)
			context.enqueueWork(() -> BowDash.onServerDash(player, message.direction));
		// Marked handled even when ignored, so the packet is never left unhandled.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(BowDashMessage.class, BowDashMessage::encode, BowDashMessage::decode,
				BowDashMessage::handle);
	}
}
