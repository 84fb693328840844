// Stand-in for Minecraft's ModelLayers: only what bowbash calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
	public static final ModelLayerLocation f_171179_ = new ModelLayerLocation(new ResourceLocation("minecraft", "shield"), "main");
}
