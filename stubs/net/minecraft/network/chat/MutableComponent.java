// Stand-in for Minecraft's MutableComponent: only what bowbash calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final ComponentContents contents;
	private final List<Component> siblings;
	private Style style;
	MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
		this.contents = contents;
		this.siblings = siblings;
		this.style = style;
	}
	@Override
	public ComponentContents m_214077_() {
		return contents;
	}
	@Override
	public Style m_7383_() {
		return style;
	}
	@Override
	public List<Component> m_7360_() {
		return siblings;
	}
	public MutableComponent m_6270_(Style style) {
		this.style = style;
		return this;
	}
	public MutableComponent m_130948_(Style style) {
		return m_6270_(style.applyTo(this.style));
	}
	/**
	 * Builds a new style holding only the format's colour, whereas Minecraft's applyFormat keeps
	 * the current style's other settings and also handles non-colour formats such as bold or
	 * reset.
	 */
	public MutableComponent m_130940_(ChatFormatting format) {
		return m_6270_(style.withColor(format));
	}
	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}
	public MutableComponent m_130946_(String text) {
		return m_7220_(Component.m_237113_(text));
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof MutableComponent other && other.contents.equals(contents) && other.style.equals(style) && other.siblings.equals(siblings);
	}
	@Override
	public int hashCode() {
		return (contents.hashCode() * 31 + style.hashCode()) * 31 + siblings.hashCode();
	}
	@Override
	public String toString() {
		// Gives the plain text, where Minecraft's gives a debug form naming the contents, siblings
		// and style.
		return getString();
	}
}
