// Stand-in for Minecraft's RangedBowAttackGoal: only what bowbash calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.BowItem;

public class RangedBowAttackGoal<T extends Mob & RangedAttackMob> extends Goal {
	private final T mob;
	private final double speedModifier;
	private final int attackIntervalMin;
	private final float attackRadiusSqr;
	private int attackTime = -1;

	public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.attackIntervalMin = attackIntervalMin;
		this.attackRadiusSqr = attackRadius * attackRadius;
	}

	@Override
	public boolean m_8036_() {
		return this.mob.m_5448_() != null && this.mob.m_5448_().m_6084_() && this.mob.m_21205_().m_41720_() instanceof BowItem;
	}

	@Override
	public void m_8041_() {
		this.attackTime = -1;
		this.mob.m_5810_();
		this.mob.m_21573_().m_26573_();
	}

	// Bow power after the given draw ticks: full at 20.
	private static float powerForTime(int ticks) {
		float f = ticks / 20.0F;
		return Math.min(1.0F, (f * f + f * 2.0F) / 3.0F);
	}

	// Closes in until the target is within range and in sight, draws the bow and shoots after 20
	// ticks, then waits attackIntervalMin ticks before drawing again.
	@Override
	public void m_8037_() {
		LivingEntity target = this.mob.m_5448_();
		if (target == null)
			return;
		boolean inRange = this.mob.m_20280_(target) <= this.attackRadiusSqr && this.mob.m_142582_(target);
		if (inRange)
			this.mob.m_21573_().m_26573_();
		else
			this.mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), this.speedModifier);
		if (this.mob.m_6117_()) {
			int drawn = this.mob.m_21252_();
			if (!inRange) {
				this.mob.m_5810_();
			} else if (drawn >= 20) {
				this.mob.m_5810_();
				this.mob.m_6504_(target, powerForTime(drawn));
				this.attackTime = this.attackIntervalMin;
			}
		} else if (--this.attackTime <= 0 && inRange) {
			this.mob.m_6672_(InteractionHand.MAIN_HAND);
		}
	}
}
