// Stand-in for Minecraft's Component: only what bowbash calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
	ComponentContents m_214077_();
	Style m_7383_();
	List<Component> m_7360_();
	// The contents' text followed by the siblings' text.
	@Override
	default String getString() {
		StringBuilder out = new StringBuilder(m_214077_().text());
		for (Component sibling : m_7360_()) out.append(sibling.getString());
		return out.toString();
	}
	default MutableComponent m_6881_() {
		return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
	}
	// The sequence's toString() is the component's text.
	default FormattedCharSequence m_7532_() {
		String text = getString();
		return new FormattedCharSequence() {
			@Override
			public String toString() {
				return text;
			}
		};
	}
	static MutableComponent m_237113_(String text) {
		return new MutableComponent(new LiteralContents(text), new ArrayList<>(), Style.EMPTY);
	}
	static MutableComponent m_237115_(String key) {
		return m_237110_(key);
	}
	static MutableComponent m_237110_(String key, Object... args) {
		return new MutableComponent(new TranslatableContents(key, args), new ArrayList<>(), Style.EMPTY);
	}
	static MutableComponent m_237117_(String name) {
		return new MutableComponent(new KeybindContents(name), new ArrayList<>(), Style.EMPTY);
	}
	static MutableComponent m_237119_() {
		// An empty literal here, so it equals m_237113_(""); the game uses its shared empty
		// contents, which a literal "" component does not equal.
		return m_237113_("");
	}
}
