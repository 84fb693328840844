// The stand-in host's example: loads bowbash as Forge would, runs a server level with one player and
// the client in this JVM for some ticks, and prints what the mod registered. The tests start the mod
// through start() too.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Either;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.lwjgl.glfw.GLFW;

public class StandInHost {
	public final MinecraftServer server = new MinecraftServer();
	public final ServerLevel level = new ServerLevel(server);
	public final ServerPlayer player;
	public final Minecraft minecraft = Minecraft.m_91087_();
	public final ClientLevel clientLevel = new ClientLevel(level);
	public final LocalPlayer localPlayer;
	/** The server's command tree; run a command with commands.execute("...", new CommandSourceStack(entity, level)). */
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	/** The entity tracker: each server entity's copy in the client level. */
	private final Map<Entity, Entity> clientCopies = new HashMap<>();

	private StandInHost() {
		GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
		player = new ServerPlayer(server, level, profile);
		server.setSingleplayerOwner(profile);
		level.m_7967_(player);
		localPlayer = new LocalPlayer(minecraft, clientLevel, new ClientPacketListener(new FeatureFlagSet(Set.of())), profile);
		// Login gives the client's player the server player's entity id.
		localPlayer.m_20234_(player.m_19879_());
		clientLevel.m_7967_(localPlayer);
		minecraft.f_91073_ = clientLevel;
		minecraft.setPlayer(localPlayer);
		// A menu button pressed on the client reaches the player's open menu on the server.
		minecraft.f_91072_.buttonClickHandler = (containerId, buttonId) -> {
			AbstractContainerMenu menu = player.f_36096_;
			if (menu.f_38840_ == containerId && menu.m_6875_(player) && menu.m_6366_(player, buttonId))
				menu.m_38946_();
		};
		// A menu closed on the client closes the same menu on the server.
		localPlayer.f_108617_.sender = packet -> {
			if (packet instanceof ServerboundContainerClosePacket close && player.f_36096_.f_38840_ == close.containerId())
				player.m_6915_();
		};
		// The server registers its commands as it starts.
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
		// The server's slot contents reach the client's copy of the same open menu.
		AbstractContainerMenu.remote = menu -> {
			AbstractContainerMenu shown = localPlayer.f_36096_;
			if (menu == player.f_36096_ && menu != player.f_36095_ && shown != menu && shown.f_38840_ == menu.f_38840_)
				for (int i = 0; i < Math.min(menu.f_38839_.size(), shown.f_38839_.size()); i++)
					shown.f_38839_.get(i).m_5852_(menu.f_38839_.get(i).m_7993_().m_41777_());
		};
		minecraft.localServer = true;
		SimpleChannel.connect(player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/** Loads the mod (once per JVM) and starts a new world with one player and the client. */
	public static StandInHost start() {
		ModLoader.load("net.mcreator.bowbash");
		return new StandInHost();
	}

	/**
	 * One game tick: the server and its level, what the server sends the client, then the client, its
	 * open screen and its level, and the client player's movement sent to the server.
	 */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
		server.tickServer();
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
		level.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
		sendToClient();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (minecraft.f_91080_ != null)
			minecraft.f_91080_.m_86600_();
		clientLevel.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		// The movement packet: where the client's player is, how it moves and where it looks.
		player.m_7678_(localPlayer.m_20185_(), localPlayer.m_20186_(), localPlayer.m_20189_(), localPlayer.m_146908_(), localPlayer.m_146909_());
		player.m_20256_(localPlayer.m_20184_());
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0));
	}

	/** The keyboard: a key goes down or up, between ticks; the key mappings learn it, then the key event is posted. */
	public void key(InputConstants.Key key, boolean down) {
		KeyMapping.m_90837_(key, down);
		MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getValue(), 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
	}

	/**
	 * The server's part of the connection: the entity tracker (a client copy of each server entity, made
	 * from its type, kept at its place, motion, facing and synched data, gone with it), the velocity the
	 * server gave its player, and the player's attributes and op level.
	 */
	private void sendToClient() {
		for (Entity entity : level.allEntities()) {
			if (entity == player || entity.m_213877_())
				continue;
			Entity copy = clientCopies.computeIfAbsent(entity, this::newClientCopy);
			if (copy != null)
				follow(copy, entity);
		}
		clientCopies.entrySet().removeIf(tracked -> {
			boolean gone = tracked.getKey().m_213877_();
			if (gone && tracked.getValue() != null)
				tracked.getValue().m_142687_(Entity.RemovalReason.DISCARDED);
			return gone;
		});
		if (player.f_19864_) {
			localPlayer.m_20256_(player.m_20184_());
			player.f_19864_ = false;
		}
		localPlayer.m_21204_().copyFrom(player.m_21204_());
		localPlayer.setPermissionLevel(player.permissionLevel());
	}

	private Entity newClientCopy(Entity entity) {
		Entity copy = entity instanceof Player other ? new RemotePlayer(clientLevel, other.m_36316_())
				: entity.m_6095_() == null ? null : entity.m_6095_().m_20615_(clientLevel);
		if (copy == null)
			return null;
		copy.m_20234_(entity.m_19879_());
		copy.m_20084_(entity.m_20148_());
		follow(copy, entity);
		clientLevel.m_7967_(copy);
		return copy;
	}

	/** The copy takes the server entity's place, motion, facing and synched data. */
	private static void follow(Entity copy, Entity entity) {
		copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
		copy.m_20256_(entity.m_20184_());
		copy.m_20088_().copyFrom(entity.m_20088_());
	}

	/** The copy the client holds of a server entity, once a tick has sent it; null for none. */
	public <T extends Entity> T clientCopy(T entity) {
		@SuppressWarnings("unchecked")
		T copy = (T) clientCopies.get(entity);
		return copy;
	}

	/** The player leaves and the server stops. */
	public void stop() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		SimpleChannel.disconnect(player);
		MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	/** The player logs in again over a remote connection, as when joining a dedicated server. */
	public void joinRemote() {
		minecraft.localServer = false;
		SimpleChannel.connect(player, new Connection(false));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/**
	 * The tooltip the client shows for a stack, as the game builds it: the name, the item's own lines,
	 * with advanced tooltips (F3+H) the durability of a damaged stack and the id (no NBT line), then
	 * ItemTooltipEvent, then the screen's RenderTooltipEvent.GatherComponents. Empty when cancelled.
	 */
	public List<FormattedText> tooltip(ItemStack stack, boolean advanced) {
		List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
		TooltipFlag flag = advanced ? TooltipFlag.f_256730_ : TooltipFlag.f_256752_;
		stack.m_41720_().m_7373_(stack, clientLevel, lines, flag);
		if (advanced && stack.m_41773_() > 0)
			lines.add(Component.m_237110_("item.durability", stack.m_41776_() - stack.m_41773_(), stack.m_41776_()));
		if (advanced)
			lines.add(Component.m_237113_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()).m_130940_(ChatFormatting.DARK_GRAY));
		MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, localPlayer, lines));
		List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
		lines.forEach(line -> elements.add(Either.left(line)));
		if (MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements)))
			return List.of();
		return elements.stream().flatMap(element -> element.left().stream()).toList();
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
