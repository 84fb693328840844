// Stand-in for Minecraft's Abilities: a player's game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean f_35934_;
	public boolean f_35935_;
	public boolean f_35937_;
	/** The Mojang-named twin of f_35937_; the host sets both when it changes game mode. */
	public boolean instabuild;
	public boolean f_35938_ = true;
}
