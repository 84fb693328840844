// The stand-in host's example: loads bowbash as Forge would, runs a server level with one player and
// the client in this JVM for some ticks, and prints what the mod registered. The tests start the mod
// through start() too.
package host;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class StandInHost {
	public final MinecraftServer server = new MinecraftServer();
	public final ServerLevel level = new ServerLevel(server);
	public final ServerPlayer player;
	public final Minecraft minecraft = Minecraft.m_91087_();
	public final ClientLevel clientLevel = new ClientLevel();
	public final LocalPlayer localPlayer;

	private StandInHost() {
		GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
		player = new ServerPlayer(server, level, profile);
		server.setSingleplayerOwner(profile);
		level.m_7967_(player);
		localPlayer = new LocalPlayer(minecraft, clientLevel, new ClientPacketListener(new FeatureFlagSet(Set.of())), profile);
		clientLevel.m_7967_(localPlayer);
		minecraft.f_91073_ = clientLevel;
		minecraft.setPlayer(localPlayer);
		// A menu button pressed on the client reaches the player's open menu on the server.
		minecraft.f_91072_.buttonClickHandler = (containerId, buttonId) -> {
			AbstractContainerMenu menu = player.f_36096_;
			if (menu.f_38840_ == containerId && menu.m_6875_(player) && menu.m_6366_(player, buttonId))
				menu.m_38946_();
		};
		SimpleChannel.connect(player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/** Loads the mod (once per JVM) and starts a new world with one player and the client. */
	public static StandInHost start() {
		ModLoader.load("net.mcreator.bowbash");
		return new StandInHost();
	}

	/** One game tick: the server and its level, then the client and its level. */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
		server.tickServer();
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
		level.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		clientLevel.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0));
	}

	/** The player leaves and the server stops. */
	public void stop() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		SimpleChannel.disconnect(player);
		MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	/** The ids a registry holds under the mod's namespace. */
	public static Set<ResourceLocation> modIds(IForgeRegistry<?> registry) {
		return registry.getEntries().stream().map(Map.Entry::getKey).filter(id -> id.m_135827_().equals("bowbash"))
				.collect(Collectors.toCollection(java.util.LinkedHashSet::new));
	}

	public static void main(String[] args) {
		StandInHost host = start();
		for (int tick = 0; tick < 20; tick++)
			host.tick();
		for (IForgeRegistry<?> registry : ForgeRegistries.all())
			System.out.println(registry.getRegistryKey().location() + " (" + modIds(registry).size() + "): " + modIds(registry));
		System.out.println("network messages (" + net.mcreator.bowbash.BowbashMod.PACKET_HANDLER.messages().size() + "): "
				+ net.mcreator.bowbash.BowbashMod.PACKET_HANDLER.messages().stream().map(message -> message.index() + "=" + message.type().getSimpleName()).toList());
		System.out.println("entity attributes: " + ModLoader.attributes().keySet().stream().map(ForgeRegistries.ENTITY_TYPES::getKey).toList());
		ModLoader.clientEvents().forEach(event -> {
			if (event instanceof RegisterKeyMappingsEvent keys)
				System.out.println("key mappings (" + keys.keyMappings.size() + "): " + keys.keyMappings.stream().map(key -> key.m_90860_()).toList());
			if (event instanceof RegisterGuiOverlaysEvent overlays)
				System.out.println("overlays (" + overlays.overlays.size() + "): " + overlays.overlays.keySet());
		});
		host.stop();
		System.out.println("ran 20 ticks with " + host.player.m_36316_().getName());
	}
}
