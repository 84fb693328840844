// Stand-in for Mojang's Lighting: only what bowbash calls.
package com.mojang.blaze3d.platform;

public class Lighting {
	public static void m_84931_() {
	}
}
