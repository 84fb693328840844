// Stand-in for Mojang's Brigadier CommandNode: only what bowbash calls.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Command<S> command;
	private final Predicate<S> requirement;
	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}
	public abstract String getName();
	// Reads this node's word at the reader's cursor; returns the argument value, or null for a literal.
	public abstract Object parse(StringReader reader) throws CommandSyntaxException;
	public Command<S> getCommand() {
		return command;
	}
	public boolean canUse(S source) {
		return requirement.test(source);
	}
	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}
	// A node registered again under the same name is merged into the existing one.
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.getName());
		if (existing == null) children.put(node.getName(), node);
		else for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
	}
}
