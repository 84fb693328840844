package net.mcreator.bowbash.skill;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.client.DashAnimation;
import net.mcreator.bowbash.dash.BowDash;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Passive chance to sidestep an incoming attack.
 *
 * <p>
 * Hooks {@link LivingAttackEvent} (cancelable) for attacks not made by a projectile and {@link ProjectileImpactEvent}
 * (cancelable) for projectiles that actually hit the player.
 *
 * <p>
 * The dodge direction comes from the threat's position relative to the player's facing: a threat on one side sends the
 * player the other way.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
@SuppressWarnings("removal")
public final class AutoDodge {
	private AutoDodge() {
	}

	// Per SIDESTEP stack — passive auto-dodge chance
	private static final float SIDESTEP = 0.10f;

	// Per SLIP_AWAY stack — added to SIDESTEP for total chance
	private static final float SLIP_AWAY = 0.0375f;

	// Caps so armor focus can't fully cancel incoming damage
	private static final float SIDESTEP_MAX = 0.40f;
	private static final float SLIP_AWAY_MAX = 0.15f;
	private static final float MAX_CHANCE = 0.40f;

	/**
	 * Attacks not delivered by a projectile. Cancelling skips the damage entirely.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onAttack(LivingAttackEvent event) {
		// Only the server-side player rolls; the client never does.
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// Projectile attacks are handled by onProjectile below — at impact time, so misses never proc
		if (event.getSource().getDirectEntity() instanceof Projectile)
			return;
		Entity attacker = event.getSource().getEntity();
		// With no attacker the damage comes from the world, such as a fall or fire, and is never
		// dodged. Damage that bypasses invulnerability is not dodged either.
		if (attacker == null || attacker == player || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY))
			return;
		// Cancelling the attack event stops the hit before any hurt handler runs.
		if (tryDodge(player, attacker))
			event.setCanceled(true);
	}

	/**
	 * Projectiles with an owner other than the player. Fires only on an actual entity hit, so a miss never procs.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onProjectile(ProjectileImpactEvent event) {
		if (!(event.getRayTraceResult() instanceof EntityHitResult hit))
			return;
		if (!(hit.getEntity() instanceof ServerPlayer player))
			return;
		Projectile projectile = event.getProjectile();
		Entity shooter = projectile.getOwner();
		// Projectiles with no owner, such as arrows from a dispenser, are never dodged.
		if (shooter == null || shooter == player)
			return;
		if (tryDodge(player, projectile))
			event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
	}

	/**
	 * Single source of truth for the proc — used by both melee and ranged paths so the chance roll, duration, and direction-pick don't drift between them.
	 */
	private static boolean tryDodge(ServerPlayer player, Entity threat) {
		if (!Features.on(Features.Feature.AUTO_DODGE)) return false;
		// No dodge in creative, nor while a dash's immunity is still running.
		if (player.isCreative() || BowDash.immune(player))
			return false;

		// Each stat is capped on its own, then the sum. SIDESTEP_MAX equals MAX_CHANCE, so Slip
		// away only adds while Sidestep gives less than 0.40. Two of each give 0.20 + 0.075 =
		// 0.275; four of each give min(0.40, 0.55) = 0.40.
		float chance = Math.min(MAX_CHANCE,
				Math.min(SIDESTEP_MAX, SIDESTEP * ArmorEffects.worn(player, SkillTree.Upgrade.SIDESTEP))
				+ Math.min(SLIP_AWAY_MAX, SLIP_AWAY * ArmorEffects.worn(player, SkillTree.Upgrade.SLIP_AWAY)));
		if (chance <= 0 || player.getRandom().nextFloat() >= chance)
			return false;

		Vec3 toThreat = threat.position().subtract(player.position());
		float yawRad = player.getYRot() * ((float) Math.PI / 180f);
		// Right-hand vector of the facing, where yaw 0 faces +Z. At yaw 0 it is (-1, 0).
		double rightX = -Mth.cos(yawRad);
		double rightZ = -Mth.sin(yawRad);
		// A positive dot product puts the threat on the right. A threat exactly ahead or behind
		// gives 0, so the dodge goes right.
		boolean fromRight = toThreat.x * rightX + toThreat.z * rightZ > 0;
		BowDash.Direction dir = fromRight ? BowDash.Direction.LEFT : BowDash.Direction.RIGHT;

		// Grant the dodge's immunity, play the dash sound and let the client animate the sidestep.
		BowDash.grantImmunity(player, BowDash.AUTO_DODGE.immunityTicks());
		// A null player makes the sound play for everyone nearby, the dodging player included.
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(), BowbashSounds.DASH, SoundSource.PLAYERS, 0.8f, 1.05f);
		// The direction travels as an ordinal, so server and client need the same Direction order.
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new DodgeMessage(dir.ordinal()));
		return true;
	}

	/**
	 * This is on the mod bus because FMLCommonSetupEvent is fired there.
	 */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record DodgeMessage(int direction) {
		public static void encode(DodgeMessage msg, FriendlyByteBuf buf) {
			buf.writeVarInt(msg.direction);
		}

		public static DodgeMessage decode(FriendlyByteBuf buf) {
			return new DodgeMessage(buf.readVarInt());
		}

		public static void handle(DodgeMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			// enqueueWork moves the work onto the main thread. DistExecutor keeps the client-only
			// animation class from loading on a dedicated server.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
					DashAnimation.autoDodge(msg.direction)));
			context.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			BowbashMod.addNetworkMessage(DodgeMessage.class, DodgeMessage::encode, DodgeMessage::decode, DodgeMessage::handle);
		}
	}
}
