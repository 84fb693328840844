// Stand-in for Minecraft's PlayerTeam: only what bowbash calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
	private final String name;
	private ChatFormatting color;
	final Set<String> players = new HashSet<>();

	public PlayerTeam(String name) {
		this.name = name;
	}

	public String m_5758_() {
		return name;
	}

	/**
	 * Unlike Minecraft, sets color without telling scoreboard.
	 */
	public void m_83351_(ChatFormatting color) {
		this.color = color;
	}
}
