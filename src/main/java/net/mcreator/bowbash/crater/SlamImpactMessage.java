package net.mcreator.bowbash.crater;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.sword.DualWield;
import net.mcreator.bowbash.sword.SwingHits;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: a slam hit a surface — carve a crack at the client's
 * impact point.
 *
 * <p>The server re-checks instead of trusting the client: the player is
 * alive, can slam (two-handed or dual wielding), holds a sword-like item,
 * and the impact point is within {@link #MAX_DISTANCE} of the player.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public record SlamImpactMessage(double x, double y, double z) {

	/** Furthest the reported impact point may be from the player. */
	private static final double MAX_DISTANCE = 5.0;

	/**
	 * Write order must match decode: three doubles, 24 bytes.
	 */
	public static void encode(SlamImpactMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.x);
		buffer.writeDouble(message.y);
		buffer.writeDouble(message.z);
	}

	public static SlamImpactMessage decode(FriendlyByteBuf buffer) {
		return new SlamImpactMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
	}

	public static void handle(SlamImpactMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// Without a sending player the packet is dropped.
			ServerPlayer player = context.getSender();
			if (player == null)
				return;
			Vec3 point = new Vec3(message.x, message.y, message.z);
			// Either two-handed slamming or dual wielding qualifies.
			boolean canSlam = SwingHits.slamTwoHanded(player) || DualWield.isDualWielding(player);
			if (player.m_6084_()
					&& canSlam && SwingHits.swingsLikeSword(player.m_21205_())
					&& point.m_82557_(player.m_20182_()) <= MAX_DISTANCE * MAX_DISTANCE) {
				// The player's m_146908_ value becomes the crack's yaw.
				Craters.spawn(player, point, Craters.SLAM_SIZE, BowbashSounds.SLAM,
						Craters.CRACK, player.m_146908_());
			}
		});
		// Marked handled even when the checks reject it; a rejected slam simply does nothing.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		BowbashMod.addNetworkMessage(SlamImpactMessage.class,
				SlamImpactMessage::encode, SlamImpactMessage::decode,
				SlamImpactMessage::handle);
	}
}
