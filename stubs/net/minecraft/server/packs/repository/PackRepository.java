// Stand-in for Minecraft's PackRepository: only what bowbash calls.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
	private final List<String> selected = new ArrayList<>(List.of("vanilla", "mod_resources"));

	public Collection<String> m_10523_() {
		return List.copyOf(selected);
	}
}
