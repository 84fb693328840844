// Stand-in for Minecraft's PotionUtils: only what bowbash calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
	/** Colour of an item without effects or a custom colour. */
	private static final int NO_EFFECT_COLOR = 16253176;

	/** The potion effects the stack carries. The stand-in defines no potions, so a stack never carries any. */
	public static List<MobEffectInstance> m_43547_(ItemStack stack) {
		return List.of();
	}

	/** The tint: a "CustomPotionColor" when set, otherwise the no-effect colour. */
	public static int m_43575_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128441_("CustomPotionColor") ? tag.m_128451_("CustomPotionColor") : NO_EFFECT_COLOR;
	}
}
