package net.mcreator.bowbash.armor;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The visor of heavy helmets: toggled server-side, stored in the player's persistent data and
 * synced to clients so every observer can see whether it is raised.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class Visor {
	/**
	 * The value is a boolean, and a missing value reads as false, meaning the visor is down.
	 */
	private static final String KEY = "bowbash_visor_up";

	/** entity ids of visors currently raised, kept fresh by server packets. Client-only. */
	private static final Set<Integer> LIFTED = new HashSet<>();

	private Visor() {
	}

	/** Forgets every raised visor on the client. */
	public static void clearClient() {
		LIFTED.clear();
	}

	/** is this wearer's visor raised, as last reported by the server. */
	public static boolean lifted(int entityId) {
		return LIFTED.contains(entityId);
	}

	/** heavy armor only, since only it has a visor to lift. */
	private static boolean wearsHeavyHelmet(Player player) {
		return player.m_6844_(EquipmentSlot.HEAD).m_41720_()instanceof HeavyArmor.HeavyArmorItem;
	}

	/**
	 * Without a heavy helmet nothing changes and nothing is sent. The stored state is kept for the
	 * next heavy helmet.
	 */
	static void toggle(ServerPlayer player) {
		if (wearsHeavyHelmet(player)) {
			boolean up = !player.getPersistentData().m_128471_(KEY);
			player.getPersistentData().m_128379_(KEY, up);
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					up ? SoundEvents.f_12012_ : SoundEvents.f_12011_, SoundSource.PLAYERS,
					0.5f, 1.3f);
			// Goes to everyone tracking the player and to the player, so all clients that draw
			// this wearer update.
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
					new VisorStateMessage(player.m_19879_(), up));
		}
	}

	// a player who starts tracking another player learns that player's visor state.
	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Only players carry visors, and only a player tracker has a client to tell.
		if (!(event.getTarget()instanceof ServerPlayer other) || !(event.getEntity()instanceof ServerPlayer tracker))
			return;
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> tracker),
				new VisorStateMessage(other.m_19879_(), other.getPersistentData().m_128471_(KEY)));
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		// The player's own client learns its state here; other players' states arrive through
		// tracking.
		if (event.getEntity()instanceof ServerPlayer player)
			BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
					new VisorStateMessage(player.m_19879_(), player.getPersistentData().m_128471_(KEY)));
	}

	/** Server tells a client: this wearer's visor opened or closed. */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record VisorStateMessage(int entityId, boolean up) {
		public static void encode(VisorStateMessage message, FriendlyByteBuf buffer) {
			// decode must read the same fields in the same order.
			buffer.m_130130_(message.entityId);
			buffer.writeBoolean(message.up);
		}

		public static VisorStateMessage decode(FriendlyByteBuf buffer) {
			return new VisorStateMessage(buffer.m_130242_(), buffer.readBoolean());
		}

		public static void handle(VisorStateMessage message, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			// The set is changed on the queued work, not on the network thread.
			context.enqueueWork(() -> {
				if (message.up)
					LIFTED.add(message.entityId);
				else
					LIFTED.remove(message.entityId);
			});
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(VisorStateMessage.class, VisorStateMessage::encode,
					VisorStateMessage::decode, VisorStateMessage::handle);
		}
	}

	/** Client asks the server to toggle the sending player's own visor. */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record VisorToggleMessage() {
		/**
		 * No payload: the server decides from the sender alone.
		 */
		public static void encode(VisorToggleMessage message, FriendlyByteBuf buffer) {
		}

		public static VisorToggleMessage decode(FriendlyByteBuf buffer) {
			return new VisorToggleMessage();
		}

		public static void handle(VisorToggleMessage message, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			context.enqueueWork(() -> {
				// Only a packet from a client has a sender; without one, nothing is toggled.
				if (context.getSender() != null)
					toggle(context.getSender());
			});
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(VisorToggleMessage.class, VisorToggleMessage::encode,
					VisorToggleMessage::decode, VisorToggleMessage::handle);
		}
	}
}
