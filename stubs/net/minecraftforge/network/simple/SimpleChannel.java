// Stand-in for Forge's SimpleChannel: messages really encode into a buffer, decode and run their
// handler; the client of this JVM is the only remote end.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	public record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	private final ResourceLocation name;
	private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
	/** The server's players, and the one whose client runs in this JVM; set by the host. */
	private static final List<ServerPlayer> online = new ArrayList<>();
	private static ServerPlayer localPlayer;
	/** The local client's connection: in memory (singleplayer) unless it joined as on a dedicated server. */
	private static Connection connection = new Connection();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public static void connect(ServerPlayer player) {
		connect(player, new Connection());
	}

	/**
	 * Host hook with no Forge counterpart: each call makes this player the local one and replaces
	 * the stored connection, so only the last connected player counts as local.
	 */
	public static void connect(ServerPlayer player, Connection clientConnection) {
		if (!online.contains(player))
			online.add(player);
		localPlayer = player;
		connection = clientConnection;
	}

	public static void disconnect(ServerPlayer player) {
		online.remove(player);
		if (localPlayer == player)
			localPlayer = null;
	}

	/** Whether the player's client runs in this JVM. */
	public static boolean isLocal(ServerPlayer player) {
		return player != null && player == localPlayer;
	}

	public ResourceLocation getName() {
		return name;
	}

	public List<Message<?>> messages() {
		return List.copyOf(messages.values());
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		for (Message<?> message : messages.values())
			if (message.index() == index)
				throw new IllegalStateException("Message index " + index + " is taken by " + message.type().getName());
		if (messages.putIfAbsent(type, new Message<>(index, type, encoder, decoder, handler)) != null)
			throw new IllegalStateException(type.getName() + " is registered twice");
	}

	/**
	 * Unlike Forge, the server handler runs during this call, in the caller's thread, with the
	 * local player as sender; with no player connected the message is dropped.
	 */
	public <M> void sendToServer(M message) {
		if (localPlayer != null)
			deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, localPlayer, connection));
	}

	/**
	 * Recipients other than the local player get nothing, where Forge would write the packet to
	 * each one's connection.
	 */
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		for (ServerPlayer player : target.players(Collections.unmodifiableList(online)))
			if (player == localPlayer)
				deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, connection));
	}

	@SuppressWarnings("unchecked")
	private <M> void deliver(M message, NetworkEvent.Context context) {
		Message<M> registered = (Message<M>) messages.get(message.getClass());
		if (registered == null)
			throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		buffer.writeByte(registered.index());
		registered.encoder().accept(message, buffer);
		if (buffer.readUnsignedByte() != registered.index())
			throw new IllegalStateException("Corrupt message index");
		M decoded = registered.decoder().apply(buffer);
		registered.handler().accept(decoded, () -> context);
	}
}
