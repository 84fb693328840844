// Stand-in for Forge's NetworkEvent: only what bowbash calls.
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
	public static class Context {
		private final NetworkDirection direction;
		private final ServerPlayer sender;
		private final Connection connection;
		private boolean packetHandled;

		public Context(NetworkDirection direction, ServerPlayer sender, Connection connection) {
			this.direction = direction;
			this.sender = sender;
			this.connection = connection;
		}

		public NetworkDirection getDirection() {
			return direction;
		}

		/** The player who sent a message to the server; null on the client. */
		public ServerPlayer getSender() {
			return sender;
		}

		public Connection getNetworkManager() {
			return connection;
		}

		/** Forge hands the work to the main thread; the stand-in host is that thread. */
		public void enqueueWork(Runnable work) {
			work.run();
		}

		public void setPacketHandled(boolean handled) {
			packetHandled = handled;
		}

		public boolean getPacketHandled() {
			return packetHandled;
		}
	}
}
