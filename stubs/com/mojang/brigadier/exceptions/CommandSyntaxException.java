// Stand-in for Mojang's Brigadier CommandSyntaxException: only what bowbash calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
