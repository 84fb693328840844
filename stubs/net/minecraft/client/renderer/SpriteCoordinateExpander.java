// Stand-in for Minecraft's SpriteCoordinateExpander: only what bowbash calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

// A consumer that maps 0-1 UVs into one sprite of an atlas; as nothing is drawn, it only wraps.
public class SpriteCoordinateExpander implements VertexConsumer {
	private final VertexConsumer delegate;
	private final TextureAtlasSprite sprite;
	public SpriteCoordinateExpander(VertexConsumer delegate, TextureAtlasSprite sprite) {
		this.delegate = delegate;
		this.sprite = sprite;
	}
}
