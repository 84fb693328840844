package net.mcreator.bowbash.loot;

import java.util.List;
import java.util.function.Supplier;

import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.RegistryObject;

/**
 * Shared bow randomisation for loot and skeletons.
 *
 * <p>{@link #pick} chooses a random bow class, then a tier within it by the given weights.
 *
 * <p>{@link #lootBow} turns a vanilla loot bow into a random bow, partly damaged and possibly
 * enchanted.
 *
 * <p>Items are resolved through suppliers, so the registry objects are only read when a bow is
 * actually picked.
 */
public class RandomBows {
	/** Indexed [class][tier]; tier 0 of the plain bow class is the vanilla bow. */
	private static final List<List<Supplier<Item>>> BY_CLASS = List.of(
		List.of((Supplier<Item>) () -> Items.f_42411_, item(BowbashModItems.COPPER_BOW), item(BowbashModItems.IRON_BOW), item(BowbashModItems.GOLD_BOW), item(BowbashModItems.DIAMOND_BOW)),
		List.of(item(BowbashModItems.SHORTBOW), item(BowbashModItems.COPPER_SHORTBOW), item(BowbashModItems.IRON_SHORTBOW), item(BowbashModItems.GOLD_SHORTBOW), item(BowbashModItems.DIAMOND_SHORTBOW)),
		List.of(item(BowbashModItems.LONGBOW), item(BowbashModItems.COPPER_LONGBOW), item(BowbashModItems.IRON_LONGBOW), item(BowbashModItems.GOLD_LONGBOW), item(BowbashModItems.DIAMOND_LONGBOW)));

	/** Tier weights for bows given to spawning skeletons. */
	public static final int[] SKELETON_WEIGHTS = {43, 32, 15, 7, 3};
	/** Tier weights for bows placed in loot. */
	public static final int[] LOOT_WEIGHTS = {30, 28, 20, 12, 10};


	/**
	 * Reads the registry object only when get() is called, not while the table is built.
	 */
	private static Supplier<Item> item(RegistryObject<Item> registered) {
		return registered::get;
	}

	/**
	 * The class is chosen evenly, then the tier by weight. The weights must sum above zero and
	 * have at most one entry per tier. With LOOT_WEIGHTS the total is 100, and a roll of 57 gives
	 * 57-30=27, which is below 28, so tier 1.
	 */
	public static ItemStack pick(RandomSource random, int[] tierWeights) {
		List<Supplier<Item>> list = BY_CLASS.get(random.m_188503_(BY_CLASS.size()));
		int total = 0;
		for (int weight : tierWeights)
			total += weight;
		int roll = random.m_188503_(total);
		int tier = 0;
		// Ends before the last weight because the roll is always below the total. Negative weights
		// would break this.
		while (roll >= tierWeights[tier]) {
			roll -= tierWeights[tier];
			tier++;
		}
		return new ItemStack(list.get(tier).get());
	}

	public static ItemStack lootBow(ItemStack original, RandomSource random) {
		ItemStack itemstack = pick(random, LOOT_WEIGHTS);
		if (itemstack.m_41763_())
			itemstack.m_41721_(Math.min(itemstack.m_41776_() - 1, (int) (itemstack.m_41776_() * random.m_188501_() * 0.6F)));
		// An enchanted original gets a fresh level 10–30 enchant, and its own enchantments are not
		// copied. Otherwise there is a 30% chance of level 5–15.
		if (original.m_41793_())
			itemstack = EnchantmentHelper.m_220292_(random, itemstack, 10 + random.m_188503_(21), false);
		else if (random.m_188501_() < 0.3F)
			itemstack = EnchantmentHelper.m_220292_(random, itemstack, 5 + random.m_188503_(11), false);
		return itemstack;
	}
}
