package net.mcreator.bowbash.crossbow;

import net.mcreator.bowbash.item.ArbalestItem;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Arbalest bolts: damage dealt by a marked bolt is floored to a share of the struck
 * target's max health.
 *
 * Also: on impact, arbalest bolts blast all nearby living things (knockback + falloff damage).
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class ArbalestBolts {

	/** The floored bolt deals at least this share of the target's max health (0.2 = 20%). */
	public static final float MIN_HEALTH_SHARE = 0.2f;

	/**
	 * Blast figures for a target centred 1.5 blocks from impact: falloff 1 - 1.5/4.5 ≈ 0.67, so
	 * about 10.7 damage, a 1.33 shove before knockback resistance, and 0.4 lift.
	 */
	private static final double BLAST_RADIUS = 4.5;
	private static final double BLAST_PUSH = 2.0;
	private static final double BLAST_LIFT = 0.6;
	private static final float BLAST_DAMAGE = 16f;

	/** True while blast damage is being dealt, so the health floor leaves it alone. */
	private static boolean blasting;

	private static boolean isBolt(Entity entity) {
		return entity instanceof AbstractArrow arrow
				&& arrow.getPersistentData().m_128471_(ArbalestItem.BOLT_TAG);
	}

	/**
	 * LOWEST priority makes the floor apply after handlers of higher priority have set the amount.
	 * It only raises damage: with a health value of 100 the floor is 20, so a 12 hit becomes 20
	 * and a 30 hit stays 30.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onHurt(LivingHurtEvent event) {
		if (!blasting && isBolt(event.getSource().m_7640_()) && !event.getEntity().m_9236_().m_5776_())
			event.setAmount(Math.max(event.getAmount(), event.getEntity().m_21233_() * MIN_HEALTH_SHARE));
	}

	@SubscribeEvent
	public static void onImpact(ProjectileImpactEvent event) {
		Projectile projectile = event.getProjectile();
		// isBolt already rejects anything that is not an AbstractArrow; this test also binds
		// arrow.
		if (!(projectile instanceof AbstractArrow arrow) || !isBolt(arrow))
			return;
		Level level = arrow.m_9236_();
		if (!(level instanceof ServerLevel serverLevel) || event.getRayTraceResult().m_6662_() == HitResult.Type.MISS)
			return;
		// blast only on the first impact of a bolt
		if (arrow.getPersistentData().m_128471_("bowbash_arbalest_bolt_blasted"))
			return;
		// The marker is set before blast runs, so any later impact event for the same bolt returns
		// at the check above.
		arrow.getPersistentData().m_128379_("bowbash_arbalest_bolt_blasted", true);
		// A block hit leaves this null, so every living thing in range then takes falloff damage.
		Entity directHit = event.getRayTraceResult() instanceof EntityHitResult ehr ? ehr.m_82443_() : null;
		blast(serverLevel, arrow, event.getRayTraceResult().m_82450_(), directHit);
	}

	private static void blast(ServerLevel level, AbstractArrow arrow, Vec3 center, Entity direct) {
		Entity owner = arrow.m_19749_();
		level.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
		// a spread of smaller explosions around the blast center
		level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 1.2, 0.6, 1.2, 0);
		// louder and deeper than the heavy crossbow blast
		level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 2f, 0.8f);
		for (LivingEntity living : level.m_6443_(LivingEntity.class,
				new AABB(center, center).m_82400_(BLAST_RADIUS),
				e -> e != owner && e.m_6084_() && !e.m_5833_() && !(e instanceof ArmorStand))) {
			Vec3 toTarget = living.m_20182_().m_82520_(0, living.m_20206_() * 0.5, 0).m_82546_(center);
			double distance = toTarget.m_82553_();
			// The AABB query is a cube; this cut keeps only the sphere of BLAST_RADIUS and drops
			// its corners.
			if (distance > BLAST_RADIUS)
				continue;
			double falloff = 1.0 - distance / BLAST_RADIUS;
			// the directly hit target already took the bolt's damage; it only gets the shove
			if (living != direct) {
				blasting = true;
				try {
					living.m_6469_(level.m_269111_().m_269036_(arrow, owner), (float) (BLAST_DAMAGE * falloff));
				} finally {
					blasting = false;
				}
				living.f_19802_ = 0;
			}
			double blastPush = BLAST_PUSH * falloff * (1.0 - living.m_21133_(Attributes.f_22278_));
			// Zero or less when falloff is 0 or the knockback-resistance value is 1 or more.
			// Damage has already been dealt by then; only the shove is skipped.
			if (blastPush <= 0)
				continue;
			// Near the exact centre there is no usable horizontal direction, so the target gets
			// only the lift.
			Vec3 push = distance < 1.0E-3 ? Vec3.f_82478_
					: new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();
			living.m_20256_(living.m_20184_().m_82549_(push.m_82490_(blastPush))
					.m_82520_(0, BLAST_LIFT * falloff, 0));
			living.f_19812_ = true;
			living.f_19864_ = true;
		}
	}
}
