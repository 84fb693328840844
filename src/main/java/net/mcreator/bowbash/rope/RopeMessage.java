/*
 * Tells clients about another player's rope. Tether sends it to everyone tracking the owner when a
 * rope is made or dropped, and to a single viewer when tracking begins. On the client it goes to
 * ClientTether.setOther, where target -1 with no anchor removes that owner's entry.
 */
package net.mcreator.bowbash.rope;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record RopeMessage(int ownerId, int targetId, @Nullable Vec3 anchor) {
	public static void encode(RopeMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.ownerId);
		buffer.m_130130_(message.targetId);
		// A boolean marks whether three doubles follow, so a null anchor adds no coordinates;
		// decode must read the fields in exactly this order.
		buffer.writeBoolean(message.anchor != null);
		if (message.anchor != null) {
			buffer.writeDouble(message.anchor.f_82479_);
			buffer.writeDouble(message.anchor.f_82480_);
			buffer.writeDouble(message.anchor.f_82481_);
		}
	}

	public static RopeMessage decode(FriendlyByteBuf buffer) {
		int owner = buffer.m_130242_();
		int target = buffer.m_130242_();
		Vec3 anchor = buffer.readBoolean() ? new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
				: null;
		return new RopeMessage(owner, target, anchor);
	}

	public static void handle(RopeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Only the client applies it; a copy arriving at the server is still marked handled but
		// changes nothing.
		if (context.getDirection().getReceptionSide().isClient()) {
			context.enqueueWork(() -> ClientTether.setOther(message.ownerId, message.targetId, message.anchor));
		}
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(RopeMessage.class, RopeMessage::encode, RopeMessage::decode, RopeMessage::handle);
	}
}
