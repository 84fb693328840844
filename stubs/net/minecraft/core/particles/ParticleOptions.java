// Stand-in for Minecraft's ParticleOptions: only what bowbash calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
