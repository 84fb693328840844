/*
 * A message with no fields whose arrival alone triggers the arbalest recoil kick: encode writes
 * nothing and decode just creates an empty instance. The handler queues ArbalestRecoilClient::kick
 * only when the packet is received on the client, and registerMessage hooks the three static
 * methods into BowbashMod during common setup.
 */
package net.mcreator.bowbash.crossbow;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.client.ArbalestRecoilClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client arbalest recoil kick; handled on the client side only.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record ArbalestRecoilMessage() {
	/**
	 * Writes nothing because the record has no components.
	 */
	public static void encode(ArbalestRecoilMessage message, FriendlyByteBuf buffer) {
	}

	public static ArbalestRecoilMessage decode(FriendlyByteBuf buffer) {
		return new ArbalestRecoilMessage();
	}

	public static void handle(ArbalestRecoilMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		if (context.getDirection().getReceptionSide().isClient()) {
			// enqueueWork runs the kick on the main thread instead of the network thread. The
			// nested supplier is only evaluated on the client dist.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> ArbalestRecoilClient::kick));
		}
		// Marked handled even when received on the server, where nothing runs.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(ArbalestRecoilMessage.class, ArbalestRecoilMessage::encode,
				ArbalestRecoilMessage::decode, ArbalestRecoilMessage::handle);
	}
}
