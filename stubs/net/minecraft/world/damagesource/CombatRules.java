// Stand-in for Minecraft's CombatRules: only what bowbash calls.
package net.minecraft.world.damagesource;

public class CombatRules {
	// Armour absorbs up to 80%; toughness keeps more of it against big hits.
	public static float m_19272_(float damage, float armor, float toughness) {
		float f = 2.0F + toughness / 4.0F;
		float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / f));
		return damage * (1.0F - effective / 25.0F);
	}
}
