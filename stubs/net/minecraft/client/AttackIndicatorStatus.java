// Stand-in for Minecraft's AttackIndicatorStatus: only what bowbash calls.
package net.minecraft.client;

public enum AttackIndicatorStatus {
	OFF, CROSSHAIR, HOTBAR
}
