// Stand-in for Minecraft's LocalPlayer: only what bowbash calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;

public class LocalPlayer extends AbstractClientPlayer {
	private final Minecraft minecraft;
	public final ClientPacketListener f_108617_;
	public Input f_108618_ = new Input();
	// The op level the server tells this client.
	private int permissionLevel;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
		super(level, profile);
		this.minecraft = minecraft;
		this.f_108617_ = connection;
	}

	// Tells the server, then closes the open menu and its screen.
	@Override
	public void m_6915_() {
		f_108617_.m_104955_(new ServerboundContainerClosePacket(this.f_36096_.f_38840_));
		super.m_6915_();
		minecraft.m_91152_(null);
	}

	// The client moves its own player.
	@Override
	public boolean isControlledByLocalInstance() {
		return true;
	}

	public void setPermissionLevel(int level) {
		this.permissionLevel = level;
	}

	@Override
	public boolean m_20310_(int level) {
		return this.permissionLevel >= level;
	}
}
