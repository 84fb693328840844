// Stand-in for Minecraft's FeatureFlagSet: only what bowbash calls.
package net.minecraft.world.flag;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

// The enabled feature flags, by id (for example minecraft:vanilla).
public record FeatureFlagSet(Set<ResourceLocation> flags) {
}
