// Stand-in for Minecraft's ServerPlayer: only what bowbash calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	private int permissionLevel;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, BlockPos.m_274561_(0, 0, 0), 0.0F, profile);
		this.f_8924_ = server;
	}

	public ServerLevel m_284548_() {
		return (ServerLevel) this.m_9236_();
	}

	// Operator level (0-4), set by the host from its op list.
	public void setPermissionLevel(int level) {
		this.permissionLevel = level;
	}

	public int permissionLevel() {
		return this.permissionLevel;
	}

	@Override
	public boolean m_20310_(int level) {
		return this.permissionLevel >= level;
	}

	// Called on the new player made at respawn: the "PlayerPersisted" part of the persistent data
	// always carries over; with keepEverything (leaving the End) so do inventory, health and experience.
	public void m_9015_(ServerPlayer that, boolean keepEverything) {
		CompoundTag old = that.getPersistentData();
		if (old.m_128441_(PERSISTED_NBT_TAG))
			this.getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.m_128469_(PERSISTED_NBT_TAG).m_6426_());
		this.permissionLevel = that.permissionLevel;
		if (keepEverything) {
			for (int i = 0; i < that.m_150109_().m_6643_(); i++)
				this.m_150109_().m_6836_(i, that.m_150109_().m_8020_(i).m_41777_());
			this.m_150109_().f_35977_ = that.m_150109_().f_35977_;
			this.m_21153_(that.m_21223_());
			this.getFoodData().setFoodLevel(that.getFoodData().getFoodLevel());
			this.f_36078_ = that.f_36078_;
			this.f_36079_ = that.f_36079_;
			this.f_36080_ = that.f_36080_;
		}
	}
}
