/*
 * Checks two places where the mod replaces vanilla bows with its own. One is loot run through the
 * bow swap modifier. The other is the hand of newly added skeletons, whose arrows then carry the
 * mod bow's damage multiplier and whose firing pace follows its draw time. The modifier JSON is
 * read from resources; its type field picks the registered serializer, whose codec decodes that
 * same JSON. Swaps are random, so counts are checked within wide bounds.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import host.StandInHost;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/** Loot bows and skeleton bows swap for the mod's bows. */
class LootTest {
	/**
	 * A minimal AbstractSkeleton whose entity type is built under the id minecraft:skeleton.
	 */
	static class Skeleton extends AbstractSkeleton {
		static final EntityType<Skeleton> TYPE = EntityType.Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MISC).m_20699_(0.6F, 1.99F).m_20712_("minecraft:skeleton");

		Skeleton(EntityType<Skeleton> type, Level level) {
			super(type, level);
		}
	}

	@Test
	void theBowSwapFileDecodesAndSwapsSomeVanillaBowsOnly() throws Exception {
		StandInHost host = TestHost.start();
		var json = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/data/bowbash/loot_modifiers/bow_swap.json")));
		var codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(json.getAsJsonObject().get("type").getAsString()));
		IGlobalLootModifier modifier = codec.decode(json);
		ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
		// Forty vanilla bows, then one arrow stack at index 40. The size must stay 41 with the
		// arrows still last.
		for (int i = 0; i < 40; i++)
			loot.add(new ItemStack(Items.f_42411_));
		loot.add(new ItemStack(Items.f_42412_));
		// The loot context uses the server level, no loot parameters and a fresh random source.
		loot = modifier.apply(loot, new LootContext(new LootParams(host.level, Map.of(), 0), RandomSource.m_216327_()));
		assertEquals(41, loot.size());
		assertTrue(loot.get(40).m_150930_(Items.f_42412_), "arrows stay");
		long swapped = loot.stream().filter(s -> s.m_41720_() instanceof BowbashBowItem).count();
		// Expected near 60% of 40, which is 24 bows, less those whose swap drew a plain bow again.
		// The open bounds 5 and 40 leave room for chance.
		assertTrue(swapped > 5 && swapped < 40, "about 60% of the bows, less the plain bows drawn again: " + swapped);
		assertTrue(loot.stream().filter(s -> s.m_41720_() instanceof BowbashBowItem).allMatch(s -> s.m_41773_() < s.m_41776_()), "worn, never broken");
	}

	@Test
	void someNewSkeletonsGetTheModsBowsKeepingEnchantmentsAndTheirArrowsHitHarder() {
		StandInHost host = Arena.start();
		List<Skeleton> skeletons = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			Skeleton skeleton = new Skeleton(Skeleton.TYPE, host.level);
			ItemStack bow = new ItemStack(Items.f_42411_);
			// Each bow carries a level-2 enchantment, which every swapped bow must still show.
			EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44988_, 2), bow);
			skeleton.m_8061_(EquipmentSlot.MAINHAND, bow);
			host.level.m_7967_(skeleton);
			skeletons.add(skeleton);
		}
		List<Skeleton> swapped = skeletons.stream().filter(s -> s.m_21205_().m_41720_() instanceof BowbashBowItem).toList();
		// About 30% of 60 is 18; the bounds 3 and 40 leave room for chance.
		assertTrue(swapped.size() > 3 && swapped.size() < 40, "about 30%: " + swapped.size());
		swapped.forEach(s -> assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44988_, s.m_21205_())));
		// An arrow loosed by a skeleton holding a longbow carries the bow's damage multiplier.
		Skeleton archer = new Skeleton(Skeleton.TYPE, host.level);
		archer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(BowbashModItems.DIAMOND_LONGBOW.get()));
		host.level.m_7967_(archer);
		// The arrow names the archer as its owner. Its value is set to 2 before it is added to the
		// level and must read 2 × 1.45 = 2.9 after.
		Arrow arrow = new Arrow(host.level, archer);
		arrow.m_36781_(2);
		host.level.m_7967_(arrow);
		assertEquals(2 * 1.45, arrow.m_36789_(), 1e-9);
	}

	@Test
	void aSkeletonWithTheModsBowShootsPacedByItsDrawTime() {
		StandInHost host = Arena.start();
		Skeleton archer = new Skeleton(Skeleton.TYPE, host.level);
		archer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(BowbashModItems.DIAMOND_LONGBOW.get()));
		archer.m_6034_(0.5, 0, 8);
		host.level.m_7967_(archer);
		// The archer targets the server player, who stands 7.5 blocks away.
		archer.m_6710_(host.player);
		host.player.m_7678_(0.5, 0, 0.5, 0, 0);
		List<Integer> shots = new ArrayList<>();
		// Each tick that raises the level's arrow count records its tick index as a shot.
		for (int t = 0; t < 200; t++) {
			int before = Bows.arrows(host.level).size();
			host.tick();
			if (Bows.arrows(host.level).size() > before)
				shots.add(t);
		}
		// Off hard difficulty the pause is twice the 26-tick draw, then the goal's 20-tick draw.
		assertTrue(shots.size() >= 2, "shots at " + shots);
		// The first two shots are 2 × 26 + 20 = 72 ticks apart.
		assertEquals(2 * 26 + 20, shots.get(1) - shots.get(0));
	}
}
