// Stand-in for Minecraft's Util: only what bowbash calls.
package net.minecraft;

public class Util {
	public static long m_137550_() {
		return System.nanoTime() / 1000000L;
	}
}
