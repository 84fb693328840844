// Stand-in for Minecraft's DamageType: the element type of DamageTypes' keys; tags name its ids.
package net.minecraft.world.damagesource;

public final class DamageType {
	private DamageType() {
	}
}
