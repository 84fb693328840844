// Stand-in for Minecraft's LootContext: only what bowbash calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {
	private final LootParams params;
	private final RandomSource random;

	public LootContext(LootParams params, RandomSource random) {
		this.params = params;
		this.random = random;
	}

	public RandomSource m_230907_() {
		return random;
	}
}
