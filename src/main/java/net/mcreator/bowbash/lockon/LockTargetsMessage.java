/*
 * Carries a client's lock list to the server as a var-int count followed by each target's
 * encoding. On the server, handle replaces the sender's locks through LockOnServer.setLocks, which
 * checks every target again. The message is registered during common setup.
 */
package net.mcreator.bowbash.lockon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Client-to-server replacement of the sender's lock set. */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record LockTargetsMessage(List<LockTarget> targets) {
    public static void encode(LockTargetsMessage message, FriendlyByteBuf buf) {
        buf.m_130130_(message.targets.size());
        for (LockTarget target : message.targets) {
            target.write(buf);
        }
    }

    public static LockTargetsMessage decode(FriendlyByteBuf buf) {
        // Reads at most MAX_LOCKS entries, e.g. a sent count of 10 gives 7 targets.
        int count = Math.min(buf.m_130242_(), LockOnServer.MAX_LOCKS);
        List<LockTarget> targets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            targets.add(LockTarget.read(buf));
        }
        return new LockTargetsMessage(targets);
    }

    public static void handle(LockTargetsMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            // The update runs through enqueueWork rather than directly here; packets without a
            // sender are ignored.
            context.enqueueWork(() -> LockOnServer.setLocks(player, message.targets));
        }
        // Marked handled whether or not a sender was present.
        context.setPacketHandled(true);
    }

    @SubscribeEvent
    public static void registerMessage(FMLCommonSetupEvent event) {
        BowbashMod.addNetworkMessage(
                LockTargetsMessage.class, LockTargetsMessage::encode, LockTargetsMessage::decode, LockTargetsMessage::handle);
    }
}
