// Stand-in for Minecraft's EntityDataSerializer: only what bowbash calls.
package net.minecraft.network.syncher;

// Marks the value type of a synched data item.
public interface EntityDataSerializer<T> {
}
