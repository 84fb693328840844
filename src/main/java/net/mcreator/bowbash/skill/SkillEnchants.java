package net.mcreator.bowbash.skill;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.MeleeWeaponItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Custom enchantments and the skill-tree gating of enchantments. Locks apply only
 * when the {@link Features.Feature#ENCHANT_LOCKS} flag is on; the enchantment
 * effects fire only when the {@link Features.Feature#ENCHANTMENTS} flag is on.
 *
 * <p>Enforcement:
 * <ul>
 *   <li>{@link #allowed(ItemStack, Enchantment)} — checks the unlocks stamped on a weapon.</li>
 *   <li>{@link #onPlayerTick} — stamps each weapon with its current unlocks and prunes
 *       locked enchantments from a gated weapon in an open Enchantment Table.</li>
 *   <li>{@link #onAnvil} — cancels merging a locked enchantment onto a gated weapon.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class SkillEnchants {

	private SkillEnchants() {
	}

	/** The enchantment ids gated by a kind's nodes. Empty for kinds with no enchant nodes. */
	public static Set<ResourceLocation> gated(SkillTree.Kind kind) {
		// A new set on each call, so callers may change it freely.
		Set<ResourceLocation> gated = new HashSet<>();
		for (SkillTree.Node node : kind.nodes())
			gated.addAll(node.enchantments());
		return gated;
	}

	/**
	 * The enchantment ids the player has unlocked for a weapon kind, taken from the
	 * player's global nodes for that kind (node 0 never unlocks anything).
	 */
	public static Set<ResourceLocation> unlocked(Player player, SkillTree.Kind kind) {
		Set<ResourceLocation> unlocked = new HashSet<>();
		List<SkillTree.Node> nodes = kind.nodes();
		for (int unlockedIndex : Skills.globalNodes(player, kind))
			if (unlockedIndex > 0 && unlockedIndex < nodes.size())
				unlocked.addAll(nodes.get(unlockedIndex).enchantments());
		return unlocked;
	}

	/**
	 * Whether {@code enchantment} may be applied to {@code stack}, judged by the unlocks
	 * stamped on the stack. Gated only when the flag is on AND the stack is a skill-tree
	 * kind AND the enchantment is gated by that kind; otherwise always allowed.
	 */
	public static boolean allowed(ItemStack stack, Enchantment enchantment) {
		if (!Features.on(Features.Feature.ENCHANT_LOCKS))
			return true;
		SkillTree.Kind kind = SkillTree.kindOf(stack);
		ResourceLocation enchantmentId = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
		// Stacks that are not a skill-tree kind, unregistered enchantments and ungated ids are
		// always allowed.
		if (kind == null || enchantmentId == null || !gated(kind).contains(enchantmentId))
			return true;
		CompoundTag tag = stack.m_41783_();
		// A stack with no tag has no stamp, so a gated enchantment is refused until the stack has
		// been stamped.
		if (tag == null)
			return false;
		for (Tag entry : tag.m_128437_(STAMP_KEY, Tag.TAG_STRING))
			if (entry.m_7916_().equals(enchantmentId.toString()))
				return true;
		return false;
	}

	/** Live (non-stack) check against the player's current unlocks, by enchantment object. */
	private static boolean allowed(Player player, SkillTree.Kind kind, Enchantment enchantment) {
		if (!Features.on(Features.Feature.ENCHANT_LOCKS))
			return true;
		ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
		// Unlike the stack check, this reads the player's nodes directly, so a new unlock counts
		// immediately.
		return id == null || !gated(kind).contains(id) || unlocked(player, kind).contains(id);
	}

	// ---- enchantment table ----

	/**
	 * Every 20 ticks, stamp the player's inventory, offhand and carried stacks with
	 * their current unlocks; every tick, prune an open enchantment table.
	 */
	static void onPlayerTick(ServerPlayer player) {
		// Stamping runs only on ticks divisible by 20, so stamps can lag a changed unlock by up to
		// 19 ticks.
		if (player.f_19797_ % 20 == 0) {
			for (ItemStack stack : player.m_150109_().f_35974_)
				stamp(player, stack);
			for (ItemStack stack : player.m_150109_().f_35976_)
				stamp(player, stack);
			stamp(player, player.f_36096_.m_142621_());
		}

		// Runs every tick so a result is pruned before it can be taken out.
		if (player.f_36096_ instanceof EnchantmentMenu table)
			checkTable(player, table);
	}

	/** Stamp an item stack with the player's current unlocked enchant ids (only its kind). */
	private static void stamp(Player player, ItemStack stack) {
		SkillTree.Kind kind = SkillTree.kindOf(stack);
		if (kind == null)
			return;
		ListTag list = new ListTag();
		// The ids are sorted so the new list compares equal to the stored one despite HashSet
		// order. Otherwise every stack would be rewritten each second.
		unlocked(player, kind).stream().map(ResourceLocation::toString).sorted().forEach(id -> list.add(StringTag.m_129297_(id)));
		CompoundTag tag = stack.m_41783_();
		if (tag != null && list.equals(tag.m_128437_(STAMP_KEY, Tag.TAG_STRING)))
			return;
		// Don't create an empty stamp on a stack that never had one.
		if (list.isEmpty() && (tag == null || !tag.m_128441_(STAMP_KEY)))
			return;
		// An empty list gets here only when the stack already has a stamp. Losing every unlock
		// therefore overwrites stale ids instead of leaving them in place.
		stack.m_41784_().m_128365_(STAMP_KEY, list);
	}

	/** Players whose enchantment table held an un-enchanted gated weapon (server-thread). */
	private static final Set<UUID> PLAIN_IN_TABLE = new HashSet<>();

	/**
	 * Prefilter an open Enchantment Table. While a gated weapon in the table is still
	 * un-enchanted the player is remembered; once it comes back enchanted, every locked
	 * enchantment is stripped off it once. Melee weapons other than the waraxe are skipped.
	 */
	private static void checkTable(ServerPlayer player, EnchantmentMenu table) {
		ItemStack offered = table.m_38853_(0).m_7993_();
		SkillTree.Kind kind = SkillTree.kindOf(offered);
		// Leaving the table empty, or holding a kind this check skips, forgets the player. A later
		// enchanted weapon then cannot be mistaken for a fresh result.
		if (kind == null || (offered.m_41720_() instanceof MeleeWeaponItem && !(offered.m_41720_() instanceof WaraxeItem))) {
			PLAIN_IN_TABLE.remove(player.m_20148_());
			return;
		}
		Map<Enchantment, Integer> current = EnchantmentHelper.m_44831_(offered);
		if (current.isEmpty()) {
			PLAIN_IN_TABLE.add(player.m_20148_());
			return;
		}
		// Removing the player both tests and clears the flag, so locked enchantments are stripped
		// once, on the tick a plain weapon first comes back enchanted. A weapon put in already
		// enchanted is never pruned, and the result is not re-pruned on later ticks.
		if (!PLAIN_IN_TABLE.remove(player.m_20148_()))
			return; // not freshly enchanted from a plain weapon
		// The enchantments are written back only when something was removed, so an all-allowed
		// result leaves the stack untouched.
		if (current.keySet().removeIf(enchantment -> !allowed(player, kind, enchantment)))
			EnchantmentHelper.m_44865_(current, offered); // write the pruned enchantments back
	}

	// ---- anvil: block merging a locked enchantment onto a gated weapon ----

	@SubscribeEvent
	public static void onAnvil(AnvilUpdateEvent event) {
		SkillTree.Kind kind = SkillTree.kindOf(event.getLeft());
		// Without a player there are no unlocks to judge by, so the merge is left ungated.
		if (kind == null || event.getPlayer() == null)
			return;
		for (Enchantment enchantment : EnchantmentHelper.m_44831_(event.getRight()).keySet()) {
			// Only gate the ADDITION — an enchantment already on the item is not blocked.
			if (!allowed(event.getPlayer(), kind, enchantment)
					&& EnchantmentHelper.m_44843_(enchantment, event.getLeft()) == 0) {
				// One new locked enchantment cancels the whole merge, even if the other
				// enchantments on the right item are allowed.
				event.setCanceled(true);
				return;
			}
		}
	}

	// ---- combat effects ----

	/** Apply enchant effects on a melee hit: Tempo Theft slows the target and speeds the player, Momentum adds momentum. */
	static void onHit(ServerPlayer player, ItemStack stack, LivingEntity target) {
		if (!Features.on(Features.Feature.ENCHANTMENTS))
			return;

		// These stay null until registration has run.
		if (TEMPO_THEFT != null) {
			int lvl = EnchantmentHelper.m_44843_(TEMPO_THEFT, stack);
			if (lvl > 0) {
				// Level 1 maps to amplifier 0. Both effects last 40 ticks.
				target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, lvl - 1), player);
				player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, lvl - 1, false, false, true));
			}
		}

		if (MOMENTUM != null) {
			int lvl = EnchantmentHelper.m_44843_(MOMENTUM, stack);
			if (lvl > 0)
				SkillEffects.addMomentum(player, lvl);
		}
	}

	/** Whether the stack is a {@link SwordItem}. */
	public static boolean isSkillWeapon(ItemStack stack) {
		return stack.m_41720_() instanceof SwordItem;
	}

	// ---- registration ----

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class SkillEnchantRegistration {
		@SubscribeEvent
		public static void register(RegisterEvent event) {
			event.register(ForgeRegistries.Keys.ENCHANTMENTS, helper -> {
				// The fields are assigned inside the registration callback, so they are null
				// before it runs.
				TEMPO_THEFT = new TempoTheft(EnchantmentCategory.create("BOWBASH_DAGGER", item -> item instanceof DaggerItem));
				MOMENTUM = new Momentum(EnchantmentCategory.create("BOWBASH_ZWEIHANDER", item -> item instanceof ZweihanderItem && !(item instanceof WaraxeItem)));
				helper.register(new ResourceLocation("bowbash", "tempo_theft"), TEMPO_THEFT);
				helper.register(new ResourceLocation("bowbash", "momentum"), MOMENTUM);

				ACCELERATING = new Accelerating(EnchantmentCategory.create("BOWBASH_GAUNTLET", item -> item instanceof Gauntlets.GauntletItem));
				helper.register(new ResourceLocation("bowbash", "accelerating"), ACCELERATING);

				// Chain Lightning (swords other than longswords/zweihanders, plus gauntlets),
				// Echoing (longswords and zweihanders but not the waraxe), Adrenaline (any
				// sword but the waraxe).
				CHAIN_LIGHTNING = new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.create("BOWBASH_CHAIN_LIGHTNING",
						item -> item instanceof SwordItem && !(item instanceof LongswordItem) && !(item instanceof ZweihanderItem) || item instanceof Gauntlets.GauntletItem), 5);
				// && binds tighter than ||, so every longsword qualifies. The waraxe exclusion
				// applies only to zweihanders.
				ECHOING = new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.create("BOWBASH_HEAVY_SWORD", item -> item instanceof LongswordItem || item instanceof ZweihanderItem && !(item instanceof WaraxeItem)), 5);
				ADRENALINE = new Plain(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.create("BOWBASH_SWORD", item -> item instanceof SwordItem && !(item instanceof WaraxeItem)), 3);
				helper.register(new ResourceLocation("bowbash", "chain_lightning"), CHAIN_LIGHTNING);
				helper.register(new ResourceLocation("bowbash", "echoing"), ECHOING);
				helper.register(new ResourceLocation("bowbash", "adrenaline"), ADRENALINE);
			});
		}
	}

	private static class TempoTheft extends ToggledEnchantment {
		TempoTheft(EnchantmentCategory category) {
			super(Rarity.RARE, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
		}

		@Override
		public int m_6586_() {
			return 3;
		}

		@Override
		public int m_6183_(int level) {
			// Level 1 gives 10, level 2 gives 20, level 3 gives 30.
			return 10 + (level - 1) * 10;
		}

		@Override
		public int m_6175_(int level) {
			// Always 25 above the value above, so level 1 spans 10 to 35.
			return m_6183_(level) + 25;
		}
	}

	public static Enchantment TEMPO_THEFT;
	public static Enchantment MOMENTUM;

	/** Accelerating: gauntlet enchantment. Levels 1–3. */
	public static Enchantment ACCELERATING;

	/** Chain Lightning. Levels 1–5. */
	public static Enchantment CHAIN_LIGHTNING;

	/** Echoing: heavy-sword enchantment. Levels 1–5. */
	public static Enchantment ECHOING;

	/** Adrenaline: sword enchantment. Levels 1–3. */
	public static Enchantment ADRENALINE;

	/** Accelerating enchant for gauntlets (gated). */
	private static class Accelerating extends ToggledEnchantment {
		Accelerating(EnchantmentCategory category) {
			super(Rarity.UNCOMMON, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
		}

		@Override
		public int m_6586_() {
			return 3;
		}

		@Override
		public int m_6183_(int level) {
			// Level 1 gives 5, level 3 gives 25.
			return 5 + (level - 1) * 10;
		}

		@Override
		public int m_6175_(int level) {
			// Always 30 above the value above, so level 3 spans 25 to 55.
			return m_6183_(level) + 30;
		}
	}

	/** Momentum: adds momentum on each melee hit. */
	private static class Momentum extends ToggledEnchantment {
		Momentum(EnchantmentCategory category) {
			super(Rarity.RARE, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
		}

		@Override
		public int m_6586_() {
			return 3;
		}

		@Override
		public int m_6183_(int level) {
			return 10 + (level - 1) * 10;
		}

		@Override
		public int m_6175_(int level) {
			return m_6183_(level) + 25;
		}
	}

	/** A weapon enchantment with a given max level and a shared cost curve. */
	private static class Plain extends ToggledEnchantment {
		private final int maxLevel;

		Plain(Rarity rarity, EnchantmentCategory category, int maxLevel) {
			super(rarity, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
			this.maxLevel = maxLevel;
		}

		@Override
		public int m_6586_() {
			return maxLevel;
		}

		@Override
		public int m_6183_(int level) {
			// Level 1 gives 10, level 5 gives 42.
			return 10 + (level - 1) * 8;
		}

		@Override
		public int m_6175_(int level) {
			// Always 30 above the value above, so level 5 spans 42 to 72.
			return m_6183_(level) + 30;
		}
	}

	/** NBT key holding the stamped list of unlocked enchantment ids. */
	private static final String STAMP_KEY = "BowbashEnchantUnlocks";
}
