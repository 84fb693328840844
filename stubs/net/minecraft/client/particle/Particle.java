// Stand-in for Minecraft's Particle: only what bowbash calls.
package net.minecraft.client.particle;

public abstract class Particle {
}
