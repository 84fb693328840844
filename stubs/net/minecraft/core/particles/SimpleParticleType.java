// Stand-in for Minecraft's SimpleParticleType: only what bowbash calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
