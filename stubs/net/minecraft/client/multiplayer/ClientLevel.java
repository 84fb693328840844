// Stand-in for Minecraft's ClientLevel: only what bowbash calls.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
	public ClientLevel(net.minecraft.world.level.Level server) {
		super(true, server);
	}
}
