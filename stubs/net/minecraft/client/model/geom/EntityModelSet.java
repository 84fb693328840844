// Stand-in for Minecraft's EntityModelSet: only what bowbash calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

// Layer definitions by location; the host adds the mod's ones from RegisterLayerDefinitions.
public class EntityModelSet {
	public final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
	public EntityModelSet() {
		roots.put(ModelLayers.f_171179_, ShieldModel.m_170540_());
	}
	public ModelPart m_171103_(ModelLayerLocation location) {
		LayerDefinition layer = roots.get(location);
		if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
		return layer.m_171564_();
	}
}
