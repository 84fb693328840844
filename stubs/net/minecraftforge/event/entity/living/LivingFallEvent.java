// Stand-in for Forge's LivingFallEvent: only what bowbash calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingFallEvent extends LivingEvent {
	/**
	 * Forge also carries the fall distance; this stub keeps only the multiplier.
	 */
	private float damageMultiplier;

	public LivingFallEvent(LivingEntity entity, float damageMultiplier) {
		super(entity);
		this.damageMultiplier = damageMultiplier;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public float getDamageMultiplier() {
		return damageMultiplier;
	}

	public void setDamageMultiplier(float damageMultiplier) {
		this.damageMultiplier = damageMultiplier;
	}
}
