// Stand-in for Minecraft's EnchantmentHelper: only what bowbash calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Enchantments live in the stack's tag as a list of {id: "namespace:path", lvl: level} under
 * "Enchantments", or "StoredEnchantments" on an enchanted book.
 */
public class EnchantmentHelper {
	private static final String ENCHANTMENTS = "Enchantments";
	private static final String STORED_ENCHANTMENTS = "StoredEnchantments";

	private static String key(ItemStack stack) {
		return stack.m_41720_() instanceof EnchantedBookItem ? STORED_ENCHANTMENTS : ENCHANTMENTS;
	}

	private static ListTag list(ItemStack stack, String key) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? new ListTag() : tag.m_128437_(key, 10);
	}

	/** The level of enchantment on the stack's own enchantments; 0 when absent. */
	public static int m_44843_(Enchantment enchantment, ItemStack stack) {
		if (stack.m_41619_())
			return 0;
		ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
		if (id == null)
			return 0;
		ListTag enchantments = list(stack, ENCHANTMENTS);
		for (int i = 0; i < enchantments.size(); i++) {
			CompoundTag entry = enchantments.m_128728_(i);
			if (id.toString().equals(entry.m_128461_("id")))
				return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
		}
		return 0;
	}

	/** Enchantment to level, in stored order; a book's stored enchantments for an enchanted book. */
	public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
		Map<Enchantment, Integer> result = new LinkedHashMap<>();
		ListTag enchantments = list(stack, key(stack));
		for (int i = 0; i < enchantments.size(); i++) {
			CompoundTag entry = enchantments.m_128728_(i);
			Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.m_128461_("id")));
			if (enchantment != null)
				result.put(enchantment, entry.m_128451_("lvl"));
		}
		return result;
	}

	/** Replaces the stack's enchantments (a book's stored ones) with the map; an empty map removes them. */
	public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
		ListTag list = new ListTag();
		for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
			ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey());
			if (id == null)
				continue;
			CompoundTag saved = new CompoundTag();
			saved.m_128359_("id", id.toString());
			saved.m_128405_("lvl", entry.getValue());
			list.add(saved);
		}
		if (list.isEmpty())
			stack.m_41749_(key(stack));
		else
			stack.m_41784_().m_128365_(key(stack), list);
	}

	/** Extra melee damage the stack's enchantments deal to this kind of mob. */
	public static float m_44833_(ItemStack stack, MobType mobType) {
		float bonus = 0.0F;
		for (Map.Entry<Enchantment, Integer> entry : m_44831_(stack).entrySet())
			bonus += entry.getKey().m_7335_(entry.getValue(), mobType);
		return bonus;
	}

	/** user was hurt by attacker: every enchantment user wears or holds reacts. */
	public static void m_44823_(@Nullable LivingEntity user, Entity attacker) {
		if (user == null)
			return;
		for (EquipmentSlot slot : EquipmentSlot.values())
			for (Map.Entry<Enchantment, Integer> entry : m_44831_(user.m_6844_(slot)).entrySet())
				entry.getKey().m_7675_(user, attacker, entry.getValue());
	}

	/** attacker hurt target: every enchantment attacker wears or holds reacts. */
	public static void m_44896_(@Nullable LivingEntity attacker, Entity target) {
		if (attacker == null)
			return;
		for (EquipmentSlot slot : EquipmentSlot.values())
			for (Map.Entry<Enchantment, Integer> entry : m_44831_(attacker.m_6844_(slot)).entrySet())
				entry.getKey().m_7677_(attacker, target, entry.getValue());
	}

	/**
	 * Enchants the stack as an enchanting table of the given power would: the power is raised by the
	 * item's enchantability and a random spread, then enchantments whose cost range holds it are drawn
	 * by rarity weight, further ones with falling chance.
	 */
	public static ItemStack m_220292_(RandomSource random, ItemStack stack, int power, boolean allowTreasure) {
		int enchantability = stack.m_41720_().m_6473_();
		if (enchantability <= 0)
			return stack;
		power += 1 + random.m_188503_(enchantability / 4 + 1) + random.m_188503_(enchantability / 4 + 1);
		float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
		power = Math.max(1, Math.round(power + power * spread));
		List<Enchantment> options = new ArrayList<>();
		List<Integer> levels = new ArrayList<>();
		for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
			if (enchantment.m_6591_() && !allowTreasure || !enchantment.m_6594_() || !enchantment.canApplyAtEnchantingTable(stack))
				continue;
			for (int level = enchantment.m_6586_(); level >= 1; level--) {
				if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
					options.add(enchantment);
					levels.add(level);
					break;
				}
			}
		}
		Map<Enchantment, Integer> chosen = new LinkedHashMap<>(m_44831_(stack));
		while (!options.isEmpty()) {
			int total = 0;
			for (Enchantment option : options)
				total += option.rarity.weight;
			int roll = random.m_188503_(total);
			int pick = 0;
			while (roll >= options.get(pick).rarity.weight)
				roll -= options.get(pick++).rarity.weight;
			chosen.put(options.remove(pick), levels.remove(pick));
			if (random.m_188503_(50) > power)
				break;
			power /= 2;
		}
		m_44865_(chosen, stack);
		return stack;
	}
}
