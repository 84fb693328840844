// Stand-in for Forge's ProjectileImpactEvent: only what bowbash calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

public class ProjectileImpactEvent extends EntityEvent {
	private final HitResult ray;
	private final Projectile projectile;
	private ImpactResult result = ImpactResult.DEFAULT;

	public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
		super(projectile);
		this.ray = ray;
		this.projectile = projectile;
	}

	public HitResult getRayTraceResult() {
		return ray;
	}

	public Projectile getProjectile() {
		return projectile;
	}

	public void setImpactResult(ImpactResult newResult) {
		result = newResult;
	}

	public ImpactResult getImpactResult() {
		return result;
	}

	/**
	 * Forge's enum also has STOP_AT_CURRENT, which is absent here.
	 */
	public enum ImpactResult {
		DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT_NO_DAMAGE
	}
}
