// Stand-in for Minecraft's Fluids: only what bowbash calls.
package net.minecraft.world.level.material;

public class Fluids {
	public static final Fluid f_76191_ = new Fluid();
	public static final Fluid f_76192_ = new Fluid();
	public static final Fluid f_76193_ = new Fluid();
}
