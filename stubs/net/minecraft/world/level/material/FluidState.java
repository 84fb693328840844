// Stand-in for Minecraft's FluidState: only what bowbash calls.
package net.minecraft.world.level.material;

public class FluidState {
	private final Fluid fluid;

	public FluidState(Fluid fluid) {
		this.fluid = fluid;
	}

	public boolean m_192917_(Fluid other) {
		return fluid == other;
	}
}
