/*
 * Carries a player's animation state as raw bytes from that player's client to the server, then on
 * to every client tracking that player, and plays requested sounds at the sender. A client sends
 * StateMessage; the server handler wraps the bytes with the sender's entity id into a
 * RelayMessage. Receiving clients hand that RelayMessage to Puppets.receive. SoundMessage goes the
 * same way to the server, which plays the sound at the sender's position. All three messages are
 * registered through BowbashMod.addNetworkMessage during common setup.
 */
package net.mcreator.bowbash.sync;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.client.Puppets;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class AnimSync {

	/**
	 * Size bound used twice: it is passed to the byte-array read in both decoders, and
	 * StateMessage.handle checks it again before relaying.
	 */
	public static final int MAX_BYTES = 4096;

	private AnimSync() {
	}

	/**
	 * Sent by a client; the handler works only when a sender exists, so it has effect only on the
	 * server.
	 */
	public static record StateMessage(byte[] data) {

		public static void encode(StateMessage message, FriendlyByteBuf buffer) {
			buffer.m_130087_(message.data);
		}

		public static StateMessage decode(FriendlyByteBuf buffer) {
			return new StateMessage(buffer.m_130101_(MAX_BYTES));
		}

		public static void handle(StateMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// The relay runs as queued work rather than directly on the network thread.
			context.enqueueWork(() -> {
				// This is null when the message arrives on a client, and then nothing is relayed.
				ServerPlayer player = context.getSender();
				// Forward the sender's state to every client tracking that player
				if (player != null && message.data.length <= MAX_BYTES)
					BowbashMod.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), new RelayMessage(player.m_19879_(), message.data));
			});
			// Marked handled at once, before the queued work has run.
			context.setPacketHandled(true);
		}
	}

	/**
	 * Built only by StateMessage.handle; entityId names the player whose bytes are in data.
	 */
	public static record RelayMessage(int entityId, byte[] data) {

		public static void encode(RelayMessage message, FriendlyByteBuf buffer) {
			buffer.m_130130_(message.entityId);
			buffer.m_130087_(message.data);
		}

		/**
		 * Reads entityId and then data, the same order encode writes them; changing one side alone
		 * breaks decoding.
		 */
		public static RelayMessage decode(FriendlyByteBuf buffer) {
			return new RelayMessage(buffer.m_130242_(), buffer.m_130101_(MAX_BYTES));
		}

		public static void handle(RelayMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// A copy that arrives on the server is marked handled and dropped.
			if (context.getDirection().getReceptionSide().isClient()) {
				// The nested supplier means Puppets.receive is only reached on the client
				// distribution.
				context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Puppets.receive(message.entityId, message.data)));
			}
			context.setPacketHandled(true);
		}
	}

	public static record SoundMessage(ResourceLocation sound, float volume, float pitch) {

		public static void encode(SoundMessage message, FriendlyByteBuf buffer) {
			buffer.m_130085_(message.sound);
			buffer.writeFloat(message.volume);
			buffer.writeFloat(message.pitch);
		}

		public static SoundMessage decode(FriendlyByteBuf buffer) {
			// Field order must match encode: sound, volume, then pitch.
			return new SoundMessage(buffer.m_130281_(), buffer.readFloat(), buffer.readFloat());
		}

		public static void handle(SoundMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			context.enqueueWork(() -> {
				ServerPlayer player = context.getSender();
				// Only the mod's own sounds may be played on request
				if (player == null || !message.sound.m_135827_().startsWith("bowbash")) return;
				SoundEvent event = SoundEvent.m_262824_(message.sound);
				// Played in the PLAYERS source at the sender's coordinates; volume goes through
				// Mth.m_14036_ with 0.0 and 1.0, pitch with 0.5 and 2.0.
				player.m_9236_().m_6263_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), event, SoundSource.PLAYERS, Mth.m_14036_(message.volume, 0.0F, 1.0F), Mth.m_14036_(message.pitch, 0.5F, 2.0F));
			});
			context.setPacketHandled(true);
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class AnimSyncMessages {

		@SubscribeEvent
		public static void registerMessages(FMLCommonSetupEvent event) {
			// Each registration pairs a message type with its own encode, decode and handle
			// methods.
			BowbashMod.addNetworkMessage(StateMessage.class, StateMessage::encode, StateMessage::decode, StateMessage::handle);
			BowbashMod.addNetworkMessage(RelayMessage.class, RelayMessage::encode, RelayMessage::decode, RelayMessage::handle);
			BowbashMod.addNetworkMessage(SoundMessage.class, SoundMessage::encode, SoundMessage::decode, SoundMessage::handle);
		}
	}
}
