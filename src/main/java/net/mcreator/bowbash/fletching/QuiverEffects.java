package net.mcreator.bowbash.fletching;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.rope.Tether;
import net.mcreator.bowbash.skill.SurgeEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Quiver effects, taken from the quiver in the bow's quiver slot and stamped
 * on each loosed shaft:
 *
 * <pre>
 *   NONE       no quiver
 *   PLAIN/BIG  no effect
 *   FIRE       the shaft is set on fire
 *   ICE        target takes Slowness
 *   LIGHT/DARK more damage vs undead, less vs the rest (DARK the reverse)
 *   TROPICAL   the shaft speeds up while in water
 *   GRAPPLE    pulls nearby drops and experience to the shooter and sends kill
 *              drops to their inventory; a full charge tethers the victim or
 *              anchors the rope on a block
 *   GHOST      passes through blocks; a full charge homes on enemies ahead
 *   LIGHTNING  chains lightning from the target
 *   ECHO       blasts where it first hits
 * </pre>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class QuiverEffects {
	/**
	 * These keys live on the shaft's persistent data. The effect is stored as the enum constant's
	 * name, so the tag outlasts the bow that fired it.
	 */
	private static final String EFFECT_KEY = "bowbash_quiver_effect";
	private static final String GRAPPLE_ROPE_KEY = "bowbash_grapple_rope";
	/**
	 * This key is written on the victim, not the shaft. It carries the shooter's id from onDrops
	 * to onExperienceDrop.
	 */
	private static final String GRAPPLE_KILL_KEY = "bowbash_grapple_kill";

	/** How far a grapple shaft drags in drops and experience. */
	private static final double GRAPPLE_PULL_RADIUS = 6.0;
	private static final double AIR_DRAG = 0.99;
	private static final double WATER_DRAG = 0.60;

	private static final String GHOST_HOMING_KEY = "bowbash_ghost_homing";

	/**
	 * Seeking looks in a box grown this far each way around the shaft, and only enemies ahead of
	 * the shaft count.
	 */
	private static final double GHOST_SEEK_RANGE = 16.0;
	/** How hard a seeking shaft turns onto its target, per tick. */
	private static final double GHOST_TURN = 0.25;
	/** Ticks before a ghost shaft is discarded. */
	private static final int GHOST_LIFETIME = 120;

	// Lightning.
	private static final int LIGHTNING_JUMPS = 5;
	/** Share of the hit's damage passed on to the chain. */
	private static final float LIGHTNING_SHARE = 0.4f;

	/**
	 * Example: a base damage of 2.0 at speed 3.0 gives 2.0 * 3.0 * 0.5 = 3.0, and the result is
	 * never below 2.
	 */
	private static final float ECHO_SHARE = 0.5f;

	/** The effect a quiver gives its shafts. */
	public enum QuiverType {
		/**
		 * Shafts store these names as text. If a constant is renamed, shafts already in flight
		 * read as NONE.
		 */
		NONE, PLAIN, BIG, FIRE, ICE, LIGHT, DARK, GRAPPLE, TROPICAL, GHOST, LIGHTNING, ECHO
	}

	private static final String ECHOED_KEY = "bowbash_echoed";


	/**
	 * The first match wins. Any quiver not listed here counts as PLAIN, so a new quiver item has
	 * no effect until it is added.
	 */
	public static QuiverType type(ItemStack bow) {
		ItemStack quiver = BowUpgrades.quiver(bow);
		if (quiver.m_41619_()) {
			return QuiverType.NONE;
		}
		if (quiver.m_150930_(BowbashModItems.FIRE_QUIVER.get())) {
			return QuiverType.FIRE;
		}
		if (quiver.m_150930_(NewQuivers.GHOST.get())) {
			return QuiverType.GHOST;
		}
		if (quiver.m_150930_(NewQuivers.LIGHTNING.get())) {
			return QuiverType.LIGHTNING;
		}
		if (quiver.m_150930_(NewQuivers.ECHO.get())) {
			return QuiverType.ECHO;
		}
		if (quiver.m_150930_(BowbashModItems.ICE_QUIVER.get())) {
			return QuiverType.ICE;
		}
		if (quiver.m_150930_(BowbashModItems.LIGHT_QUIVER.get())) {
			return QuiverType.LIGHT;
		}
		if (quiver.m_150930_(BowbashModItems.DARK_QUIVER.get())) {
			return QuiverType.DARK;
		}
		if (quiver.m_150930_(BowbashModItems.GRAPPLE_QUIVER.get())) {
			return QuiverType.GRAPPLE;
		}
		if (quiver.m_150930_(BowbashModItems.TROPICAL_QUIVER.get())) {
			return QuiverType.TROPICAL;
		}
		if (quiver.m_150930_(BowbashModItems.BIG_QUIVER.get())) {
			return QuiverType.BIG;
		}
		return QuiverType.PLAIN;
	}

	/** Stamps the loosed shaft with the quiver's effect so it keeps it after the bow
	 * is released.
	 * @param fullCharge whether the shot was fully charged (ghost shafts home,
	 *                   grapple shafts become ropes) */
	public static void tagShot(AbstractArrow arrow, ItemStack bow, boolean fullCharge) {
		// With the feature off, no shaft is tagged and every handler treats it as NONE.
		if (!Features.on(Features.Feature.QUIVER_EFFECTS)) {
			return;
		}
		QuiverType type = type(bow);
		switch (type) {
			// FIRE stores no tag, so the hurt and impact handlers see it as NONE.
			case FIRE -> arrow.m_20254_(100);
			case ICE, LIGHT, DARK, TROPICAL, LIGHTNING, ECHO -> arrow.getPersistentData()
					.m_128359_(EFFECT_KEY, type.name());
			case GHOST -> {
				arrow.getPersistentData().m_128359_(EFFECT_KEY, type.name());
				arrow.getPersistentData().m_128379_(GHOST_HOMING_KEY, fullCharge);
			}
			case GRAPPLE -> {
				arrow.getPersistentData().m_128359_(EFFECT_KEY, type.name());
				arrow.getPersistentData().m_128379_(GRAPPLE_ROPE_KEY, fullCharge);
			}
			case NONE, PLAIN, BIG -> {
			}
		}
	}

	/** A grapple shaft is a rope if it was loosed with a full charge. */
	public static boolean isGrappleRope(AbstractArrow arrow) {
		return effectOf(arrow) == QuiverType.GRAPPLE && arrow.getPersistentData().m_128471_(GRAPPLE_ROPE_KEY);
	}

	/**
	 * A missing or unknown name reads as NONE instead of throwing.
	 */
	private static QuiverType effectOf(AbstractArrow arrow) {
		String tag = arrow.getPersistentData().m_128461_(EFFECT_KEY);
		if (tag.isEmpty()) {
			return QuiverType.NONE;
		}
		try {
			return QuiverType.valueOf(tag);
		} catch (IllegalArgumentException e) {
			return QuiverType.NONE;
		}
	}

	// --- the server effects ---

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onHurt(LivingHurtEvent event) {
		// Only arrow damage on the server side is handled, which also makes the ServerLevel casts
		// below hold. LOW priority runs after normal handlers, so LIGHT and DARK scale whatever
		// amount those left.
		if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_()) {
			return;
		}
		LivingEntity target = event.getEntity();
		boolean undead = target.m_6336_() == MobType.f_21641_;
		switch (effectOf(arrow)) {
			case ICE -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
			// Example: a 10 hit does 14 to undead and 9 to others. DARK turns it into 6.5 and
			// 12.5.
			case LIGHT -> event.setAmount(event.getAmount() * (undead ? 1.4f : 0.9f));
			case DARK -> event.setAmount(event.getAmount() * (undead ? 0.65f : 1.25f));
			// The chain carries 40% of the hit with a floor of 2. A 10 hit chains 4, and a 3 hit
			// chains 2 rather than 1.2.
			case LIGHTNING -> SurgeEffects.chainLightning((ServerLevel) arrow.m_9236_(), target,
					arrow.m_19749_(), Math.max(2.0f, event.getAmount() * LIGHTNING_SHARE), LIGHTNING_JUMPS);
			case GRAPPLE -> {
				// Only a rope shaft tethers, only for a server player, and never to the shooter.
				if (isGrappleRope(arrow) && arrow.m_19749_() instanceof ServerPlayer owner && target != owner) {
					Tether.attach(owner, target);
				}
			}
			default -> {
			}
		}
	}

	/** A grapple kill drops straight into the shooter's inventory. */
	@SubscribeEvent
	public static void onDrops(LivingDropsEvent event) {
		if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow)
				|| effectOf(arrow) != QuiverType.GRAPPLE) {
			return;
		}
		if (!(arrow.m_19749_() instanceof ServerPlayer player)) {
			return;
		}
		for (ItemEntity drop : event.getDrops()) {
			player.m_150109_().m_150079_(drop.m_32055_());
		}
		// Clearing the list stops the same items from also spawning in the world.
		event.getDrops().clear();
		// Remember the shooter so the experience drop can go to them too.
		event.getEntity().getPersistentData().m_128362_(GRAPPLE_KILL_KEY, player.m_20148_());
	}

	@SubscribeEvent
	public static void onExperienceDrop(LivingExperienceDropEvent event) {
		LivingEntity entity = event.getEntity();
		// Only kills marked by onDrops are handled. With no experience there is nothing to
		// redirect.
		if (!entity.getPersistentData().m_128403_(GRAPPLE_KILL_KEY) || event.getDroppedExperience() <= 0) {
			return;
		}
		// The shooter is looked up in the victim's level. If they are absent or dead, experience
		// drops normally.
		Player player = entity.m_9236_().m_46003_(entity.getPersistentData().m_128342_(GRAPPLE_KILL_KEY));
		if (!(player instanceof ServerPlayer sp) || !sp.m_6084_()) {
			return;
		}
		sp.m_6756_(event.getDroppedExperience());
		sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
				SoundEvents.f_11871_, SoundSource.PLAYERS, 0.1f,
				0.55f + sp.m_217043_().m_188501_() * 0.7f);
		// Zeroing the drop keeps orbs from spawning on top of the direct grant.
		event.setDroppedExperience(0);
	}

	/** An echo shaft sets off one blast where it first hits a block or entity. */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onEchoImpact(ProjectileImpactEvent event) {
		if (!(event.getProjectile() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_()) {
			return;
		}
		if (effectOf(arrow) != QuiverType.ECHO || event.getRayTraceResult().m_6662_() == HitResult.Type.MISS
				|| arrow.getPersistentData().m_128471_(ECHOED_KEY)) {
			return;
		}
		// The flag is set before the blast, so repeat impact events from the same shaft blast only
		// once.
		arrow.getPersistentData().m_128379_(ECHOED_KEY, true);
		// The blast scales with the shot's base damage and speed.
		float echoDamage = (float) (arrow.m_36789_() * arrow.m_20184_().m_82553_() * ECHO_SHARE);
		SurgeEffects.echoBlast((ServerLevel) arrow.m_9236_(), event.getRayTraceResult().m_82450_(),
				arrow.m_19749_(), Math.max(2.0f, echoDamage));
	}

	@SubscribeEvent
	public static void onImpact(ProjectileImpactEvent event) {
		if (!(event.getProjectile() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_()
				|| effectOf(arrow) != QuiverType.GRAPPLE || !(arrow.m_19749_() instanceof ServerPlayer shooter)
				|| event.getRayTraceResult().m_6662_() == HitResult.Type.MISS) {
			return;
		}
		Vec3 hit = event.getRayTraceResult().m_82450_();
		// A rope never pulls loot, even when it hits an entity and does not anchor.
		if (isGrappleRope(arrow)) {
			// Only a block hit in the shooter's own level anchors the rope.
			if (event.getRayTraceResult() instanceof BlockHitResult && shooter.m_9236_() == arrow.m_9236_()) {
				Tether.anchor(shooter, hit);
			}
			return;
		}
		pullLoot(shooter, (ServerLevel) arrow.m_9236_(), hit);
	}

	/** Drops near the hit go straight into the shooter's inventory; orbs are
	 * moved onto the shooter so the vanilla pickup collects them. */
	private static void pullLoot(ServerPlayer player, ServerLevel level, Vec3 hit) {
		// The zone is a cube, 12 blocks across, so its corners reach about 10.4 blocks from the
		// hit.
		AABB zone = new AABB(hit, hit).m_82400_(GRAPPLE_PULL_RADIUS);
		boolean gathered = false;
		for (ItemEntity item : level.m_6443_(ItemEntity.class, zone, Entity::m_6084_)) {
			// The shooter gets a copy of the stack, and the dropped entity is removed.
			player.m_150109_().m_150079_(item.m_32055_().m_41777_());
			item.m_146870_();
			gathered = true;
		}
		for (ExperienceOrb orb : level.m_6443_(ExperienceOrb.class, zone, Entity::m_6084_)) {
			orb.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
			// The loop ends once the orb is gone. The cap of 1000 stops a hang if it never goes.
			for (int tick = 0; orb.m_6084_() && tick < 1000; tick++) {
				player.f_36101_ = 0; // defeat the collection cooldown
				orb.m_6123_(player);
			}
		}
		// The sound plays only when items were gathered, not for orbs alone.
		if (gathered) {
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4f, 1.4f + player.m_217043_().m_188501_() * 0.4f);
		}
	}

	/** Each server tick: updates ghost shafts and speeds up TROPICAL shafts that
	 * are in water. */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
			ghostTick(level);
			// The speed is multiplied by 1.65 every tick in water, so it compounds to about 4.5
			// times after three ticks.
			level.m_143280_(EntityTypeTest.m_156916_(AbstractArrow.class),
					arrow -> arrow.m_20069_() && effectOf(arrow) == QuiverType.TROPICAL).forEach(arrow -> {
						Vec3 v = arrow.m_20184_();
						if (v.m_82556_() < 0.01) {
							return;
						}
						arrow.m_20256_(v.m_82490_(1.6500000000000001));
						arrow.f_19812_ = true;
					});
		}
	}

	// --- ghost shafts: pass through blocks, home on enemies ahead, expire ---

	private static void ghostTick(ServerLevel level) {
		for (AbstractArrow arrow : level.m_143280_(EntityTypeTest.m_156916_(AbstractArrow.class),
				a -> effectOf(a) == QuiverType.GHOST)) {
			// Lifetime is checked first, so an expired shaft is removed even inside a wall.
			if (arrow.f_19797_ > GHOST_LIFETIME) {
				arrow.m_146870_();
				continue;
			}
			Vec3 v = arrow.m_20184_();
			boolean wall = false;
			// Sample the path of the next tick; any solid block on it lets the
			// shaft pass through without physics.
			int steps = Math.max(1, (int) Math.ceil(v.m_82553_() * 2));
			for (int i = 0; i <= steps && !wall; i++) {
				BlockPos p = BlockPos.m_274446_(arrow.m_20182_().m_82549_(v.m_82490_((double) i / steps)));
				wall = !level.m_8055_(p).m_60812_(level, p).m_83281_();
			}
			// The wall result is set afresh each tick, so it clears once the path is open.
			arrow.m_36790_(wall);

			// Only shafts loosed with a full charge home.
			if (!arrow.getPersistentData().m_128471_(GHOST_HOMING_KEY) || v.m_82556_() <= 0.01) {
				continue;
			}
			Vec3 fwd = v.m_82541_();
			// This picks the nearest live Enemy that is not the shooter and lies ahead, meaning
			// its offset has a positive dot product with the heading.
			LivingEntity target = level.m_6443_(LivingEntity.class,
					arrow.m_20191_().m_82400_(GHOST_SEEK_RANGE),
					e -> e.m_6084_() && e instanceof Enemy && e != arrow.m_19749_()
							&& e.m_20182_().m_82546_(arrow.m_20182_()).m_82526_(fwd) > 0)
							.stream()
							.min(java.util.Comparator
									.comparingDouble(e -> e.m_20280_(arrow)))
							.orElse(null);
			if (target == null) {
				continue;
			}
			Vec3 want = target.m_20191_().m_82399_().m_82546_(arrow.m_20182_()).m_82541_();
			// Steer the direction, keep the speed: homing, not acceleration.
			Vec3 turned = fwd.m_82549_(want.m_82546_(fwd).m_82490_(GHOST_TURN)).m_82541_();
			arrow.m_20256_(turned.m_82490_(v.m_82553_()));
			arrow.f_19812_ = true;
		}
	}
}
