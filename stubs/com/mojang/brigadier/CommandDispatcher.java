// Stand-in for Mojang's Brigadier CommandDispatcher: only what bowbash calls.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}
	// Walks the tree word by word (words are separated by single spaces), taking the first child
	// the source may use whose word parses, then runs the command of the node reached.
	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		CommandNode<S> node = root;
		while (reader.canRead()) {
			if (node != root) {
				if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
				reader.skip();
			}
			CommandNode<S> next = null;
			CommandSyntaxException failure = null;
			for (CommandNode<S> child : node.getChildren()) {
				if (!child.canUse(source)) continue;
				int start = reader.getCursor();
				try {
					Object value = child.parse(reader);
					if (!reader.canRead() || reader.peek() == ' ') {
						if (value != null) arguments.put(child.getName(), value);
						// Stops at the first child that fits; Brigadier parses every matching
						// branch and keeps the best, so a dead end here is not retried.
						next = child;
						break;
					}
				} catch (CommandSyntaxException e) {
					failure = e;
				}
				reader.setCursor(start);
			}
			if (next == null && failure != null) throw failure;
			if (next == null) throw new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor() + ": " + input);
			node = next;
		}
		if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}
}
