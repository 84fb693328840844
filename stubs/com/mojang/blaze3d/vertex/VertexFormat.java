// Stand-in for Mojang's VertexFormat: only what bowbash calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode {
		LINES, QUADS
	}
}
