// Stand-in for Forge's IGlobalLootModifier: only what bowbash calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
	/** The "conditions" array of a loot modifier file. No vanilla condition types are read here, so only an empty array decodes. */
	Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = new Codec<>() {
		@Override
		public LootItemCondition[] decode(JsonElement json) {
			JsonArray array = json.getAsJsonArray();
			if (array.size() > 0)
				throw new JsonParseException("Unsupported loot conditions: " + array);
			return new LootItemCondition[0];
		}

		@Override
		public JsonElement encode(LootItemCondition[] value) {
			if (value.length > 0)
				throw new IllegalArgumentException("Unsupported loot conditions: " + value.length);
			return new JsonArray();
		}
	};

	ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

	Codec<? extends IGlobalLootModifier> codec();
}
