// Stand-in for Minecraft's ParticleType: only what bowbash calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
