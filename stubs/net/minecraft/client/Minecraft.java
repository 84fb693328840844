// Stand-in for Minecraft's Minecraft: only what bowbash calls.
package net.minecraft.client;

import java.net.URL;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
	private static Minecraft instance;
	// First, so parts built below already find this instance.
	{
		instance = this;
	}
	// player is f_91074_ under its other name; set both through setPlayer.
	public LocalPlayer f_91074_;
	public LocalPlayer player;
	public ClientLevel f_91073_;
	public final Options f_91066_ = new Options();
	public HitResult f_91077_;
	public Screen f_91080_;
	public final Font f_91062_ = new Font();
	public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
	public net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();
	// Scaled window size handed to screens.
	public int guiWidth = 427, guiHeight = 240;
	public boolean paused;
	public boolean localServer = true;
	public float partialTick, deltaFrameTime;
	private final SoundManager soundManager = new SoundManager();
	private final ModelManager modelManager = new ModelManager();
	public net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
	public net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
	public net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
	public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher = new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
	public net.minecraft.client.model.geom.EntityModelSet entityModels = new net.minecraft.client.model.geom.EntityModelSet();
	public net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
	public net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();
	public net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
	// Reads assets/<namespace>/<path> from the classpath.
	private final ResourceManager resourceManager = new ResourceManager() {
		// Only the classpath is searched, where Minecraft reads assets from its loaded resource
		// packs.
		public Optional<Resource> m_213713_(ResourceLocation location) {
			URL url = Minecraft.class.getClassLoader().getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
			return url == null ? Optional.empty() : Optional.of(new Resource(url));
		}
	};

	public static Minecraft m_91087_() {
		// Minecraft's getInstance only returns the instance built at launch; this one makes one on
		// first call.
		if (instance == null) new Minecraft();
		return instance;
	}

	public static Minecraft getInstance() {
		return m_91087_();
	}

	public void setPlayer(LocalPlayer player) {
		this.f_91074_ = player;
		this.player = player;
	}

	/**
	 * No ScreenEvent.Opening is posted, and a null screen stays null, where Minecraft swaps in a
	 * title or death screen.
	 */
	public void m_91152_(Screen screen) {
		if (this.f_91080_ != null) this.f_91080_.m_7861_();
		this.f_91080_ = screen;
		if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
	}

	public ClientPacketListener m_91403_() {
		return f_91074_ == null ? null : f_91074_.f_108617_;
	}

	public boolean m_91091_() {
		return localServer;
	}

	public boolean m_91104_() {
		return paused;
	}

	public float m_91296_() {
		return partialTick;
	}

	public float m_91297_() {
		return deltaFrameTime;
	}

	public SoundManager m_91106_() {
		return soundManager;
	}

	public ResourceManager m_91098_() {
		return resourceManager;
	}

	public ModelManager m_91304_() {
		return modelManager;
	}

	public net.minecraft.client.renderer.texture.TextureManager m_91097_() {
		return textureManager;
	}

	public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() {
		return itemRenderer;
	}

	public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
		return entityRenderDispatcher;
	}

	public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() {
		return blockEntityRenderDispatcher;
	}

	public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
		return entityModels;
	}

	public net.minecraft.client.renderer.RenderBuffers m_91269_() {
		return renderBuffers;
	}

	public net.minecraft.client.renderer.block.BlockRenderDispatcher m_91289_() {
		return blockRenderer;
	}

	public net.minecraft.client.color.block.BlockColors m_91298_() {
		return blockColors;
	}
}
