// Stand-in for Minecraft's OverlayTexture: only what bowbash calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
	// Packed overlay coordinates: u (white flash) in the low half, v (10 = no red hurt tint) in the high half.
	public static final int f_118083_ = 10 << 16;
}
