// Stand-in for Mojang's DefaultVertexFormat: only what bowbash calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat f_85817_ = new VertexFormat();
	public static final VertexFormat f_166851_ = new VertexFormat();
}
