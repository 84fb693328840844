// Stand-in for Minecraft's SoundInstance: only what bowbash calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
