// Stand-in for Minecraft's ArmorMaterials: only what bowbash calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Only the chainmail constant exists in this stub, unlike Minecraft, whose enum also defines
 * leather, iron, gold, diamond, turtle and netherite armour.
 */
public enum ArmorMaterials implements ArmorMaterial {
	CHAIN("chainmail", 15, new int[] { 2, 5, 4, 1 }, 12, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42416_));

	/** Base durability per piece, in ArmorItem.Type order (helmet, chestplate, leggings, boots). */
	private static final int[] BASE_DURABILITY = { 11, 16, 15, 13 };
	private final String name;
	private final int durabilityMultiplier;
	private final int[] defense;
	private final int enchantmentValue;
	private final float toughness;
	private final float knockbackResistance;
	private final Supplier<Ingredient> repairIngredient;

	ArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, float toughness, float knockbackResistance,
			Supplier<Ingredient> repairIngredient) {
		this.name = name;
		this.durabilityMultiplier = durabilityMultiplier;
		this.defense = defense;
		this.enchantmentValue = enchantmentValue;
		this.toughness = toughness;
		this.knockbackResistance = knockbackResistance;
		this.repairIngredient = repairIngredient;
	}

	@Override
	public int m_266425_(ArmorItem.Type type) {
		return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier;
	}

	@Override
	public int m_7366_(ArmorItem.Type type) {
		return defense[type.ordinal()];
	}

	@Override
	public int m_6646_() {
		return enchantmentValue;
	}

	/**
	 * This stub returns one fixed equip sound whatever the material, unlike Minecraft, which keeps
	 * a sound per material.
	 */
	@Override
	public SoundEvent m_7344_() {
		return SoundEvents.f_11672_;
	}

	@Override
	public Ingredient m_6230_() {
		return repairIngredient.get();
	}

	@Override
	public String m_6082_() {
		return name;
	}

	@Override
	public float m_6651_() {
		return toughness;
	}

	@Override
	public float m_6649_() {
		return knockbackResistance;
	}
}
