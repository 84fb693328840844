// Stand-in for Minecraft's Enchantment: only what bowbash calls.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
	public final EnchantmentCategory f_44672_;
	final Enchantment.Rarity rarity;
	/** The equipment slots this enchantment works from. */
	private final EquipmentSlot[] slots;
	private final int maxLevel;
	private final boolean treasure;
	@Nullable
	private String descriptionId;

	protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
		this(rarity, category, slots, 1, false);
	}

	Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, boolean treasure) {
		this.rarity = rarity;
		this.f_44672_ = category;
		this.slots = slots;
		this.maxLevel = maxLevel;
		this.treasure = treasure;
	}

	public int m_6586_() {
		return maxLevel;
	}

	/** Lowest enchanting power that can roll this level. */
	public int m_6183_(int level) {
		return 1 + level * 10;
	}

	/** Highest enchanting power that can roll this level. */
	public int m_6175_(int level) {
		return m_6183_(level) + 5;
	}

	public boolean m_6081_(ItemStack stack) {
		return f_44672_.m_7454_(stack.m_41720_());
	}

	public boolean canApplyAtEnchantingTable(ItemStack stack) {
		return stack.m_41720_().canApplyAtEnchantingTable(stack, this);
	}

	/** Only found as loot or trades, never from the enchanting table. */
	public boolean m_6591_() {
		return treasure;
	}

	public boolean m_6589_() {
		return false;
	}

	public boolean m_6592_() {
		return true;
	}

	public boolean m_6594_() {
		return true;
	}

	public boolean isAllowedOnBooks() {
		return true;
	}

	/** Extra melee damage at this level against the given kind of mob. */
	public float m_7335_(int level, MobType mobType) {
		return 0.0F;
	}

	/** After attacker, wearing or holding this, hurts target. */
	public void m_7677_(LivingEntity attacker, Entity target, int level) {
	}

	/** After user, wearing or holding this, is hurt by attacker. */
	public void m_7675_(LivingEntity user, Entity attacker, int level) {
	}

	/** "enchantment.namespace.path" from the registry id. */
	public String m_44704_() {
		if (descriptionId == null) {
			ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
			if (id == null)
				return "enchantment.unregistered";
			descriptionId = "enchantment." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
		}
		return descriptionId;
	}

	public enum Rarity {
		COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

		final int weight;

		Rarity(int weight) {
			this.weight = weight;
		}
	}
}
