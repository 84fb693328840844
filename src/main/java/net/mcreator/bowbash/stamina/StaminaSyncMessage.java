package net.mcreator.bowbash.stamina;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C mirror of the authoritative stamina values, driving the HUD bar. The server sends this whenever
 * stamina changes via {@link Stamina#set} and on login, respawn and dimension change; the client stores
 * it in {@link ClientStamina}.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record StaminaSyncMessage(float stamina, float max) {

    public static void encode(StaminaSyncMessage msg, FriendlyByteBuf buf) {
        // Write order must match decode: stamina, then max.
        buf.writeFloat(msg.stamina);
        buf.writeFloat(msg.max);
    }

    public static StaminaSyncMessage decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so stamina is read before max.
        return new StaminaSyncMessage(buf.readFloat(), buf.readFloat());
    }

    public static void handle(StaminaSyncMessage msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // A copy arriving on the server side is ignored but still marked handled.
        if (context.getDirection().getReceptionSide().isClient()) {
            // Deferred to the main thread so the client values are not changed from the network
            // thread.
            context.enqueueWork(() -> ClientStamina.set(msg.stamina, msg.max));
        }
        context.setPacketHandled(true);
    }

    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        // Registered during common setup so both sides know the message format.
        BowbashMod.addNetworkMessage(StaminaSyncMessage.class, StaminaSyncMessage::encode,
                StaminaSyncMessage::decode, StaminaSyncMessage::handle);
    }
}
