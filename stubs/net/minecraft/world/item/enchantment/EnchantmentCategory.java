// Stand-in for Minecraft's EnchantmentCategory: only what bowbash calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** Which items an enchantment may go on. Forge lets mods add categories through create. */
public class EnchantmentCategory {
	public static final EnchantmentCategory ARMOR = new EnchantmentCategory("ARMOR", item -> item instanceof ArmorItem);
	static final EnchantmentCategory ARMOR_FEET = armor("ARMOR_FEET", EquipmentSlot.FEET);
	static final EnchantmentCategory ARMOR_LEGS = armor("ARMOR_LEGS", EquipmentSlot.LEGS);
	static final EnchantmentCategory ARMOR_CHEST = armor("ARMOR_CHEST", EquipmentSlot.CHEST);
	static final EnchantmentCategory ARMOR_HEAD = armor("ARMOR_HEAD", EquipmentSlot.HEAD);
	static final EnchantmentCategory WEAPON = new EnchantmentCategory("WEAPON", item -> item instanceof SwordItem);
	/**
	 * Only axes match here, unlike Minecraft's DIGGER, which takes every digging tool, pickaxes,
	 * shovels and hoes included.
	 */
	static final EnchantmentCategory DIGGER = new EnchantmentCategory("DIGGER", item -> item instanceof AxeItem);
	static final EnchantmentCategory BREAKABLE = new EnchantmentCategory("BREAKABLE", item -> new ItemStack(item).m_41763_());
	static final EnchantmentCategory BOW = new EnchantmentCategory("BOW", item -> item instanceof BowItem);
	static final EnchantmentCategory CROSSBOW = new EnchantmentCategory("CROSSBOW", item -> item instanceof CrossbowItem);
	static final EnchantmentCategory TRIDENT = new EnchantmentCategory("TRIDENT", item -> item instanceof TridentItem);
	private final String name;
	private final Predicate<Item> canEnchant;

	private EnchantmentCategory(String name, Predicate<Item> canEnchant) {
		this.name = name;
		this.canEnchant = canEnchant;
	}

	private static EnchantmentCategory armor(String name, EquipmentSlot slot) {
		return new EnchantmentCategory(name, item -> item instanceof ArmorItem armor && armor.m_40402_() == slot);
	}

	/**
	 * A plain class, unlike Minecraft's enum, so there is no ordinal, values() or valueOf, and
	 * create adds the new category to no list.
	 */
	public static EnchantmentCategory create(String name, Predicate<Item> canEnchant) {
		return new EnchantmentCategory(name, canEnchant);
	}

	public boolean m_7454_(Item item) {
		return canEnchant.test(item);
	}

	@Override
	public String toString() {
		return name;
	}
}
