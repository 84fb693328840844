// Stand-in for Minecraft's FormattedCharSequence: only what bowbash calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
