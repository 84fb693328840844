// Stand-in for Minecraft's Vex: only what bowbash calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vex extends net.minecraft.world.entity.PathfinderMob implements Enemy {
	public Vex(EntityType<? extends Vex> type, Level level) {
		super(type, level);
	}
}
