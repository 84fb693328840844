// Stand-in for Minecraft's ResourceManager: only what bowbash calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

// Finds resources as assets/<namespace>/<path> on the classpath.
public class ResourceManager {
	/**
	 * Searches only classpath assets/, unlike the game, which searches its loaded packs.
	 */
	public Optional<Resource> m_213713_(ResourceLocation location) {
		URL url = Thread.currentThread().getContextClassLoader().getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
		return Optional.ofNullable(url).map(Resource::new);
	}
	public InputStream m_215595_(ResourceLocation location) throws IOException {
		return m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString())).m_215507_();
	}
}
