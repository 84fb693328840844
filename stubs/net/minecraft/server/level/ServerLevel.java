// Stand-in for Minecraft's ServerLevel: only what bowbash calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	public MinecraftServer m_7654_() {
		return server;
	}

	@Override
	public List<ServerPlayer> m_6907_() {
		// A new filtered list on each call, not the level's own live player list as in Minecraft.
		List<ServerPlayer> players = new ArrayList<>();
		for (Player player : super.m_6907_())
			if (player instanceof ServerPlayer serverPlayer)
				players.add(serverPlayer);
		return players;
	}

	// Every entity in the level, for the host's entity tracker.
	public List<Entity> allEntities() {
		return List.copyOf(entities);
	}

	public Entity m_8791_(UUID uuid) {
		for (Entity entity : entities)
			if (!entity.m_213877_() && entity.m_20148_().equals(uuid))
				return entity;
		return null;
	}

	// Particles are shown to no one.
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// So callers always get 0, where Minecraft returns the number of players sent the
		// particles.
		return 0;
	}

	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
	}
}
