// Stand-in for Mojang's Brigadier RootCommandNode: only what bowbash calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
	public RootCommandNode() {
		super(null, source -> true);
	}
	@Override
	public String getName() {
		return "";
	}
	@Override
	public Object parse(StringReader reader) {
		return null;
	}
}
