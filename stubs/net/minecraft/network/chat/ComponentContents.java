// Stand-in for Minecraft's ComponentContents: only what bowbash calls.
package net.minecraft.network.chat;

public interface ComponentContents {
	// The plain text these contents show.
	String text();
}
