/*
 * Lets marked arrows hit a living target even while it is still in its hurt cooldown. tag stores a
 * flag in the arrow's persistent data, and the impact handler checks that flag on the server and
 * resets the target's invulnerability time before the hit is applied.
 */
package net.mcreator.bowbash.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bowbash")
public class CooldownPiercingShots {
	private static final String TAG = "bowbash_ignores_hurt_cooldown";

	/**
	 * Must be called before the arrow lands; arrows without the flag keep the normal cooldown.
	 */
	public static void tag(AbstractArrow arrow) {
		arrow.getPersistentData().m_128379_(TAG, true);
	}

	// Tagged arrows clear the target's invulnerability time on impact, so their hit is never ignored.
	@SubscribeEvent
	public static void onImpact(ProjectileImpactEvent event) {
		if (event.getProjectile() instanceof AbstractArrow arrow && !arrow.m_9236_().m_5776_() && arrow.getPersistentData().m_128471_(TAG)) {
			HitResult hitResult = event.getRayTraceResult();
			if (hitResult instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity livingEntity) {
				livingEntity.f_19802_ = 0;
			}
		}
	}
}
