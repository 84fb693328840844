package net.mcreator.bowbash;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import host.StandInHost;

/** Starts the mod the way the host example does, with the config folder in a temporary directory. */
public final class TestHost {
	private TestHost() {
	}

	public static StandInHost start() {
		if (System.getProperty("bowbash.configdir") == null) {
			try {
				System.setProperty("bowbash.configdir", Files.createTempDirectory("bowbash-config").toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return StandInHost.start();
	}
}
