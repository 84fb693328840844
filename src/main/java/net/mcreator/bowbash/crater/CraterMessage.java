/*
 * Carries one cosmetic crater or crack decal from server to clients. encode writes position, size,
 * kind and yaw, decode reads them back in the same order, and handle queues the decal spawn onto
 * the main thread, running it only on a client. registerMessage adds these three methods to the
 * mod's channel during common setup.
 */
package net.mcreator.bowbash.crater;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.client.CraterDecals;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client(s): carve a crater at the absolute world position.
 *
 * <p>Purely cosmetic: sent to the player plus its trackers, and the client
 * spawns a decal (see {@link CraterDecals}).
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record CraterMessage(double x, double y, double z, float size, byte kind, float yaw) {
	/**
	 * Write order must match decode exactly: three doubles, a float, the kind byte, then the yaw
	 * float.
	 */
	public static void encode(CraterMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.x);
		buffer.writeDouble(message.y);
		buffer.writeDouble(message.z);
		buffer.writeFloat(message.size);
		buffer.writeByte(message.kind);
		// Round craters from Craters.spawn pass NaN as yaw, and writeFloat carries it through
		// unchanged.
		buffer.writeFloat(message.yaw);
	}

	public static CraterMessage decode(FriendlyByteBuf buffer) {
		return new CraterMessage(buffer.readDouble(), buffer.readDouble(),
				buffer.readDouble(), buffer.readFloat(), buffer.readByte(),
				buffer.readFloat());
	}

	public static void handle(CraterMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// enqueueWork moves the spawn onto the main thread, and DistExecutor keeps the client-only
		// CraterDecals class from being loaded on a dedicated server.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
				CraterDecals.add(message.x, message.y, message.z, message.size, message.kind, message.yaw)));
		// The packet is marked handled on either side, even where the queued work does nothing.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(CraterMessage.class,
				CraterMessage::encode, CraterMessage::decode,
				CraterMessage::handle);
	}
}
