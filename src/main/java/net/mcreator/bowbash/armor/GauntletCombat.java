package net.mcreator.bowbash.armor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.dummy.TrainingDummy;
import net.mcreator.bowbash.dummy.WeaponChoices;
import net.mcreator.bowbash.skill.TreeEffects;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.sword.DualWield;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Gauntlet offense: punches and uppercuts, and grabbing, carrying and throwing mobs.
 *
 * <p>While an uppercut lands, {@link #uppercutBonus} is set, and {@link #onHurt} adds it to the
 * damage of the player's melee hit.
 *
 * <p>A carried entity is placed in front of the player each server tick with its AI switched off
 * and its fall distance zeroed. Thrown, it flies toward the block under the crosshair (or along the
 * look direction) and slams for damage when it hits something.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class GauntletCombat {
	// punch kinds sent by the client
	public static final byte PUNCH = 0;
	public static final byte UPPERCUT = 1;
	public static final byte HEAVY_UPPERCUT = 2;

	private static final double REACH_SLACK = 1.5;
	// small hop added on top of the target's upward motion
	private static final double UPPERCUT_LIFT = 0.10;
	private static final double HEAVY_LIFT = 0.75;
	private static final double HEAVY_BACK = 1.1;

	// set only while an uppercut's attack is being delivered; read by onHurt
	private static float uppercutBonus;

	public static boolean uppercutting() {
		return uppercutBonus > 0F;
	}

	public static boolean isGauntlet(ItemStack stack) {
		return Gauntlets.ITEMS.contains(stack.m_41720_());
	}

	private static boolean inReach(ServerPlayer player, Entity target) {
		// Squared distances are compared, so a reach of 3 allows 4.5 blocks, tested as 20.25.
		double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get()) + REACH_SLACK;
		return target != player && target.m_6084_() && target.m_9236_() == player.m_9236_()
				&& target.m_20191_().m_272282_(player.m_146892_()) <= reach * reach;
	}

	/**
	 * A gauntlet punch. An uppercut adds the tier's bonus damage and lifts the target; the heavy
	 * uppercut launches it away from the player instead.
	 */
	private static void punch(ServerPlayer player, int targetId, boolean offhand, byte kind) {
		if (!isGauntlet(offhand ? player.m_21206_() : player.m_21205_()))
			return;
		if (kind == HEAVY_UPPERCUT) {
			// server-authoritative: a client that claims the heavy on a gauntlet that never took it
			// gets the plain uppercut.
			ItemStack hand = offhand ? player.m_21206_() : player.m_21205_();
			if (!WeaponChoices.heavyUppercut(hand))
				kind = UPPERCUT;
		}
		Entity target = player.m_9236_().m_6815_(targetId);
		if (target == null || !inReach(player, target))
			return;
		// the attack uses the main hand, so an off-hand gauntlet is swapped in for the swing
		if (offhand)
			DualWield.swapHands(player);
		// The swap happens only after every early return, so those returns never leave the hands
		// swapped.
		try {
			// let the punch land regardless of recent hits
			target.f_19802_ = 0;
			// the bonus has to be set before the hit: onHurt reads it during the attack
			Gauntlets.Tier tier = Gauntlets.tierOf(player.m_21205_());
			// A null tier gives 0, which leaves uppercutting() false and onHurt adding nothing.
			uppercutBonus = kind == PUNCH || tier == null ? 0F : tier.uppercut;
			// The bonus reaches onHurt only because the hurt event fires inside this call on the
			// same thread, and the finally block clears it before any other player's attack.
			player.m_5706_(target);
			if (kind != PUNCH)
				TreeEffects.onUppercut(player, player.m_21205_());
			// hurtMarked makes the new velocity reach the clients
			if (kind != PUNCH && target instanceof LivingEntity living && living.m_6084_()) {
				Vec3 motion = living.m_20184_();
				if (kind == HEAVY_UPPERCUT) {
					Vec3 toward = new Vec3(living.m_20185_() - player.m_20185_(), 0, living.m_20189_() - player.m_20189_());
					// An offset under 0.001 blocks (squared below 1e-6) can't be normalized, so a
					// target straight above or below is pushed along a direction built from the
					// player's rotation.
					Vec3 direction = toward.m_82556_() < 1e-6
							? Vec3.m_82498_(0F, player.m_146908_())
							: toward.m_82541_();
					// knockback resistance damps the launch
					double knockbackResistance = Math.min(1.0, living.m_21133_(Attributes.f_22278_));
					// At a resistance of 0.4 the launch is 0.66 back and 0.45 up. At 1 or more it
					// is zero, and the clamp keeps it from reversing toward the player.
					living.m_20334_(direction.f_82479_ * HEAVY_BACK * (1 - knockbackResistance),
							HEAVY_LIFT * (1 - knockbackResistance), direction.f_82481_ * HEAVY_BACK * (1 - knockbackResistance));
					living.m_9236_().m_6263_(null, living.m_20185_(), living.m_20186_(), living.m_20189_(),
							BowbashSounds.HEAVY_UPPERCUT, SoundSource.PLAYERS, 1.0F,
							0.95F + living.m_217043_().m_188501_() * 0.1F);
				} else {
					// Downward motion is clamped to 0 first, so a falling target still rises: -0.3
					// becomes 0.10 and 0.2 becomes 0.30, with horizontal motion kept.
					living.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0) + UPPERCUT_LIFT, motion.f_82481_);
				}
				living.f_19864_ = true;
			}
		} finally {
			// always close the bonus window and swap back, even if the attack throws
			uppercutBonus = 0F;
			if (offhand)
				DualWield.swapHands(player);
		}
	}

	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		// only a player's direct melee hit gets the bonus
		if (uppercutBonus > 0F && event.getSource().m_276093_(DamageTypes.f_268464_)) {
			Entity d = event.getSource().m_7640_();
			if (d instanceof Player p && !p.m_9236_().m_5776_())
				event.setAmount(event.getAmount() + uppercutBonus);
		}
	}

	// === the carry ===

	private static final double HOLD_DISTANCE = 1.1; // gap in front of the eyes, plus half the target's width
	private static final long MAX_HOLD = 120; // 6 s
	private static final float MAX_WIDTH = 1.5F, MAX_HEIGHT = 3.0F;

	/** Held entities, keyed by the holding player's UUID. */
	private static final Map<UUID, Held> HELD = new HashMap<>();

	private record Held(LivingEntity entity, boolean hadNoAi, long since) {
	}

	public static boolean holding(Player player) {
		return HELD.containsKey(player.m_20148_());
	}

	/*
	 * Players, armor stands, training dummies and bosses can't be grabbed, nor anything wider or
	 * taller than the carry limits.
	 */
	public static boolean grabbable(LivingEntity e) {
		return !(e instanceof Player) && !(e instanceof net.minecraft.world.entity.decoration.ArmorStand)
				&& !(e instanceof TrainingDummy)
				&& !(e instanceof net.minecraft.world.entity.boss.wither.WitherBoss)
				&& !(e instanceof EnderDragon)
				&& e.m_20205_() <= MAX_WIDTH && e.m_20206_() <= MAX_HEIGHT;
	}

	@Nullable
	private static ItemStack grabbingGauntlet(Player player) {
		ItemStack mainHand = player.m_21205_();
		if (isGauntlet(mainHand))
			return mainHand;
		// A main-hand gauntlet wins. An off-hand one counts only when the main-hand stack passes
		// m_41619_, and null means no grab.
		return mainHand.m_41619_() && isGauntlet(player.m_21206_()) ? player.m_21206_() : null;
	}

	/**
	 * Grabs the target if a gauntlet with the grab choice is in hand, the player holds nothing yet
	 * and the target is in reach, grabbable and not held by someone else.
	 */
	private static void grab(ServerPlayer player, int targetId) {
		ItemStack gauntlet = grabbingGauntlet(player);
		if (gauntlet == null || !WeaponChoices.grab(gauntlet))
			return;
		// One carried entity per player, since HELD is keyed by the player's UUID.
		if (HELD.containsKey(player.m_20148_()))
			return;
		Entity e = player.m_9236_().m_6815_(targetId);
		// The scan over HELD keeps one entity from being carried by two players at once.
		if (!(e instanceof LivingEntity le) || !inReach(player, le) || !grabbable(le)
				|| HELD.values().stream().anyMatch(h -> h.entity == le))
			return;
		// hadNoAi keeps the mob's own flag, so release and server stop restore it rather than
		// switching AI back on for a mob that never had it.
		boolean hadNoAi = le instanceof Mob m && m.m_21525_();
		if (le instanceof Mob m)
			m.m_21557_(true);
		// a grabbed entity is no longer in flight
		THROWN.remove(le);
		HELD.put(player.m_20148_(), new Held(le, hadNoAi, player.m_9236_().m_46467_()));
		player.m_9236_().m_6263_(null, le.m_20185_(), le.m_20186_(), le.m_20189_(), net.minecraft.sounds.SoundEvents.f_11672_,
				SoundSource.PLAYERS, 1F, 0.8F);
	}

	/**
	 * @param thrown true to throw the held entity instead of dropping it
	 */
	private static void release(ServerPlayer player, boolean thrown) {
		Held held = HELD.remove(player.m_20148_());
		if (held == null)
			return;
		LivingEntity le = held.entity;
		// The AI flag is restored before the throw, so a thrown mob is no longer frozen while
		// airborne.
		if (le instanceof Mob m)
			m.m_21557_(held.hadNoAi);
		if (thrown && le.m_6084_()) {
			// aimed at a block within 8 blocks: fly straight at it; otherwise fling along the look
			// direction with some lift.
			Vec3 look = player.m_20154_();
			net.minecraft.world.phys.HitResult hit = player.m_19907_(SLAM_RANGE, 1F, false);
			// aim from the entity's hitbox center
			Vec3 center = le.m_20182_().m_82520_(0, le.m_20206_() / 2, 0);
			boolean aimed = hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK;
			// An aimed throw is normalized to 2 blocks per tick whatever the distance, while a
			// free throw looking level leaves at 2.6 forward and 0.45 up.
			Vec3 velocity = aimed ? hit.m_82450_().m_82546_(center).m_82541_().m_82490_(SLAM_SPEED)
					: look.m_82490_(FAR_SPEED).m_82520_(0, FAR_LIFT, 0);
			le.m_20256_(velocity);
			le.f_19864_ = true;
			le.f_19789_ = 0F;
			// the slam damage grows with the tier of the gauntlet still in hand
			ItemStack gauntlet = grabbingGauntlet(player);
			Gauntlets.Tier tier = gauntlet == null ? null : Gauntlets.tierOf(gauntlet);
			// Damage is 6 plus the tier's uppercut bonus, or 6 with no gauntlet left in hand. The
			// entry expires 40 ticks after launch, matching SLAM_WINDOW in onLivingTick. Free
			// throws are stored with slam false, so they never deal damage and only time out.
			THROWN.put(le, new Thrown(player, aimed, SLAM_DAMAGE + (tier == null ? 0F : tier.uppercut),
					player.m_9236_().m_46467_() + SLAM_WINDOW));
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12314_,
					SoundSource.PLAYERS, 1F, 0.7F);
		}
	}

	/** A thrown entity in flight: its thrower, whether it slams on impact, the damage and the tick it expires. */
	private record Thrown(ServerPlayer thrower, boolean slam, float damage, long until) {
	}

	private static final float SLAM_DAMAGE = 6F;
	private static final long SLAM_WINDOW = 40;
	/**
	 * Weak keys let an entity no longer referenced elsewhere drop out without an explicit remove.
	 */
	private static final Map<LivingEntity, Thrown> THROWN = new WeakHashMap<>();

	private static final double SLAM_RANGE = 8, SLAM_SPEED = 2, FAR_SPEED = 2.6, FAR_LIFT = 0.45;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase on the server moves the carried entity, once per tick.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		Held held = HELD.get(player.m_20148_());
		if (held == null)
			return;
		LivingEntity le = held.entity;
		ItemStack gauntlet = grabbingGauntlet(player);
		// the hold breaks on death, a change of level, losing the gauntlet or timing out
		if (le.m_6084_() && le.m_9236_() == player.m_9236_() && player.m_6084_() && gauntlet != null && WeaponChoices.grab(gauntlet)
				&& player.m_9236_().m_46467_() - held.since <= MAX_HOLD) {
			Vec3 look = player.m_20154_();
			// The target's center sits HOLD_DISTANCE plus half its width ahead of the eyes, so a
			// 0.6-wide mob is held 1.4 blocks out and lowered by half its height.
			Vec3 hold = player.m_146892_().m_82549_(look.m_82490_(HOLD_DISTANCE + le.m_20205_() / 2));
			le.m_6021_(hold.f_82479_, hold.f_82480_ - le.m_20206_() / 2, hold.f_82481_);
			// Motion is zeroed each tick so the carried entity doesn't drift or build speed
			// between repositionings.
			le.m_20256_(Vec3.f_82478_);
			le.f_19789_ = 0F;
			return;
		}
		release(player, false);
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity le = event.getEntity();
		// The isEmpty test keeps this per-entity tick cheap while nothing is in flight.
		if (le.m_9236_().m_5776_() || THROWN.isEmpty())
			return;
		Thrown t = THROWN.get(le);
		if (t == null)
			return;
		long now = le.m_9236_().m_46467_();
		// Expiry is tested first, so a collision after tick until never slams and the entry is
		// simply dropped.
		if (now > t.until || !le.m_6084_()) {
			THROWN.remove(le);
			return;
		}
		// an aimed throw slams on its first collision after the launch tick
		if (t.slam && now >= t.until - SLAM_WINDOW + 1 && (le.f_19862_ || le.f_19863_)) {
			THROWN.remove(le);
			// Cleared so the slam lands even if the entity was hurt moments before.
			le.f_19802_ = 0;
			le.m_6469_(t.thrower.m_269291_().m_269075_(t.thrower), t.damage);
			le.m_9236_().m_6263_(null, le.m_20185_(), le.m_20186_(), le.m_20189_(), BowbashSounds.GRAB_SLAM, SoundSource.PLAYERS,
					1.2F, 0.9F + le.m_217043_().m_188501_() * 0.1F);
			le.m_9236_().m_6263_(null, le.m_20185_(), le.m_20186_(), le.m_20189_(), BowbashSounds.GRAB_SLAM_WALL,
					SoundSource.PLAYERS, 1F, 0.9F + le.m_217043_().m_188501_() * 0.1F);
			if (le.m_9236_() instanceof ServerLevel sl)
				sl.m_8767_(ParticleTypes.f_123797_, le.m_20185_(), le.m_20186_() + le.m_20206_() / 2, le.m_20189_(), 16, 0.3, 0.3, 0.3, 0.3);
			// A throw moving 2 per tick keeps 0.4.
			le.m_20256_(le.m_20184_().m_82490_(0.2)); // most of the momentum dies on impact
			le.f_19864_ = true;
		}
	}

	/** Restores the AI of held mobs and forgets all carry and throw state when the server stops. */
	@SubscribeEvent
	public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
		// The maps are static and outlive a server in the same process, so held mobs get their AI
		// flag back and all state is dropped here.
		for (Held held : HELD.values()) {
			if (held.entity instanceof Mob m)
				m.m_21557_(held.hadNoAi);
		}
		HELD.clear();
		THROWN.clear();
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Logging out drops the carried entity and restores its AI flag, so no entry stays keyed
		// to a player who is gone.
		if (event.getEntity() instanceof ServerPlayer p)
			release(p, false);
	}

	// === network messages ===

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record GauntletPunchMessage(int targetId, boolean offhand, byte kind) {
		public static void encode(GauntletPunchMessage m, FriendlyByteBuf buf) {
			// Field order here must match decode.
			buf.m_130130_(m.targetId);
			buf.writeBoolean(m.offhand);
			buf.writeByte(m.kind);
		}

		public static GauntletPunchMessage decode(FriendlyByteBuf buf) {
			return new GauntletPunchMessage(buf.m_130242_(), buf.readBoolean(), buf.readByte());
		}

		public static void handle(GauntletPunchMessage m, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context c = ctx.get();
			// enqueueWork runs the handler on the server thread, where the static maps and
			// uppercutBonus are read and written.
			c.enqueueWork(() -> {
				ServerPlayer p = c.getSender();
				if (p != null && p.m_6084_() && !p.m_5833_())
					punch(p, m.targetId, m.offhand, m.kind);
			});
			c.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent e) {
			BowbashMod.addNetworkMessage(GauntletPunchMessage.class, GauntletPunchMessage::encode,
					GauntletPunchMessage::decode, GauntletPunchMessage::handle);
		}
	}

	/**
	 * Grab and release. {@code targetId} >= 0 grabs; -1 releases by throw, -2 drops.
	 */
	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public record GauntletGrabMessage(int targetId) {
		public static final int THROW = -1, DROP = -2;

		public static void encode(GauntletGrabMessage m, FriendlyByteBuf buf) {
			buf.m_130130_(m.targetId);
		}

		public static GauntletGrabMessage decode(FriendlyByteBuf buf) {
			return new GauntletGrabMessage(buf.m_130242_());
		}

		public static void handle(GauntletGrabMessage m, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context c = ctx.get();
			c.enqueueWork(() -> {
				ServerPlayer p = c.getSender();
				if (p == null)
					return;
				if (m.targetId >= 0) {
					if (p.m_6084_() && !p.m_5833_())
						grab(p, m.targetId);
				} else {
					// Any negative id other than THROW drops, and release runs whatever the
					// player's state, so a carry can always be ended.
					release(p, m.targetId == THROW);
				}
			});
			c.setPacketHandled(true);
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent e) {
			BowbashMod.addNetworkMessage(GauntletGrabMessage.class, GauntletGrabMessage::encode,
					GauntletGrabMessage::decode, GauntletGrabMessage::handle);
		}
	}

}
