// Stand-in for Minecraft's Blaze: only what bowbash calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Blaze extends net.minecraft.world.entity.PathfinderMob implements Enemy {
	public Blaze(EntityType<? extends Blaze> type, Level level) {
		super(type, level);
	}
}
