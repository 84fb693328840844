// Stand-in for Minecraft's FlyingAnimal: only what bowbash calls.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
