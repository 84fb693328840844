// Stand-in for Minecraft's TooltipFlag: only what bowbash calls.
package net.minecraft.world.item;

public interface TooltipFlag {
	TooltipFlag f_256752_ = () -> false;
	TooltipFlag f_256730_ = () -> true;

	/** Advanced tooltips (F3+H): ids and durability shown. */
	boolean m_7050_();
}
