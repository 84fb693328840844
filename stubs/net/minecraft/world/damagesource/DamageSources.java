// Stand-in for Minecraft's DamageSources: the factory of the damage sources bowbash and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * Needs no registries, unlike Minecraft's, which looks each type up in the level's registry.
 */
public class DamageSources {
	public DamageSource m_269075_(Player player) {
		return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
	}

	public DamageSource playerAttack(Player player) {
		return m_269075_(player);
	}

	public DamageSource m_269333_(LivingEntity mob) {
		return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
	}

	public DamageSource m_269390_(Entity trident, Entity thrower) {
		return new DamageSource(DamageTypes.TRIDENT, trident, thrower);
	}

	public DamageSource m_269418_(AbstractArrow arrow, Entity shooter) {
		return new DamageSource(DamageTypes.ARROW, arrow, shooter);
	}

	/**
	 * Always plain explosion; Minecraft picks the player explosion type when both entities are
	 * given.
	 */
	public DamageSource m_269036_(Entity source, Entity attacker) {
		return new DamageSource(DamageTypes.EXPLOSION, source, attacker);
	}

	public DamageSource m_269425_() {
		return new DamageSource(DamageTypes.MAGIC, null, null);
	}

	public DamageSource m_269104_(Entity source, Entity attacker) {
		return new DamageSource(DamageTypes.INDIRECT_MAGIC, source, attacker);
	}

	public DamageSource m_269374_(Entity attacker) {
		return new DamageSource(DamageTypes.THORNS, attacker, attacker);
	}

	public DamageSource thorns(Entity attacker) {
		return m_269374_(attacker);
	}

	public DamageSource m_268989_() {
		return new DamageSource(DamageTypes.FALL, null, null);
	}

	public DamageSource m_269264_() {
		return new DamageSource(DamageTypes.GENERIC, null, null);
	}

	public DamageSource m_269341_() {
		return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, null, null);
	}
}
