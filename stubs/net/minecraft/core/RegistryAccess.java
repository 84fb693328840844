// Stand-in for Minecraft's RegistryAccess: only what bowbash calls.
package net.minecraft.core;

public interface RegistryAccess {
}
