package net.mcreator.bowbash.skill;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies the generic upgrades in {@link SkillTree.Upgrade} as gameplay:
 * attribute modifiers via {@link ItemAttributeModifierEvent} and combat
 * modifiers via the hurt/damage/crit events.
 *
 * An upgrade only counts on a stack whose {@link SkillTree.Kind} matches the
 * upgrade's kind. Values are {@link SkillTree.Upgrade#perStep} times the
 * number of steps on the stack; a stack without steps adds nothing.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class GenericUpgrades {
	/**
	 * Holds only static helpers and event handlers, so it is never instantiated.
	 */
	private GenericUpgrades() {
	}

	/**
	 * Every held or worn slot, each listed once so total() counts each stack one time.
	 */
	private static final EquipmentSlot[] ALL = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	/**
	 * Summed modifier value for a stat on one stack: only upgrades whose
	 * kind matches this stack's kind (no kind, no bonus).
	 */
	public static float of(ItemStack stack, SkillTree.Stat stat) {
		SkillTree.Kind kind = SkillTree.kindOf(stack);
		if (kind == null)
			return 0F;
		// Example: perStep 0.05 with 3 steps gives 0.15; matching upgrades add together.
		float total = 0F;
		for (SkillTree.Upgrade upgrade : SkillTree.Upgrade.values()) {
			if (upgrade.kind == kind && upgrade.stat == stat) {
				total += upgrade.perStep * Skills.count(stack, upgrade);
			}
		}
		return total;
	}

	/**
	 * Summed modifier value for a stat across all held/worn stacks.
	 */
	public static float total(LivingEntity entity, SkillTree.Stat stat) {
		float total = 0F;
		for (EquipmentSlot slot : ALL) {
			// Both hands count, so matching items in main hand and offhand stack their bonuses.
			total += of(entity.m_6844_(slot), stat);
		}
		return total;
	}

	/**
	 * Outgoing damage: scale the final hurt amount.
	 */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onHurt(LivingHurtEvent event) {
		if (!(event.getSource().m_7639_() instanceof Player player))
			return;
		if (player.m_9236_().m_5776_() || player == event.getEntity())
			return;
		float bonus = total(player, SkillTree.Stat.DAMAGE);
		if (bonus > 0)
			event.setAmount(event.getAmount() * (1 + bonus));
	}

	/**
	 * Lifesteal: heal on applied damage.
	 */
	@SubscribeEvent
	public static void onDamage(LivingDamageEvent event) {
		if (!(event.getSource().m_7639_() instanceof Player player))
			return;
		if (player.m_9236_().m_5776_() || player == event.getEntity())
			return;
		float bonus = total(player, SkillTree.Stat.LIFESTEAL);
		if (bonus > 0) {
			// Example: 8 applied damage with bonus 0.25 heals 2.
			player.m_5634_(event.getAmount() * bonus);
		}
	}

	/**
	 * Crit damage: scale the damage modifier of hits that are already crits.
	 */
	@SubscribeEvent
	public static void onCrit(CriticalHitEvent event) {
		// Only scales hits that are already crits (vanilla or forced ALLOW); it never creates a
		// crit.
		if (event.isVanillaCritical() || event.getResult() == Event.Result.ALLOW) {
			float bonus = total(event.getEntity(), SkillTree.Stat.CRIT);
			if (bonus > 0) {
				// Example: modifier 1.5 with bonus 0.2 becomes 1.8.
				event.setDamageModifier(event.getDamageModifier() * (1 + bonus));
			}
		}
	}

	/**
	 * Attribute modifiers from kind-matched stacks: armor on its own
	 * equipment slot, other items in the main hand, and gauntlets,
	 * shields and bucklers also in the offhand.
	 */
	@SubscribeEvent
	public static void onAttributes(ItemAttributeModifierEvent event) {
		ItemStack stack = event.getItemStack();
		SkillTree.Kind kind = SkillTree.kindOf(stack);
		if (kind == null)
			return;
		EquipmentSlot slot = event.getSlotType();
		// armor attributes belong to their own slot; everything else to the
		// main hand, and only gauntlets, shields and bucklers to the offhand
		boolean applies;
		if (stack.m_41720_() instanceof ArmorItem armor) {
			applies = slot == armor.m_40402_();
		} else {
			// && binds tighter than ||, so the main hand always applies and the offhand only for
			// these three kinds.
			applies = slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND
					&& (kind == SkillTree.Kind.GAUNTLET || kind == SkillTree.Kind.SHIELD
							|| kind == SkillTree.Kind.BUCKLER);
		}
		if (!applies)
			return;
		add(event, slot, SkillTree.Stat.ATTACK_SPEED, Attributes.f_22283_,
				AttributeModifier.Operation.MULTIPLY_TOTAL, of(stack, SkillTree.Stat.ATTACK_SPEED));
		add(event, slot, SkillTree.Stat.ARMOR, Attributes.f_22284_,
				AttributeModifier.Operation.ADDITION, of(stack, SkillTree.Stat.ARMOR));
		add(event, slot, SkillTree.Stat.TOUGHNESS, Attributes.f_22285_,
				AttributeModifier.Operation.ADDITION, of(stack, SkillTree.Stat.TOUGHNESS));
		add(event, slot, SkillTree.Stat.HEALTH, Attributes.f_22276_,
				AttributeModifier.Operation.ADDITION, of(stack, SkillTree.Stat.HEALTH));
		add(event, slot, SkillTree.Stat.MOVE, Attributes.f_22279_,
				AttributeModifier.Operation.MULTIPLY_TOTAL, of(stack, SkillTree.Stat.MOVE));
		add(event, slot, SkillTree.Stat.KNOCKBACK, Attributes.f_22278_,
				AttributeModifier.Operation.ADDITION, of(stack, SkillTree.Stat.KNOCKBACK));
	}

	private static void add(ItemAttributeModifierEvent event, EquipmentSlot slot, SkillTree.Stat stat,
			Attribute attribute, AttributeModifier.Operation operation, float value) {
		// A zero total adds no modifier at all, rather than a no-op one.
		if (value == 0F)
			return;
		// deterministic id per stat and slot
		UUID id = UUID.nameUUIDFromBytes(("bowbash_stat_" + stat.name() + "_" + slot.m_20751_()).getBytes());

		event.addModifier(attribute, new AttributeModifier(id, "BowBash " + stat.name().toLowerCase(Locale.ROOT),
				value, operation));
	}
}
