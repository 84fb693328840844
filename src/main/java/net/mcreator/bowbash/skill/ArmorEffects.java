package net.mcreator.bowbash.skill;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The armor upgrade effects: {@link Skills} hands out the upgrade levels, this class applies what they do.
 *
 * <p>
 * <b>Every bonus scales with the number of worn pieces carrying it.</b> Stamina numbers are read by other classes through
 * {@link #staminaCostScale}, {@link #staminaRegenScale} and {@link #regenDelayCut}.
 *
 * <p>
 * Attribute bonuses are added through {@link ItemAttributeModifierEvent}, damage reductions, Barbed and Valor through
 * {@link LivingHurtEvent}, and fall reductions through {@link LivingFallEvent}.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class ArmorEffects {
	private ArmorEffects() {
	}

	/** The four armour slots. */
	private static final EquipmentSlot[] WORN = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	// --- the dials (one per bonus, all "per piece") -----------------------------------------------

	private static final float LINKED_RINGS = 0.03f; // + stamina regen
	private static final float LIGHT_WEAVE = 0.02f; // - stamina cost
	private static final float FLEXIBLE = 0.01f; // + move speed
	private static final float PADDING = 0.02f; // - stamina cost
	private static final float SUPPLE = 0.04f; // + stamina regen
	private static final float BARBED = 0.05f; // of post-mitigation hit, reflected
	private static final float CUSHIONED = 0.04f; // - fall damage
	private static final float REINFORCED = 0.015f; // - damage taken
	private static final float VALOR = 0.015f; // + melee damage dealt
	private static final float TEMPERED = 0.5f; // + max HP, flat
	private static final float STEADY = 0.025f; // + knockback resist
	private static final float FORTRESS = 0.025f; // - damage taken
	// Fortress's stamina price, applied in staminaCostScale().
	private static final float FORTRESS_STAMINA = 0.015f;
	private static final float IRONHIDE = 1f; // + armor points, flat
	private static final float ANCHORED = 0.05f; // + knockback resist
	private static final float ANCHORED_SLOW = 0.01f; // - move speed
	private static final float SHOCK_ABSORBERS = 0.125f; // - fall damage (stacks w/ CUSHIONED)
	private static final int SECOND_BREATH = 2; // ticks of stamina recovery sooner
	private static final float VIGOR = 0.03f; // + stamina regen

	// --- the numbers other classes read ---------------------------------------------------------

	/** Total count of {@code u} across {@code entity}'s worn armour pieces. */
	public static int worn(LivingEntity entity, SkillTree.Upgrade u) {
		int count = 0;
		for (EquipmentSlot slot : WORN)
			count += Skills.count(entity.getItemBySlot(slot), u);
		return count;
	}

	/** The multiplier on every stamina drain. Floored at 0.5. */
	public static float staminaCostScale(Player player) {
		// Fortress raises the cost while the other terms lower it, and only a floor is applied, so
		// the scale can pass 1: two Fortress pieces alone give 1.03. Two Light weave and one
		// Padding give 1 - 0.04 - 0.02 = 0.94.
		float scale = 1
				- LIGHT_WEAVE * worn(player, SkillTree.Upgrade.LIGHT_WEAVE)
				- PADDING * worn(player, SkillTree.Upgrade.PADDING)
				+ FORTRESS_STAMINA * worn(player, SkillTree.Upgrade.FORTRESS)
				// Generic stamina upgrades subtract flat from the same multiplier.
				- GenericUpgrades.total(player, SkillTree.Stat.STAMINA);
		return Math.max(0.5f, scale);
	}

	/** The multiplier on the stamina recovery rate. */
	public static float staminaRegenScale(Player player) {
		// Vigor is an enchantment, not an Upgrade, so it is counted by MoreEnchants.
		return 1
				+ LINKED_RINGS * worn(player, SkillTree.Upgrade.LINKED_RINGS)
				+ SUPPLE * worn(player, SkillTree.Upgrade.SUPPLE)
				+ VIGOR * MoreEnchants.worn(player, MoreEnchants.VIGOR);
	}

	/** Ticks of the post-drain recovery pause to skip. */
	public static int regenDelayCut(Player player) {
		// Not capped here: four Second breath pieces give 8 ticks.
		return SECOND_BREATH * worn(player, SkillTree.Upgrade.SECOND_BREATH);
	}

	// --- the damage pipeline ---------------------------------------------------------------------

	/** Damage reduction and Barbed for the hurt player, then Valor for an attacking player. Server side only. */
	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		LivingEntity me = event.getEntity();
		if (me.level().isClientSide)
			return;

		// Damage taken, reduced per piece, floored at half.
		if (me instanceof Player player) {
			// Four Reinforced and four Fortress pieces give 1 - 0.06 - 0.10 = 0.84. The 0.5 floor
			// only takes hold once the two terms together pass 0.5.
			float mul = 1
					- REINFORCED * worn(player, SkillTree.Upgrade.REINFORCED)
					- FORTRESS * worn(player, SkillTree.Upgrade.FORTRESS);
			event.setAmount(event.getAmount() * Math.max(0.5f, mul));

			// Part of the damage that survives the reduction above goes back to a direct living attacker.
			int barbed = worn(player, SkillTree.Upgrade.BARBED);
			// This reads the amount after the reduction was set, so the order matters. Four Barbed
			// pieces on a hit reduced to 8 send back 8 * 0.05 * 4 = 1.6. Requiring the direct
			// entity to be the attacker leaves out arrows and other projectiles.
			if (barbed > 0 && event.getSource().getEntity() instanceof LivingEntity attacker
					&& event.getSource().getDirectEntity() == attacker && attacker != player
					&& !event.getSource().is(DamageTypes.THORNS)) { // THORNS: never reflect reflections.
				attacker.hurt(player.damageSources().thorns(player), event.getAmount() * BARBED * barbed);
			}
		}

		// Valor: a player's own melee hits deal more, whatever they're holding.
		Entity src = event.getSource().getEntity();
		// This multiplies the already reduced amount. Both steps are factors, so their order does
		// not change the final damage, but the Barbed reflection above was taken before Valor.
		// Three Valor pieces give x1.045.
		if (src instanceof Player player && event.getSource().getDirectEntity() == player && event.getSource().is(DamageTypes.PLAYER_ATTACK)) {
			event.setAmount(event.getAmount() * (1 + VALOR * worn(player, SkillTree.Upgrade.VALOR)));
		}
	}

	/** Fall damage reduction from Cushioned and Shock absorbers, clamped to [0, 1]. */
	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		if (!(event.getEntity() instanceof Player player))
			return;
		float reduce = CUSHIONED * worn(player, SkillTree.Upgrade.CUSHIONED)
				+ SHOCK_ABSORBERS * worn(player, SkillTree.Upgrade.SHOCK_ABSORBERS);
		// Two Cushioned and four Shock absorbers give 0.08 + 0.50 = 0.58, leaving 0.42 of the fall
		// damage. Eight Shock absorber levels reach 1, and the clamp holds the factor at 0 instead
		// of letting it go negative.
		if (reduce > 0)
			event.setDamageMultiplier(event.getDamageMultiplier() * Mth.clamp(1 - reduce, 0, 1));
	}

	// --- the attribute half ----------------------------------------------------------------------

	@SubscribeEvent
	public static void onAttributes(ItemAttributeModifierEvent event) {
		ItemStack stack = event.getItemStack();
		// Only armour in its own slot, and only items on a skill tree.
		if (!(stack.getItem() instanceof ArmorItem armor) || event.getSlotType() != armor.getEquipmentSlot() || SkillTree.kindOf(stack) == null)
			return;

		EquipmentSlot slot = event.getSlotType();
		// These use the one stack's own count, not worn(). Each piece adds its own modifier and
		// the attribute system sums them.
		add(event, slot, SkillTree.Upgrade.TEMPERED, Attributes.MAX_HEALTH, TEMPERED * Skills.count(stack, SkillTree.Upgrade.TEMPERED), AttributeModifier.Operation.ADDITION);
		add(event, slot, SkillTree.Upgrade.STEADY, Attributes.KNOCKBACK_RESISTANCE, STEADY * Skills.count(stack, SkillTree.Upgrade.STEADY), AttributeModifier.Operation.ADDITION);
		add(event, slot, SkillTree.Upgrade.IRONHIDE, Attributes.ARMOR, IRONHIDE * Skills.count(stack, SkillTree.Upgrade.IRONHIDE), AttributeModifier.Operation.ADDITION);
		// Anchored: more knockback resistance, less speed.
		add(event, slot, SkillTree.Upgrade.ANCHORED, Attributes.KNOCKBACK_RESISTANCE, ANCHORED * Skills.count(stack, SkillTree.Upgrade.ANCHORED), AttributeModifier.Operation.ADDITION);
		// MULTIPLY_TOTAL factors multiply, so they do not cancel exactly: two Anchored and two
		// Flexible levels give 0.98 * 1.02 = 0.9996 speed.
		add(event, slot, SkillTree.Upgrade.ANCHORED, Attributes.MOVEMENT_SPEED, -ANCHORED_SLOW * Skills.count(stack, SkillTree.Upgrade.ANCHORED),
				AttributeModifier.Operation.MULTIPLY_TOTAL);
		add(event, slot, SkillTree.Upgrade.FLEXIBLE, Attributes.MOVEMENT_SPEED, FLEXIBLE * Skills.count(stack, SkillTree.Upgrade.FLEXIBLE), AttributeModifier.Operation.MULTIPLY_TOTAL);
	}

	/** Adds {@code amount} on one slot. Zero is skipped. */
	private static void add(ItemAttributeModifierEvent event, EquipmentSlot slot, SkillTree.Upgrade u, Attribute attribute, double amount, AttributeModifier.Operation op) {
		// Skipping zero keeps pieces without the upgrade from carrying modifiers that do nothing.
		if (amount == 0)
			return;
		// Unique per upgrade, attribute and slot.
		UUID id = UUID.nameUUIDFromBytes(("bowbash_armor_" + u.id() + "_" + attribute.getDescriptionId() + "_" + slot.getName()).getBytes());
		event.addModifier(attribute, new AttributeModifier(id, "BowBash " + u.id(), amount, op));
	}
}
