// Stand-in for Minecraft's LootParams: only what bowbash calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
	private final ServerLevel level;
	private final Map<LootContextParam<?>, Object> params;
	private final float luck;

	public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
		this.level = level;
		this.params = Map.copyOf(params);
		this.luck = luck;
	}

	public static class Builder {
		private final ServerLevel level;
		private final Map<LootContextParam<?>, Object> params = new HashMap<>();
		private float luck;

		public Builder(ServerLevel level) {
			this.level = level;
		}

		public <T> Builder m_287286_(LootContextParam<T> param, T value) {
			params.put(param, value);
			return this;
		}

		public <T> Builder m_287289_(LootContextParam<T> param, T value) {
			if (value == null)
				params.remove(param);
			else
				params.put(param, value);
			return this;
		}

		public Builder m_287239_(float luck) {
			this.luck = luck;
			return this;
		}

		public LootParams m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSet paramSet) {
			// Names only the first offending parameter; Minecraft's message lists the whole
			// offending set.
			for (LootContextParam<?> param : params.keySet())
				if (!paramSet.m_81399_().contains(param))
					throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + param);
			for (LootContextParam<?> param : paramSet.m_81394_())
				if (!params.containsKey(param))
					throw new IllegalArgumentException("Missing required parameters: " + param);
			return new LootParams(level, params, luck);
		}
	}
}
