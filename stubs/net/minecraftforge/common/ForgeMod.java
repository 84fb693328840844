// Stand-in for Forge's ForgeMod: only what bowbash calls.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class ForgeMod {
	private static final Attribute ENTITY_REACH_ATTRIBUTE = new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D);
	/** Forge holds this in a RegistryObject; there is no attribute registry here, so it supplies the one instance. */
	public static final Supplier<Attribute> ENTITY_REACH = () -> ENTITY_REACH_ATTRIBUTE;
}
