// Stand-in for Minecraft's SoundSource: only what bowbash calls.
package net.minecraft.sounds;

public enum SoundSource {
	BLOCKS, NEUTRAL, PLAYERS
}
