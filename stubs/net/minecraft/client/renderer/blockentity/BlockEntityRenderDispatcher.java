// Stand-in for Minecraft's BlockEntityRenderDispatcher: only what bowbash calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
