// Stand-in for Minecraft's Sheets: only what bowbash calls.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;

public class Sheets {
	private static final ResourceLocation SHIELD_SHEET = new ResourceLocation("textures/atlas/shield_patterns.png");
	public static Material m_234349_(ResourceKey<BannerPattern> pattern) {
		ResourceLocation id = pattern.location();
		return new Material(SHIELD_SHEET, new ResourceLocation(id.m_135827_(), "entity/shield/" + id.m_135815_()));
	}
}
