package net.mcreator.bowbash.sword;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.item.MeleeWeaponItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Slam crits: a slam marks the player with the current game time, and a
 * critical-hit check within MARK_TICKS of that mark, with a sword-like weapon
 * in the main hand, is forced to crit.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class SlamCrit {

    private static final String SLAM_KEY = "bowbash_slam_tick";

    public static void mark(ServerPlayer player) {
        player.getPersistentData().m_128356_(SLAM_KEY, player.m_9236_().m_46467_());
    }

    /** How many ticks a slam mark stays valid. */
    private static final long MARK_TICKS = 5;

    /**
     * Consumes the slam mark; if it is fresh and the held item swings like a
     * sword, the hit becomes a crit dealing at least 1.5x damage.
     */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(SLAM_KEY)) return;
        long tick = data.m_128454_(SLAM_KEY);
        data.m_128473_(SLAM_KEY);
        if (player.m_9236_().m_46467_() - tick > MARK_TICKS) return;
        if (!SwingHits.swingsLikeSword(player.m_21205_())) {
            return;
        }
        event.setResult(Event.Result.ALLOW);
        if (event.getDamageModifier() < 1.5f) event.setDamageModifier(1.5f);
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record SlamMessage() {
        public static void encode(SlamMessage message, FriendlyByteBuf buffer) {}

        public static SlamMessage decode(FriendlyByteBuf buffer) {
            return new SlamMessage();
        }

        public static void handle(SlamMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // only a melee weapon in the main hand can mark a slam
                if (player != null && player.m_21205_().m_41720_() instanceof MeleeWeaponItem) {
                    mark(player);
                }
            });
            context.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SlamMessage.class, SlamMessage::encode, SlamMessage::decode, SlamMessage::handle);
        }
    }
}
