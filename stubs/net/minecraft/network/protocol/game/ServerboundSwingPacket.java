// Stand-in for Minecraft's ServerboundSwingPacket: only what bowbash calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

// Tells the server which hand the player swung.
public class ServerboundSwingPacket implements Packet<PacketListener> {
	private final InteractionHand hand;
	public ServerboundSwingPacket(InteractionHand hand) {
		this.hand = hand;
	}
	public InteractionHand getHand() {
		return hand;
	}
}
