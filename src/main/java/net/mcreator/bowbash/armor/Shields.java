package net.mcreator.bowbash.armor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.mcreator.bowbash.client.TieredShieldRenderer;
import net.mcreator.bowbash.mastery.Mastery;
import net.mcreator.bowbash.skill.MoreEnchants;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.skill.TreeEffects;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Tiered shields and bucklers:
 *
 * <ul>
 *   <li><b>Tiers</b> — each tier has its own durability, recovery time, bash strength and repair
 *       item; the vanilla shield stands in for the iron tier.</li>
 *   <li><b>Parry</b> — a hit taken early in a raise (the Timing perk widens the window), or a
 *       lucky block, is parried: the attacker is knocked back and slowed.</li>
 *   <li><b>Blocking</b> — every blocked blow that isn't parried costs stamina; bucklers pay half.</li>
 *   <li><b>Shield bash</b> — tiers heavier than vanilla knock melee attackers back on block.</li>
 *   <li><b>Recovery</b> — shield cooldowns use the tier's recovery time.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class Shields {
	/** The vanilla shield's bash strength; only the part above it adds knockback. */
	private static final float VANILLA_BASH = 0.5f;
	/**
	 * A computed recovery equal to this is left alone, so the cooldown the shield already started
	 * stays as it is.
	 */
	private static final int VANILLA_RECOVERY = 100;

	/**
	 * Registry ids come from the constant names through id() and itemName(), and buckler() checks
	 * the "_BUCKLER" suffix, so renaming a constant changes the item id and can change its class.
	 * Durability is in uses, recovery in ticks.
	 */
	public enum Tier {
		COPPER(220, 120, 0.5f, () -> Items.f_151052_),
		IRON(336, 100, 0.5f, () -> Items.f_42416_),
		GOLD(180, 60, 0.6f, () -> Items.f_42417_),
		DIAMOND(800, 80, 0.75f, () -> Items.f_42415_),
		NETHERITE(1200, 70, 0.9f, () -> Items.f_42418_),
		// Bucklers: less durability, faster recovery, lighter bash.
		WOODEN_BUCKLER(90, 60, 0.5f, () -> Items.f_42647_),
		COPPER_BUCKLER(150, 55, 0.5f, () -> Items.f_151052_),
		IRON_BUCKLER(210, 50, 0.5f, () -> Items.f_42416_),
		GOLD_BUCKLER(110, 30, 0.55f, () -> Items.f_42417_),
		DIAMOND_BUCKLER(520, 40, 0.6f, () -> Items.f_42415_),
		NETHERITE_BUCKLER(780, 35, 0.7f, () -> Items.f_42418_);

		public final int durability;
		public final int recoveryTicks;
		public final float bash;
		/**
		 * Read only when asked, not when the enum loads.
		 */
		final Supplier<Item> repair;

		Tier(int durability, int recoveryTicks, float bash, Supplier<Item> repair) {
			this.durability = durability;
			this.recoveryTicks = recoveryTicks;
			this.bash = bash;
			this.repair = repair;
		}

		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/** Whether this tier is a buckler. */
		public boolean buckler() {
			return name().endsWith("_BUCKLER");
		}

		/** Buckler ids drop the "_shield" suffix ("wooden_buckler", not "wooden_buckler_shield"). */
		String itemName() {
			// For example DIAMOND gives "diamond_shield" and WOODEN_BUCKLER gives
			// "wooden_buckler".
			return buckler() ? id() : id() + "_shield";
		}
	}

	/**
	 * Holds every registered tier except IRON, in enum order, so index 0 is COPPER. Empty until
	 * registration runs.
	 */
	public static final List<Item> ITEMS = new ArrayList<>();

	/** Knockback dealt back at the attacker on a successful parry. */
	private static final float PARRY_KNOCKBACK = 1.2f;
	/** Extra chance to parry a blocked blow with a buckler. */
	private static final float BUCKLER_PARRY = 0.15f;
	/** Stamina spent per blow blocked — none for parries. */
	private static final float BLOCK_STAMINA = 10f;
	/** The same, on a buckler — half the cost. */
	private static final float BUCKLER_BLOCK_STAMINA = 5f;
	/**
	 * Base length, in ticks, of both effects a parry puts on the attacker.
	 */
	private static final int PARRY_STAGGER = 40;
	/** The parry window in ticks of raising, before the Timing perk. */
	private static final int PARRY_WINDOW = 8;
	/**
	 * Each Timing level adds this many ticks to the parry window. Two levels give 8 + 4 = 12
	 * ticks.
	 */
	private static final int TIMING = 2;
	/**
	 * Each Stagger level adds this many ticks to both parry effects.
	 */
	private static final int STAGGER = 20;
	/**
	 * Parry chance added per Deflection level on a block.
	 */
	private static final float DEFLECTION = 0.05f;
	/**
	 * Each Stalwart level cuts the block stamina cost by this fraction. The cost never drops below
	 * zero.
	 */
	private static final float STALWART = 0.15f;
	/**
	 * Bash added per Shield Bash level.
	 */
	private static final float SHIELD_BASH = 0.15f;
	/**
	 * Each Quick Raise level cuts recovery by this fraction while the shield is held.
	 */
	private static final float QUICK_RAISE = 0.15f;

	/**
	 * A tier id is appended. The stored value is the game time until which the cooldown this class
	 * set still runs.
	 */
	private static final String KEY = "bowbash_shield_recovery_";

	private Shields() {
	}

	/** The tier of a shield stack: any non-tiered shield counts as iron; null when the stack
	 *  isn't a shield. */
	@Nullable
	public static Tier tierOf(ItemStack stack) {
		if (stack.m_41720_()instanceof TieredShieldItem shield)
			return shield.tier;
		return stack.m_41720_()instanceof ShieldItem ? Tier.IRON : null;
	}

	/** The buckler premiums belong to the buckler items alone — never to the vanilla shield. */
	private static boolean buckler(ItemStack stack) {
		return stack.m_41720_()instanceof TieredShieldItem shield && shield.tier.buckler();
	}

	/** A parry: knocks back and slows a melee attacker, runs the parry perks and plays the parry
	 *  sounds. */
	private static void parry(ServerPlayer player, DamageSource source) {
		ItemStack shield = player.m_21211_();
		int stagger = Skills.count(shield, SkillTree.Upgrade.STAGGER);
		// Only melee blows, where the direct and causing entity are the same, are knocked back and
		// slowed. Projectiles still run the perks.
		if (source.m_7640_()instanceof LivingEntity attacker && source.m_7639_() == attacker) {
			attacker.m_147240_(PARRY_KNOCKBACK, player.m_20185_() - attacker.m_20185_(),
					player.m_20189_() - attacker.m_20189_());
			attacker.f_19864_ = true;
			// Both effects last 40 + 20 per Stagger level, and this one's amplifier is 2 + that
			// level. One level gives 60 ticks at amplifier 3.
			attacker.m_147207_(new MobEffectInstance(MobEffects.f_19597_, PARRY_STAGGER + STAGGER * stagger, 2 + stagger), player);
			attacker.m_147207_(new MobEffectInstance(MobEffects.f_19613_, PARRY_STAGGER + STAGGER * stagger, 1), player);
		}
		TreeEffects.onParry(player, shield);
		MoreEnchants.onParry(player, shield);
		if (Skills.has(shield, SkillTree.Upgrade.RETURN_TO_SENDER)
				&& source.m_7640_()instanceof Projectile shot)
			TreeEffects.returnToSender(player, shot);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_12346_, SoundSource.PLAYERS, 1f, 1.3f);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 1.8f);
	}

	/** The parry window: the start of a raise. Projectile damage and damage without a source
	 *  position never trigger it, nor do hits from behind. */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onAttacked(LivingAttackEvent event) {
		// HIGH priority lets the cancel below happen before lower handlers see the attack.
		if (!(event.getEntity()instanceof ServerPlayer player) || !player.m_6117_()
				|| tierOf(player.m_21211_()) == null)
			return;
		// With no Timing this allows 8 ticks of use; later hits fall through to a normal block.
		if (player.m_21252_() > PARRY_WINDOW + TIMING * Skills.count(player.m_21211_(), SkillTree.Upgrade.TIMING))
			return;
		DamageSource source = event.getSource();
		if (source.m_269533_(DamageTypeTags.f_276146_) || source.m_7270_() == null)
			return;
		// The vertical part is dropped so only the horizontal bearing counts. A non-negative dot
		// product returns, so blows from behind or exactly beside are not parried.
		var to = source.m_7270_().m_82505_(player.m_20182_()).m_82541_();
		if (new Vec3(to.f_82479_, 0, to.f_82481_).m_82526_(player.m_20252_(1f)) >= 0)
			return;
		// Mastery can make the parry slip.
		if (player.m_217043_().m_188501_() < Mastery.shieldSlip(player))
			return;
		// Cancelling drops the whole attack, so no damage or block happens.
		event.setCanceled(true);
		parry(player, source);
	}

	/** Every blocked blow that isn't turned into a parry costs stamina; a slipped block also lets
	 *  half the blocked damage through. */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onBlocked(ShieldBlockEvent event) {
		// Runs after any higher-priority handler has had its chance to cancel the block.
		if (event.isCanceled() || !(event.getEntity()instanceof ServerPlayer player) || tierOf(player.m_21211_()) == null)
			return;
		boolean isBuckler = buckler(player.m_21211_());
		// The slip and the parry use two separate rolls. The parry chance sums mastery, 0.15 for a
		// buckler and 0.05 per Deflection level. For example 0.1 + 0.15 + 2 × 0.05 = 0.35.
		if (player.m_217043_().m_188501_() < Mastery.shieldSlip(player)) {
			event.setBlockedDamage(event.getBlockedDamage() * 0.5f);
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					SoundEvents.f_12347_, SoundSource.PLAYERS, 0.4f, 1.6f);
		} else if (player.m_217043_().m_188501_() < Mastery.shieldParry(player)
				+ (isBuckler ? BUCKLER_PARRY : 0)
				+ DEFLECTION * Skills.count(player.m_21211_(), SkillTree.Upgrade.DEFLECTION)) {
			parry(player, event.getDamageSource());
			// A parry returns here, so it costs no stamina. A slipped block still pays the full
			// cost.
			return;
		}
		float cost = (isBuckler ? BUCKLER_BLOCK_STAMINA : BLOCK_STAMINA)
				* Math.max(0, 1 - STALWART * Skills.count(player.m_21211_(), SkillTree.Upgrade.STALWART));
		Stamina.consume(player, cost);
	}

	/** The bash: tiers heavier than vanilla knock a melee attacker back by the extra weight. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlock(ShieldBlockEvent event) {
		LivingEntity blocker = event.getEntity();
		Tier tier = tierOf(blocker.m_21211_());
		// Diamond with no perk gives 0.75, so 0.25 extra. Copper and the first three bucklers
		// reach extra bash only through Shield Bash; one level gives 0.65, so 0.15.
		float bash = tier == null ? 0 : tier.bash + SHIELD_BASH * Skills.count(blocker.m_21211_(), SkillTree.Upgrade.SHIELD_BASH);
		if (event.isCanceled() || tier == null || bash <= VANILLA_BASH || blocker.m_9236_().m_5776_())
			return;
		if (event.getDamageSource().m_7640_()instanceof LivingEntity attacker
				&& event.getDamageSource().m_7639_() == attacker) {
			attacker.m_147240_(bash - VANILLA_BASH,
					blocker.m_20185_() - attacker.m_20185_(), blocker.m_20189_() - attacker.m_20189_());
		}
	}

	/** Recovery ticking: a freshly started shield cooldown is replaced with the tier's recovery
	 *  time, scaled by mastery and the Quick Raise perk. */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		Player player = event.player;
		// START, before the player's cooldowns tick, so one started since the last tick still reads 1.
		if (event.phase != TickEvent.Phase.START || player.m_9236_().m_5776_())
			return;
		ItemCooldowns cooldowns = player.m_36335_();
		float mastered = Mastery.shieldRecovery(player);
		// The vanilla shield stands in for the iron tier.
		List<Item> recovering = new ArrayList<>(ITEMS);
		recovering.add(Items.f_42740_);
		for (Item shieldItem : recovering) {
			Tier tier = shieldItem instanceof TieredShieldItem ts ? ts.tier : Tier.IRON;
			ItemStack mainHand = player.m_21205_();
			// The main hand is checked first, then the offhand. If neither holds this item, Quick
			// Raise does not apply.
			ItemStack shield = mainHand.m_150930_(shieldItem) ? mainHand : player.m_21206_();
			float holding = shield.m_150930_(shieldItem)
					? 1 - QUICK_RAISE * Skills.count(shield, SkillTree.Upgrade.QUICK_RAISE)
					: 1;
			// Diamond with mastery 1 and two Quick Raise levels gives round(80 × 0.7) = 56 ticks.
			// Enough levels drive holding to zero or below, and the floor of 1 tick takes over.
			int ticks = Math.max(1, Math.round(tier.recoveryTicks * mastered * holding));
			if (ticks == VANILLA_RECOVERY)
				continue;
			if (cooldowns.m_41521_(shieldItem, 0) <= 0.995f)
				continue; // only a freshly started cooldown is replaced
			long now = player.m_9236_().m_46467_();
			// After a cooldown is set here it reads as fresh again. This stored deadline keeps it
			// from being replaced every tick.
			if (now < player.getPersistentData().m_128454_(KEY + tier.id()))
				continue;
			cooldowns.m_41524_(shieldItem, ticks);
			player.getPersistentData().m_128356_(KEY + tier.id(), now + ticks);
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class ShieldRegistration {
		@SubscribeEvent
		public static void register(RegisterEvent event) {
			event.register(ForgeRegistries.Keys.ITEMS, helper -> {
				for (Tier tier : Tier.values()) {
					// Leaving IRON out keeps ITEMS in enum order minus iron.
					if (tier == Tier.IRON)
						continue; // vanilla covers the iron slot
					Item.Properties properties = new Item.Properties().m_41503_(tier.durability);
					// Only the two netherite tiers get the extra property.
					Item shield = new TieredShieldItem(tier, tier == Tier.NETHERITE ||
							tier == Tier.NETHERITE_BUCKLER ? properties.m_41486_() : properties);
					helper.register(new ResourceLocation("bowbash", tier.itemName()), shield);
					ITEMS.add(shield);
				}
			});
			event.register(ForgeRegistries.Keys.RECIPE_SERIALIZERS, helper ->
					helper.register(new ResourceLocation("bowbash", "shield_decoration"),
							ShieldDecorationRecipe.serializer()));
		}

		/** Puts the first tiered shield before the vanilla shield in the combat tab and the rest
		 *  after it, in registration order. */
		@SubscribeEvent(priority = EventPriority.LOW)
		public static void addToTab(BuildCreativeModeTabContentsEvent event) {
			// ITEMS.get(0) below needs registration to have filled the list.
			if (event.getTabKey() != CreativeModeTabs.f_256797_)
				return;
			ItemStack previous = new ItemStack(Items.f_42740_);
			event.getEntries().putBefore(previous, new ItemStack(ITEMS.get(0)),
					CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// Each stack goes after the one before it, which keeps registration order after the
			// vanilla shield.
			for (Item shield : ITEMS.subList(1, ITEMS.size())) {
				ItemStack stack = new ItemStack(shield);
				event.getEntries().putAfter(previous, stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
				previous = stack;
			}
		}
	}

	/** A shield of a given tier: keeps the vanilla shield's description id, renders through the
	 *  tiered shield renderer and repairs with its tier's material. */
	public static class TieredShieldItem extends ShieldItem {
		public final Tier tier;

		TieredShieldItem(Tier tier, Item.Properties properties) {
			super(properties);
			this.tier = tier;
		}

		@Override
		public String m_5671_(ItemStack stack) {
			// Ignores the stack, so every stack of a tier shares one name key.
			return m_5524_();
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(TieredShieldRenderer.extensions());
		}

		@Override
		public boolean m_6832_(ItemStack repaired, ItemStack material) {
			// The wooden buckler mends from any planks; every other tier from its own repair item.
			return tier == Tier.WOODEN_BUCKLER
					? material.m_204117_(ItemTags.f_13168_)
					: material.m_150930_(tier.repair.get());
		}

	}
}
