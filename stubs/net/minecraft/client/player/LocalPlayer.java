// Stand-in for Minecraft's LocalPlayer: only what bowbash calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
	private final Minecraft minecraft;
	public final ClientPacketListener f_108617_;
	public Input f_108618_ = new Input();

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
		super(level, profile);
		this.minecraft = minecraft;
		this.f_108617_ = connection;
	}

	// Closes the open menu and its screen.
	@Override
	public void m_6915_() {
		super.m_6915_();
		minecraft.m_91152_(null);
	}
}
