/*
 * Carries one enum action from client to server; the handler finds the sending player and, on the
 * server thread, either releases a held Dash-Run charge or stops a running spin or charge in
 * DashMoves.
 */
package net.mcreator.bowbash.dash;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Client-to-server: a directional-special input (charge release) or its end (stop spin/charge). */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record DashMoveMessage(Action action) {

	public enum Action {
		/** Release a charged Dash-Run — launch the rush dash. */
		RELEASE_CHARGE,
		/** Stop a held Super Spin / Dash-Run charge. */
		STOP
	}

	public static void encode(DashMoveMessage msg, FriendlyByteBuf buf) {
		// The enum goes over the wire by ordinal, so reordering Action changes what existing
		// senders mean.
		buf.writeEnum(msg.action);
	}

	public static DashMoveMessage decode(FriendlyByteBuf buf) {
		return new DashMoveMessage(buf.readEnum(Action.class));
	}

	public static void handle(DashMoveMessage msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		ServerPlayer player = context.getSender();
		// With no sending player, nothing runs, yet the packet is still marked handled below.
		if (player != null) {
			// The work is deferred to the server thread because DashMoves' per-player state map is
			// also changed by player ticks there.
			context.enqueueWork(() -> {
				// Any other action means STOP, which clears only a CHARGE_DASH or SUPER_SPIN
				// state.
				if (msg.action == Action.RELEASE_CHARGE)
					DashMoves.releaseCharge(player);
				else
					DashMoves.stop(player);
			});
		}
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(DashMoveMessage.class, DashMoveMessage::encode, DashMoveMessage::decode,
				DashMoveMessage::handle);
	}
}
