// Stand-in for Minecraft's MinecraftServer: the integrated server's tick count, owner, packs and loot.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class MinecraftServer {
	private final PackRepository packRepository = new PackRepository();
	private final LootDataManager lootData = new LootDataManager();
	private final List<Collection<String>> reloads = new ArrayList<>();
	private GameProfile singleplayerOwner;
	private int tickCount;

	public int m_129921_() {
		return tickCount;
	}

	/** Counts one server tick; the host posts the tick events around it. */
	public void tickServer() {
		tickCount++;
	}

	public void setSingleplayerOwner(GameProfile owner) {
		singleplayerOwner = owner;
	}

	public boolean m_7779_(GameProfile profile) {
		return singleplayerOwner != null && singleplayerOwner.equals(profile);
	}

	public PackRepository m_129891_() {
		return packRepository;
	}

	/** Reloads data packs: recorded, since the stand-in keeps no data-pack state to rebuild. */
	public CompletableFuture<Void> m_129861_(Collection<String> packs) {
		reloads.add(List.copyOf(packs));
		return CompletableFuture.completedFuture(null);
	}

	public List<Collection<String>> reloads() {
		return List.copyOf(reloads);
	}

	public LootDataManager m_278653_() {
		return lootData;
	}
}
