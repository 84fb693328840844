// Stand-in for Minecraft's TranslatableContents: only what bowbash calls.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
	private final String key;
	private final Object[] args;
	public TranslatableContents(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}
	public String m_237508_() {
		return key;
	}
	// There are no language files: the text is the key, followed by the arguments in brackets.
	@Override
	public String text() {
		if (args.length == 0) return key;
		StringBuilder out = new StringBuilder(key).append('[');
		for (int i = 0; i < args.length; i++)
			out.append(i > 0 ? ", " : "").append(args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]));
		return out.append(']').toString();
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof TranslatableContents other && other.key.equals(key) && Arrays.equals(other.args, args);
	}
	@Override
	public int hashCode() {
		return key.hashCode() * 31 + Arrays.hashCode(args);
	}
}
