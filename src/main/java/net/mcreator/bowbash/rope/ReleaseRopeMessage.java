/*
 * Carries an empty request from a client to drop its own rope; encode writes nothing and decode
 * just builds a new instance.
 */
package net.mcreator.bowbash.rope;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record ReleaseRopeMessage() {
	public static void encode(ReleaseRopeMessage message, FriendlyByteBuf buffer) {
	}

	public static ReleaseRopeMessage decode(FriendlyByteBuf buffer) {
		return new ReleaseRopeMessage();
	}

	public static void handle(ReleaseRopeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// getSender is non-null only when a player sent the packet, so a copy received on the
		// client does nothing; the release itself runs on the main thread through enqueueWork.
		context.enqueueWork(() -> {
			if (context.getSender() != null)
				Tether.release(context.getSender());
		});
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(ReleaseRopeMessage.class, ReleaseRopeMessage::encode, ReleaseRopeMessage::decode,
				ReleaseRopeMessage::handle);
	}
}
