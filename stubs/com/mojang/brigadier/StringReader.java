// Stand-in for Mojang's Brigadier StringReader: only what bowbash calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

// A cursor over the command text; arguments end at the next space.
public class StringReader {
	private final String string;
	private int cursor;
	public StringReader(String string) {
		this.string = string;
	}
	public int getCursor() {
		return cursor;
	}
	public void setCursor(int cursor) {
		this.cursor = cursor;
	}
	public boolean canRead() {
		return cursor < string.length();
	}
	public char peek() {
		return string.charAt(cursor);
	}
	public void skip() {
		cursor++;
	}
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && peek() != ' ') cursor++;
		return string.substring(start, cursor);
	}
	public float readFloat() throws CommandSyntaxException {
		int start = cursor;
		String number = readUnquotedString();
		try {
			return Float.parseFloat(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid float '" + number + "'");
		}
	}
}
