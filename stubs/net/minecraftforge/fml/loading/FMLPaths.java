// Stand-in for Forge's FMLPaths: only what bowbash calls.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
	/** run/config, or the folder the system property bowbash.configdir names. */
	CONFIGDIR;

	public Path get() {
		Path dir = Paths.get(System.getProperty("bowbash.configdir", "run/config"));
		try {
			return Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
