/*
 * Tells the owning client about its own rope. The three factories build its only forms: entity(id)
 * with no anchor, anchor(point) with target -1, and none() with neither. The client handler passes
 * the pair to ClientTether.set, where none() leaves no target and no anchor.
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
public record TetherMessage(int targetId, @Nullable Vec3 anchor) {
	public static TetherMessage entity(int targetId) {
		return new TetherMessage(targetId, null);
	}

	public static TetherMessage anchor(Vec3 point) {
		return new TetherMessage(-1, point);
	}

	public static TetherMessage none() {
		return new TetherMessage(-1, null);
	}

	public static void encode(TetherMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.targetId);
		// Same layout as RopeMessage without the owner id: the target id, a presence boolean, then
		// three doubles that decode reads back in the same order.
		buffer.writeBoolean(message.anchor != null);
		if (message.anchor != null) {
			buffer.writeDouble(message.anchor.f_82479_);
			buffer.writeDouble(message.anchor.f_82480_);
			buffer.writeDouble(message.anchor.f_82481_);
		}
	}

	public static TetherMessage decode(FriendlyByteBuf buffer) {
		int targetId = buffer.m_130242_();
		Vec3 anchor = buffer.readBoolean() ? new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
				: null;
		return new TetherMessage(targetId, anchor);
	}

	public static void handle(TetherMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Applied only on the client, on the main thread; ClientTether.set also resets the stored
		// rope length to -1.
		if (context.getDirection().getReceptionSide().isClient()) {
			context.enqueueWork(() -> ClientTether.set(message.targetId, message.anchor));
		}
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(TetherMessage.class, TetherMessage::encode, TetherMessage::decode,
				TetherMessage::handle);
	}
}
