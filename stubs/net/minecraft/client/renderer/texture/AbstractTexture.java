// Stand-in for Minecraft's AbstractTexture: only what bowbash calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
