// Stand-in for Minecraft's Scoreboard: only what bowbash calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, PlayerTeam> teamsByName = new HashMap<>();
	private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

	public PlayerTeam m_83489_(String teamName) {
		return teamsByName.get(teamName);
	}

	public PlayerTeam m_83492_(String teamName) {
		PlayerTeam team = teamsByName.get(teamName);
		if (team != null)
			throw new IllegalArgumentException("A team with the name '" + teamName + "' already exists!");
		team = new PlayerTeam(teamName);
		teamsByName.put(teamName, team);
		return team;
	}

	public PlayerTeam m_83500_(String playerName) {
		return teamsByPlayer.get(playerName);
	}

	public boolean m_6546_(String playerName, PlayerTeam team) {
		if (m_83500_(playerName) != null)
			m_6519_(playerName, m_83500_(playerName));
		teamsByPlayer.put(playerName, team);
		return team.players.add(playerName);
	}

	public void m_6519_(String playerName, PlayerTeam team) {
		if (m_83500_(playerName) != team)
			throw new IllegalStateException("Player is either on another team or not on any team.");
		teamsByPlayer.remove(playerName);
		team.players.remove(playerName);
	}
}
