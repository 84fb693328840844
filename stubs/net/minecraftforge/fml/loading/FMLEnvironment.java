// Stand-in for Forge's FMLEnvironment: only what bowbash calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
	/** The stand-in host always runs as a client with its integrated server. */
	public static Dist dist = Dist.CLIENT;
}
