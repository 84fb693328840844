// Stand-in for Minecraft's RenderType: only what bowbash calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// A named render state, one object per name and texture (as the game memoizes them), so batches can be flushed by type.
public class RenderType {
	private static final Map<String, RenderType> KNOWN = new HashMap<>();
	private final String name;
	private RenderType(String name) {
		this.name = name;
	}
	private static synchronized RenderType of(String name, ResourceLocation texture) {
		return KNOWN.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", RenderType::new);
	}
	public static RenderType m_110446_(ResourceLocation texture) {
		return of("entity_solid", texture);
	}
	public static RenderType m_110458_(ResourceLocation texture) {
		return of("entity_cutout_no_cull", texture);
	}
	public static RenderType m_110473_(ResourceLocation texture) {
		return of("entity_translucent", texture);
	}
	public static RenderType m_110482_(ResourceLocation texture) {
		return of("entity_no_outline", texture);
	}
	public static RenderType m_234338_(ResourceLocation texture) {
		return of("item_entity_translucent", texture);
	}
	public static RenderType m_110475_() {
		return of("leash", null);
	}
	public static RenderType m_110502_() {
		return of("lightning", null);
	}
	public static RenderType m_269166_() {
		return of("debug_quads", null);
	}
	@Override
	public String toString() {
		return name;
	}
}
