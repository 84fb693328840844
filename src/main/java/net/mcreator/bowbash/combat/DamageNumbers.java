package net.mcreator.bowbash.combat;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.client.DamageNumbersClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Floating damage numbers over mobs.
 *
 * <p>Every damaging hit by a living attacker on another living entity spawns
 * a number at the victim's head, flagged as critical when a crit landed on
 * the victim in the same tick.
 *
 * <p>Crits are stamped onto the target by {@link CriticalHitEvent} and
 * confirmed in the lowest-priority {@link LivingDamageEvent}, after every
 * other handler has adjusted the amount.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class DamageNumbers {

	/** Stamped onto a mob when a crit lands: which tick it landed on. */
	private static final String CRIT_KEY = "bowbash_crit_tick";

	/**
	 * Holder for static event handlers only; never instantiated.
	 */
	private DamageNumbers() {}

	// Stamp the tick a crit lands on its target.
	@SubscribeEvent
	public static void onCrit(CriticalHitEvent event) {
		// Stamps when vanilla marked the hit critical or another handler forced ALLOW. The stamp
		// is overwritten and never cleared, so an old one simply stops matching once the tick
		// moves on.
		if (event.getTarget() instanceof LivingEntity living
				&& (event.isVanillaCritical() || event.getResult() == Event.Result.ALLOW)) {
			living.getPersistentData().m_128356_(CRIT_KEY, living.m_9236_().m_46467_());
		}
	}

	/**
	 * LOWEST so the number shown is the amount left after every other handler.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamage(LivingDamageEvent event) {
		LivingEntity target = event.getEntity();
		// Zero or negative amounts spawn nothing.
		if (event.isCanceled() || event.getAmount() <= 0 || target.m_9236_().m_5776_())
			return;
		Entity attacker = event.getSource().m_7639_();
		// Hits with no living source and self-inflicted hits show no number.
		if (!(attacker instanceof LivingEntity) || attacker == target)
			return;
		// A crit stamped on this same tick marks this hit as critical.
		boolean crit = target.getPersistentData().m_128454_(CRIT_KEY)
				== target.m_9236_().m_46467_();
		// The message carries absolute coordinates, not an entity id, so the number stays where it
		// spawned even if the victim dies or moves.
		NumberMessage message = new NumberMessage(
				target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_(),
				event.getAmount(), crit);
		// A player attacker gets the number on its own client only; for
		// other attackers everyone tracking the victim sees it.
		if (attacker instanceof ServerPlayer player) {
			BowbashMod.PACKET_HANDLER.send(
					PacketDistributor.PLAYER.with(() -> player), message);
		} else {
			BowbashMod.PACKET_HANDLER.send(
					PacketDistributor.TRACKING_ENTITY.with(() -> target), message);
		}
	}

	/** Server -> client(s): spawn one number at the absolute position. */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record NumberMessage(double x, double y, double z, float amount, boolean crit) {
		/**
		 * Write order must match decode exactly: three doubles, a float and a boolean, 24 + 4 + 1
		 * = 29 bytes.
		 */
		public static void encode(NumberMessage message, FriendlyByteBuf buffer) {
			buffer.writeDouble(message.x);
			buffer.writeDouble(message.y);
			buffer.writeDouble(message.z);
			buffer.writeFloat(message.amount);
			buffer.writeBoolean(message.crit);
		}

		public static NumberMessage decode(FriendlyByteBuf buffer) {
			return new NumberMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
					buffer.readFloat(), buffer.readBoolean());
		}

		public static void handle(NumberMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// Queued onto the main thread; DistExecutor keeps the client-only class from being
			// touched on a dedicated server.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
					DamageNumbersClient.add(message.x, message.y, message.z, message.amount, message.crit)));
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(NumberMessage.class, NumberMessage::encode,
					NumberMessage::decode, NumberMessage::handle);
		}
	}
}
