// Stand-in for Minecraft's PacketListener: only what bowbash calls.
package net.minecraft.network;

public interface PacketListener {
}
