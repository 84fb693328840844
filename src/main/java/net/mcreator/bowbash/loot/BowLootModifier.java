/*
 * Walks the loot generated for any loot table this modifier is applied to and, with a 60% chance
 * per stack, swaps each vanilla bow for a result of RandomBows.lootBow, which also gets the
 * original stack so its enchanted state can raise the new bow's enchantment roll. The codec holds
 * only the standard loot conditions. The register handler adds that codec under bowbash:bow_swap
 * during the mod-bus registry event.
 */
package net.mcreator.bowbash.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Global loot modifier that, by chance, replaces vanilla bows in generated loot with a random
 * bow from {@link RandomBows#lootBow}.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BowLootModifier extends LootModifier {
	private static final float SWAP_CHANCE = 0.6F;
	public static final Codec<BowLootModifier> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance)
			.apply(instance, BowLootModifier::new));

	public BowLootModifier(LootItemCondition[] conditionsIn) {
		super(conditionsIn);
	}

	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
		// An index loop lets set(i) replace the stack in place, so the list keeps its size and
		// order.
		for (int i = 0; i < generatedLoot.size(); i++) {
			ItemStack itemstack = generatedLoot.get(i);
			// The random chance is drawn only for stacks that are vanilla bows, so other stacks
			// consume no random values.
			if (itemstack.m_150930_(Items.f_42411_) && context.m_230907_().m_188501_() < SWAP_CHANCE)
				generatedLoot.set(i, RandomBows.lootBow(itemstack, context.m_230907_()));
		}
		return generatedLoot;
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC;
	}

	@SubscribeEvent
	public static void register(RegisterEvent event) {
		event.register(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
				helper -> helper.register(new ResourceLocation("bowbash", "bow_swap"), CODEC));
	}
}
