// Stand-in for Minecraft's WitherBoss: only what bowbash calls.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

public class WitherBoss extends PathfinderMob implements Enemy, RangedAttackMob {
	public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
		super(type, level);
	}

	// Wither skulls are not modelled in the stand-in, so the wither's ranged attack launches nothing.
	@Override
	public void m_6504_(LivingEntity target, float power) {
	}
}
