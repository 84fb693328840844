// Stand-in for Minecraft's BlockRenderDispatcher: only what bowbash calls.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

// Baked block models by state, filled by the host; an unknown state gets the missing model.
public class BlockRenderDispatcher {
	private static final ModelResourceLocation MISSING = new ModelResourceLocation("minecraft", "builtin/missing", "missing");
	public final Map<BlockState, BakedModel> models = new HashMap<>();
	public BakedModel m_110910_(BlockState state) {
		BakedModel model = models.get(state);
		return model != null ? model : Minecraft.m_91087_().m_91304_().m_119422_(MISSING);
	}
}
