// Stand-in for Minecraft's Creeper: only what bowbash calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends net.minecraft.world.entity.PathfinderMob implements Enemy {
	public Creeper(EntityType<? extends Creeper> type, Level level) {
		super(type, level);
	}
}
