// Stand-in for Minecraft's Style: only what bowbash calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

// Immutable; only the colour is styled by the mod. A null colour means unset.
public final class Style {
	static final Style EMPTY = new Style(null);
	private final TextColor color;
	private Style(TextColor color) {
		this.color = color;
	}
	public TextColor m_131135_() {
		return color;
	}
	Style withColor(ChatFormatting format) {
		return new Style(new TextColor(format.color));
	}
	// This style laid over the given one: what this style sets wins.
	Style applyTo(Style other) {
		return color != null ? this : other;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof Style other && java.util.Objects.equals(other.color, color);
	}
	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(color);
	}
}
