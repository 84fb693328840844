// Stand-in for Minecraft's ClickAction: only what bowbash calls.
package net.minecraft.world.inventory;

public enum ClickAction {
	PRIMARY, SECONDARY
}
