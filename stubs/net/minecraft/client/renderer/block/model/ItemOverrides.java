// Stand-in for Minecraft's ItemOverrides: only what bowbash calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// The stand-in bakes no model files, so no model has predicate overrides: the model asked about is the one drawn.
public class ItemOverrides {
	public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
		return model;
	}
}
