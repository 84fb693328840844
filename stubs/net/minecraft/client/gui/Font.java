// Stand-in for Minecraft's Font: only what bowbash calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

// Every character is 6 pixels wide, every line 9 high.
public class Font {
	public final int f_92714_ = 9;

	/**
	 * Every character counts 6 pixels here; Minecraft measures each glyph's own width.
	 */
	public int m_92895_(String text) {
		return text == null ? 0 : text.length() * 6;
	}

	public int m_92852_(FormattedText text) {
		return m_92895_(text.getString());
	}

	public int m_92724_(FormattedCharSequence text) {
		return m_92895_(text.toString());
	}

	// Word-wraps at spaces; a word longer than a line is cut.
	public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		int perLine = Math.max(1, maxWidth / 6);
		for (String paragraph : text.getString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				while (word.length() > perLine) {
					if (line.length() > 0) {
						lines.add(Component.m_237113_(line.toString()).m_7532_());
						line.setLength(0);
					}
					lines.add(Component.m_237113_(word.substring(0, perLine)).m_7532_());
					word = word.substring(perLine);
				}
				if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
					lines.add(Component.m_237113_(line.toString()).m_7532_());
					line.setLength(0);
				}
				if (line.length() > 0) line.append(' ');
				line.append(word);
			}
			lines.add(Component.m_237113_(line.toString()).m_7532_());
		}
		return lines;
	}

	/**
	 * Draws nothing in this stub; Minecraft draws the text with an outline.
	 */
	public void m_168645_(FormattedCharSequence text, float x, float y, int color, int outlineColor, Matrix4f matrix, MultiBufferSource buffers, int packedLight) {
	}
}
