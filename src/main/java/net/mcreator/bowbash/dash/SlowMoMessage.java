package net.mcreator.bowbash.dash;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: puts the local client into or out of slow motion.
 * {@code ticks} is the duration, {@link #SUSTAINED} while the server keeps the
 * window running, or 0 to end it; {@code rush} marks an offensive rush.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record SlowMoMessage(int ticks, boolean rush) {
	/** Duration for slow motion the client holds until the server sends a 0 release. */
	public static final int SUSTAINED = -1;

	/**
	 * Field order must match decode. ticks is written as a VarInt, so -1 still round-trips.
	 */
	public static void encode(SlowMoMessage msg, FriendlyByteBuf buffer) {
		buffer.m_130130_(msg.ticks);
		buffer.writeBoolean(msg.rush);
	}

	public static SlowMoMessage decode(FriendlyByteBuf buffer) {
		return new SlowMoMessage(buffer.m_130242_(), buffer.readBoolean());
	}

	public static void handle(SlowMoMessage msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The message is acted on only on the client, on the main thread. It is marked handled on
		// either side.
		if (context.getDirection().getReceptionSide().isClient())
			context.enqueueWork(() -> ClientSlowMo.set(msg.ticks, msg.rush));
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		// Registered during common setup, so both client and server know the message before any is
		// sent.
		BowbashMod.addNetworkMessage(SlowMoMessage.class, SlowMoMessage::encode, SlowMoMessage::decode,
				SlowMoMessage::handle);
	}
}
