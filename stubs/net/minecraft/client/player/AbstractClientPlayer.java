// Stand-in for Minecraft's AbstractClientPlayer: only what bowbash calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
	public ResourceLocation skinTexture = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, new BlockPos(0, 0, 0), 0.0F, profile);
	}

	/**
	 * Fixed default skin here, unlike Minecraft, which uses the player's info or UUID.
	 */
	public ResourceLocation m_108560_() {
		return skinTexture;
	}
}
