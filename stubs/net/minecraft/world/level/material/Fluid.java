// Stand-in for Minecraft's Fluid: only what bowbash calls.
package net.minecraft.world.level.material;

public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState m_76145_() {
		return defaultState;
	}
}
