// Stand-in for Minecraft's KeybindContents: only what bowbash calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

// Shows the key mapping's name, as there are no bound keys to resolve it against.
public record KeybindContents(String name) implements ComponentContents {
	@Override
	public String text() {
		return name;
	}
}
