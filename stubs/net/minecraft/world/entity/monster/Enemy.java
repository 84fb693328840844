// Stand-in for Minecraft's Enemy: only what bowbash calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
