/*
 * Carries a bolt's two endpoints and a seed from the server to clients. send picks the receivers
 * and builds the record, encode and decode turn it into seven buffer values and back, and handle
 * schedules the client-side drawing. registerMessage hooks these functions into the mod's packet
 * handler during common setup.
 */
package net.mcreator.bowbash.skill;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.client.LightningBolts;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server to client: draws a lightning bolt arc on clients within 64 blocks
 * of its start point. The seed comes from the level's random and is sent
 * along so every client builds the same bolt shape.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record LightningBoltMessage(double fromX, double fromY, double fromZ, double toX, double toY, double toZ,
		long seed) {
	public static void send(ServerLevel level, Vec3 from, Vec3 to) {
		// Only the start point decides who receives the packet, so players near the end point but
		// more than 64 blocks from the start see nothing.
		BowbashMod.PACKET_HANDLER.send(
				PacketDistributor.NEAR.with(PacketDistributor.TargetPoint.p(from.f_82479_, from.f_82480_,
						from.f_82481_, 64, level.m_46472_())),
				new LightningBoltMessage(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_,
						to.f_82481_, level.f_46441_.m_188505_()));
	}

	/**
	 * Writes the six coordinates and then the seed; decode reads in exactly this order, so a
	 * change here must be mirrored there.
	 */
	public static void encode(LightningBoltMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.fromX);
		buffer.writeDouble(message.fromY);
		buffer.writeDouble(message.fromZ);
		buffer.writeDouble(message.toX);
		buffer.writeDouble(message.toY);
		buffer.writeDouble(message.toZ);
		buffer.writeLong(message.seed);
	}

	public static LightningBoltMessage decode(FriendlyByteBuf buffer) {
		// Java evaluates arguments left to right, so each read lands in the matching record
		// component.
		return new LightningBoltMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
				buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readLong());
	}

	public static void handle(LightningBoltMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// enqueueWork defers the work to the main thread, and DistExecutor keeps the client-only
		// LightningBolts call from running on a dedicated server.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
				LightningBolts.add(new Vec3(message.fromX, message.fromY, message.fromZ),
						new Vec3(message.toX, message.toY, message.toZ), message.seed)));
		// Marked handled at once; the drawing happens later in the queued task.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(LightningBoltMessage.class, LightningBoltMessage::encode,
				LightningBoltMessage::decode, LightningBoltMessage::handle);
	}
}
