// Stand-in for Minecraft's TooltipComponent: only what bowbash calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
