// Stand-in for Minecraft's Enchantments: only what bowbash calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment.Rarity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla enchantments, registered under their vanilla ids: the ones bowbash names as
 * fields, and (in the static block) the ones it names only by id in its skill tree.
 */
public class Enchantments {
	private static final EquipmentSlot[] MAINHAND = { EquipmentSlot.MAINHAND };
	private static final EquipmentSlot[] ARMOR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
	private static final EquipmentSlot[] ALL = EquipmentSlot.values();
	public static final Enchantment f_44977_ = register("sharpness", new DamageEnchantment(Rarity.COMMON, 1, 11, null));
	public static final Enchantment f_44978_ = register("smite", new DamageEnchantment(Rarity.UNCOMMON, 5, 8, MobType.f_21641_));
	public static final Enchantment f_44979_ = register("bane_of_arthropods", new DamageEnchantment(Rarity.UNCOMMON, 5, 8, null) {
		@Override
		public float m_7335_(int level, MobType mobType) {
			return 0.0F; // only against arthropods, a mob type the stand-in does not have
		}
	});
	public static final Enchantment f_44988_ = plain("power", Rarity.COMMON, EnchantmentCategory.BOW, MAINHAND, 5);
	public static final Enchantment f_44989_ = plain("punch", Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 2);
	public static final Enchantment f_44990_ = plain("flame", Rarity.RARE, EnchantmentCategory.BOW, MAINHAND, 1);
	public static final Enchantment f_44952_ = plain("infinity", Rarity.VERY_RARE, EnchantmentCategory.BOW, MAINHAND, 1);
	public static final Enchantment f_44959_ = plain("multishot", Rarity.RARE, EnchantmentCategory.CROSSBOW, MAINHAND, 1);
	public static final Enchantment f_44960_ = plain("quick_charge", Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 3);
	public static final Enchantment f_44961_ = plain("piercing", Rarity.COMMON, EnchantmentCategory.CROSSBOW, MAINHAND, 4);

	static {
		plain("knockback", Rarity.UNCOMMON, EnchantmentCategory.WEAPON, MAINHAND, 2);
		plain("fire_aspect", Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 2);
		plain("looting", Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3);
		plain("sweeping", Rarity.RARE, EnchantmentCategory.WEAPON, MAINHAND, 3);
		plain("efficiency", Rarity.COMMON, EnchantmentCategory.DIGGER, MAINHAND, 5);
		plain("silk_touch", Rarity.VERY_RARE, EnchantmentCategory.DIGGER, MAINHAND, 1);
		plain("fortune", Rarity.RARE, EnchantmentCategory.DIGGER, MAINHAND, 3);
		plain("unbreaking", Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, ALL, 3);
		register("mending", new Vanilla(Rarity.RARE, EnchantmentCategory.BREAKABLE, ALL, 1, true));
		plain("protection", Rarity.COMMON, EnchantmentCategory.ARMOR, ARMOR, 4);
		plain("fire_protection", Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR, 4);
		plain("blast_protection", Rarity.RARE, EnchantmentCategory.ARMOR, ARMOR, 4);
		plain("projectile_protection", Rarity.UNCOMMON, EnchantmentCategory.ARMOR, ARMOR, 4);
		register("thorns", new Vanilla(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, ARMOR, 3, false) {
			@Override
			public boolean m_6081_(ItemStack stack) {
				return stack.m_41720_() instanceof ArmorItem || super.m_6081_(stack); // any armour piece, though the table offers it on chests only
			}
		});
		plain("respiration", Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR, 3);
		plain("aqua_affinity", Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, ARMOR, 1);
		plain("feather_falling", Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET, ARMOR, 4);
		plain("depth_strider", Rarity.RARE, EnchantmentCategory.ARMOR_FEET, ARMOR, 3);
		register("frost_walker", new Vanilla(Rarity.RARE, EnchantmentCategory.ARMOR_FEET, ARMOR, 2, true));
		register("soul_speed", new Vanilla(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, ARMOR, 3, true));
		register("swift_sneak", new Vanilla(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_LEGS, ARMOR, 3, true));
		plain("loyalty", Rarity.UNCOMMON, EnchantmentCategory.TRIDENT, MAINHAND, 3);
		plain("impaling", Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 5);
		plain("riptide", Rarity.RARE, EnchantmentCategory.TRIDENT, MAINHAND, 3);
		plain("channeling", Rarity.VERY_RARE, EnchantmentCategory.TRIDENT, MAINHAND, 1);
	}

	private static Enchantment plain(String id, Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel) {
		return register(id, new Vanilla(rarity, category, slots, maxLevel, false));
	}

	private static Enchantment register(String id, Enchantment enchantment) {
		ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", id), enchantment);
		return enchantment;
	}

	/** Level costs that overlap, so every enchanting power can roll some level: 1-16 for I, 11-26 for II, ... */
	private static class Vanilla extends Enchantment {
		Vanilla(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, boolean treasure) {
			super(rarity, category, slots, maxLevel, treasure);
		}

		/**
		 * All enchantments built with Vanilla share this one cost table, unlike Minecraft, where
		 * each has its own; here level 2 of protection, looting or quick charge alike needs power
		 * 11 to 26 (1 + 10, then + 15).
		 */
		@Override
		public int m_6183_(int level) {
			return 1 + (level - 1) * 10;
		}

		@Override
		public int m_6175_(int level) {
			return m_6183_(level) + 15;
		}
	}

	/** Sharpness and its kin: extra melee damage, on swords and (by anvil) axes. */
	private static class DamageEnchantment extends Enchantment {
		private final int baseCost;
		private final int levelCost;
		/** The mob type the bonus is against; null for every mob. */
		private final MobType target;

		/**
		 * Sets no rule keeping sharpness, smite and bane of arthropods apart, unlike Minecraft,
		 * where these three exclude one another.
		 */
		DamageEnchantment(Rarity rarity, int baseCost, int levelCost, MobType target) {
			super(rarity, EnchantmentCategory.WEAPON, MAINHAND, 5, false);
			this.baseCost = baseCost;
			this.levelCost = levelCost;
			this.target = target;
		}

		@Override
		public int m_6183_(int level) {
			return baseCost + (level - 1) * levelCost;
		}

		@Override
		public int m_6175_(int level) {
			return m_6183_(level) + 20;
		}

		@Override
		public boolean m_6081_(ItemStack stack) {
			return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
		}

		@Override
		public float m_7335_(int level, MobType mobType) {
			if (target == null)
				return 1.0F + Math.max(0, level - 1) * 0.5F;
			return mobType == target ? level * 2.5F : 0.0F;
		}
	}
}
