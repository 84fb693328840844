// Stand-in for Minecraft's ClientPacketListener: only what bowbash calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
	private final FeatureFlagSet enabledFeatures;
	// Where sent packets go; the host connects it to the server side.
	public Consumer<Packet<?>> sender = packet -> {};

	public ClientPacketListener(FeatureFlagSet enabledFeatures) {
		this.enabledFeatures = enabledFeatures;
	}

	public void m_104955_(Packet<?> packet) {
		sender.accept(packet);
	}

	public FeatureFlagSet m_247016_() {
		return enabledFeatures;
	}
}
