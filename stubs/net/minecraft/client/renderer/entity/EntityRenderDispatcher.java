// Stand-in for Minecraft's EntityRenderDispatcher: only what bowbash calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

// Renderers by entity type (the host registers them from RegisterRenderers) and the player renderers by skin model.
public class EntityRenderDispatcher {
	private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
	private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
	private EntityRendererProvider.Context context;
	// Built on first use, once Minecraft's item renderer and model set exist.
	private EntityRendererProvider.Context context() {
		if (context == null) {
			Minecraft minecraft = Minecraft.m_91087_();
			context = new EntityRendererProvider.Context(this, minecraft.m_91291_(), minecraft.m_167973_());
			playerRenderers.put("default", new PlayerRenderer(context, false));
			playerRenderers.put("slim", new PlayerRenderer(context, true));
		}
		return context;
	}
	public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
		renderers.put(type, provider.m_174009_(context()));
	}
	public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
		context();
		return playerRenderers;
	}
	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
		if (entity instanceof AbstractClientPlayer)
			return (EntityRenderer<? super T>) getSkinMap().get("default");
		return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
	}
	// The stand-in level has no light engine: every entity is fully lit.
	public <T extends Entity> int m_114394_(T entity, float partialTick) {
		return LightTexture.m_109885_(15, 15);
	}
	public ItemInHandRenderer m_234586_() {
		return itemInHandRenderer;
	}
}
