// Stand-in for Minecraft's ModelResourceLocation: only what bowbash calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
	private final String variant;

	public ModelResourceLocation(String namespace, String path, String variant) {
		super(namespace, path);
		// The variant is kept as given, unlike Minecraft, which lowercases it, so variants
		// differing only in case are equal there but not here.
		this.variant = variant;
	}

	public ModelResourceLocation(ResourceLocation location, String variant) {
		this(location.m_135827_(), location.m_135815_(), variant);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ModelResourceLocation model && super.equals(other) && variant.equals(model.variant);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + variant.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + "#" + variant;
	}
}
