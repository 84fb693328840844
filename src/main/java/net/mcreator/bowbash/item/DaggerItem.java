/*
 * Forwards all six constructor arguments to MeleeWeaponItem unchanged and appends the fixed
 * REACH_CHANGE.
 */
package net.mcreator.bowbash.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Shared base for all dagger-model melee weapons, with reduced reach.
 */
public class DaggerItem extends MeleeWeaponItem {
	/**
	 * Shared by every subclass, so changing it shifts the reach of all daggers at once.
	 */
	public static final double REACH_CHANGE = -0.5;

	public DaggerItem(Tier toolTier, float attackDamageIn, float attackSpeedIn, int maxUses, int enchantability, Supplier<Ingredient> repairIngredient) {
		super(toolTier, attackDamageIn, attackSpeedIn, maxUses, enchantability, repairIngredient, REACH_CHANGE);
	}
}
