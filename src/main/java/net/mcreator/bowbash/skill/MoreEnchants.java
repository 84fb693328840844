/*
 * Defines thirteen combat enchantments, registers them on the mod bus through the nested
 * registration class, and applies their effects from game-event handlers. onHurt scales incoming
 * damage and writes timed bleed, sunder and mark state into the target's persistent data.
 * onLivingTick later expires that state or turns it into bleed damage. onJoin tags each new player
 * arrow with its launcher's level and launch point, which onHurt reads when the arrow hits.
 * onDeath, onBlock and onParry react to kills, shield blocks and parries. Every level read from an
 * item passes through level(), and all stored deadlines are game-time ticks.
 */
package net.mcreator.bowbash.skill;

import java.util.UUID;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.GauntletCombat;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.armor.Shields;
import net.mcreator.bowbash.axe.ThrownAxe;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.joml.Vector3f;

/**
 * The skill tree's combat enchantments, each bound to its own weapon or armour category.
 *
 * Every enchantment here:
 * - does nothing while the ENCHANTMENTS feature is switched off.
 * - goes at most 3 levels deep.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class MoreEnchants {
    /**
     * Null until the registration callback assigns it; level() treats null as level 0, so handlers
     * that fire before registration do nothing.
     */
    public static Enchantment BACKSTAB;
    public static Enchantment BLOODLETTING;
    public static Enchantment SUNDERING;
    public static Enchantment RAMPAGE;
    public static Enchantment HAYMAKER;
    public static Enchantment MARKING;
    public static Enchantment SPLITTING;
    public static Enchantment REFLECTION;
    public static Enchantment QUICKSTEP;
    public static Enchantment SNIPER;
    public static Enchantment CONCUSSIVE;
    public static Enchantment VIGOR;
    public static Enchantment LAST_STAND;

    private static final EquipmentSlot[] HANDS =
            {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    /**
     * Serves both as the slot list for the armour enchantments and as the set of slots worn()
     * totals over.
     */
    private static final EquipmentSlot[] ARMOUR =
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    // Persistent-data keys and the sunder modifier ID.
    private static final String BLEED_UNTIL = "bowbash_bleed_until";
    /**
     * Holds the numeric entity ID of the most recent bleeding attacker, which is looked up again
     * on each bleed tick.
     */
    private static final String BLEED_BY = "bowbash_bleed_by";
    private static final String SUNDER_UNTIL = "bowbash_sunder_until";
    private static final String MARK_UNTIL = "bowbash_mark_until";
    private static final String MARK_LEVEL = "bowbash_mark_level";
    private static final String SNIPER_LEVEL = "bowbash_sniper";
    /**
     * Used as a prefix: the launch point is stored under this key plus "X", "Y" or "Z", and onHurt
     * reads those back by their spelled-out names, so the two must stay in step.
     */
    private static final String SNIPER_FROM = "bowbash_sniper_from";
    private static final String CONCUSSIVE_LEVEL = "bowbash_concussive";
    /**
     * A fixed ID lets each new hit remove the previous sunder modifier before adding its own, and
     * lets onLivingTick remove it at expiry.
     */
    private static final UUID SUNDER_ID =
            UUID.fromString("0b6f4c2e-3d1a-4b8e-9c55-5a7e2f0d1b91");

    private MoreEnchants() {
    }

    /**
     * The enchantment's level on a stack, or 0 when the ENCHANTMENTS feature is off
     * or the enchantment is not registered.
     */
    private static int level(Enchantment enchantment, ItemStack stack) {
        if (!Features.on(Features.Feature.ENCHANTMENTS)) {
            return 0;
        }
        return enchantment == null ? 0 : EnchantmentHelper.m_44843_(enchantment, stack);
    }

    /**
     * Sum of the enchantment's levels across all four armour slots.
     */
    static int worn(LivingEntity entity, Enchantment enchantment) {
        int total = 0;
        for (EquipmentSlot slot : ARMOUR) {
            // Each piece counts separately, so a set with level 3 on all four pieces totals 12.
            total += level(enchantment, entity.m_6844_(slot));
        }
        return total;
    }

    // --- Backstab, bloodletting, sundering, haymaker, splitting, marking, sniper, concussive ---
    // Runs at low priority, after the normal-priority damage handlers.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        // Every deadline stored by this class is measured on this tick clock.
        long now = target.m_9236_().m_46467_();
        CompoundTag targetData = target.getPersistentData();

        // The handlers compare these two: melee bonuses need both to be the same player, while the
        // thrown-axe and arrow effects key only off the direct entity.
        Entity direct = event.getSource().m_7640_();
        Entity causing = event.getSource().m_7639_();

        // A marked target takes extra damage from every hit.
        if (targetData.m_128454_(MARK_UNTIL) >= now) {
            // The deadline is inclusive, so the mark still applies on its last tick. At level 3
            // the factor is 1 + 0.08 × 3 = 1.24, and 10 damage becomes 12.4. The mark level comes
            // from stored data, not from any item.
            event.setAmount(event.getAmount() * (1 + 0.08F * targetData.m_128451_(MARK_LEVEL)));
        }

        // Last Stand - below 30% health, worn levels cut the damage taken, down to at most 40%.
        if (target instanceof Player player && player.m_21223_() < player.m_21233_() * 0.3F) {
            int lastStand = worn(player, LAST_STAND);
            if (lastStand > 0) {
                // Levels are summed over all armour. At 12 worn levels the factor is 1 − 0.48 =
                // 0.52, and the 0.4 floor is reached only at 15 levels.
                event.setAmount(event.getAmount() * Math.max(0.4F, 1 - 0.04F * lastStand));
            }
        }

        // Only hits whose direct and causing entities are the same player, with a source of type
        // f_268464_, get the weapon bonuses below; arrows and thrown axes skip them.
        if (direct instanceof Player attacker && causing == attacker
                && event.getSource().m_276093_(DamageTypes.f_268464_)) {
            ItemStack weapon = attacker.m_21205_();

            // Backstab - bonus when the attacker stands behind the target.
            int backstab = level(BACKSTAB, weapon);
            if (backstab > 0) {
                // Both vectors are flattened by zeroing Y, so a height difference does not change
                // the check.
                Vec3 facing = target.m_20252_(1.0F).m_82542_(1, 0, 1);
                Vec3 toPlayer = attacker.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
                // The length checks skip normalising a near-zero vector. A dot product below −0.5
                // means the attacker is more than 120 degrees off the target's facing. Level 2
                // gives ×1.3.
                if (facing.m_82556_() > 1.0E-6 && toPlayer.m_82556_() > 1.0E-6
                        && facing.m_82541_().m_82526_(toPlayer.m_82541_()) < -0.5) {
                    event.setAmount(event.getAmount() * (1 + 0.15F * backstab));
                }
            }

            // Bloodletting - the target bleeds for 2 seconds per level.
            int bleed = level(BLOODLETTING, weapon);
            if (bleed > 0) {
                // Each hit restarts the window from now rather than extending it: level 3 sets it
                // to now + 120 ticks. Bleed credit goes to whoever hit last.
                targetData.m_128356_(BLEED_UNTIL, now + 40L * bleed);
                targetData.m_128405_(BLEED_BY, attacker.m_19879_());
            }

            // Sundering - lowers the target's armour by 2 per level for 5 seconds.
            int sunder = level(SUNDERING, weapon);
            if (sunder > 0) {
                AttributeInstance armor = target.m_21051_(Attributes.f_22284_);
                if (armor != null) {
                    // Removing first keeps repeated hits from stacking. Level 3 gives a −6
                    // additive armour modifier, and each hit resets the 100-tick expiry.
                    armor.m_22120_(SUNDER_ID);
                    armor.m_22118_(new AttributeModifier(SUNDER_ID, "Sundered",
                            -2.0 * sunder, AttributeModifier.Operation.ADDITION));
                    targetData.m_128356_(SUNDER_UNTIL, now + 100L);
                }
            }

            // Haymaker - flat bonus damage on a gauntlet uppercut.
            int haymaker = level(HAYMAKER, weapon);
            if (haymaker > 0 && GauntletCombat.uppercutting()) {
                // Added after the mark, Last Stand and Backstab multipliers but before Splitting,
                // so Splitting also scales this flat bonus. Level 2 adds 3 damage.
                event.setAmount(event.getAmount() + 1.5F * haymaker);
            }

            // Splitting - bonus scaled by the target's armour, full at 20 armour points.
            int splitting = level(SPLITTING, weapon);
            if (splitting > 0) {
                // The armour fraction is capped at 1. Level 2 against 10 armour gives 1 + 0.2 ×
                // 0.5 = 1.1; at 20 armour or more it gives 1.2.
                event.setAmount(event.getAmount()
                        * (1 + 0.1F * splitting * Math.min(1.0F, target.m_21230_() / 20.0F)));
            }
        }

        // Marking - a thrown axe marks the target for 5 seconds and makes it glow.
        if (direct instanceof ThrownAxe throwingAxe) {
            // The level is read from the thrown axe's own item, not from anything the thrower
            // holds.
            int marks = level(MARKING, throwingAxe.getItem());
            if (marks > 0) {
                targetData.m_128356_(MARK_UNTIL, now + 100L);
                // A new mark overwrites both the deadline and the level, so a lower-level axe can
                // weaken an existing mark.
                targetData.m_128405_(MARK_LEVEL, marks);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false));
            }
        }

        // Sniper - bonus by the distance the arrow flew, capped at 15% per level.
        if (direct instanceof AbstractArrow arrow) {
            CompoundTag arrowData = arrow.getPersistentData();
            int sniper = arrowData.m_128451_(SNIPER_LEVEL);
            // Only arrows tagged by onJoin with a positive level qualify, and the X key serves as
            // the sign that a launch point was stored.
            if (sniper > 0 && arrowData.m_128441_("bowbash_sniper_fromX")) {
                Vec3 from = new Vec3(arrowData.m_128459_("bowbash_sniper_fromX"),
                        arrowData.m_128459_("bowbash_sniper_fromY"),
                        arrowData.m_128459_("bowbash_sniper_fromZ"));
                // The distance is a straight line from the launch point to the arrow's position at
                // the hit. Level 2 at 20 blocks gives min(0.30, 0.20) = 0.20, so ×1.2. The cap is
                // reached at 30 blocks whatever the level.
                double distance = arrow.m_20182_().m_82554_(from);
                event.setAmount(event.getAmount()
                        * (1 + Math.min(0.15F * sniper, 0.005F * sniper * (float) distance)));
            }

            // Concussive - a short, heavy slowness.
            int concussive = arrowData.m_128451_(CONCUSSIVE_LEVEL);
            if (concussive > 0) {
                // Lasts 10 ticks per level (30 ticks at level 3) at amplifier 4, with the arrow's
                // m_19749_ entity passed as the effect's source.
                target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 10 * concussive, 4),
                        arrow.m_19749_());
            }
        }
    }

    // Stores the firing weapon's enchantment level, and for bows the launch point,
    // on a freshly spawned player arrow; it is read when the arrow hits.
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // Only arrows whose m_19749_ is a player and whose f_19797_ is still 0 are tagged; an
        // arrow that has already ticked is ignored.
        if (!(arrow.m_19749_() instanceof Player player) || arrow.f_19797_ > 0) {
            return;
        }
        CompoundTag data = arrow.getPersistentData();
        // A level is stored even when it is 0, so these keys also mark the arrow as handled, and a
        // later join never rewrites its launch point.
        if (data.m_128441_(SNIPER_LEVEL) || data.m_128441_(CONCUSSIVE_LEVEL)) {
            return;
        }
        // The first stack in this order that is a crossbow or a recognised bow decides; if there
        // is none, nothing is stored.
        for (ItemStack stack : new ItemStack[] {player.m_21211_(), player.m_21205_(),
                player.m_21206_()}) {

            // Crossbows are tested first because a crossbow can also pass the bow-stats test (the
            // SNIPER category excludes crossbows separately). A crossbow arrow gets no launch
            // point.
            if (CrossbowMechanics.isCrossbow(stack)) {
                data.m_128405_(CONCUSSIVE_LEVEL, level(CONCUSSIVE, stack));
                return;
            }

            if (BowbashBowItem.statsOf(stack) != null) {
                data.m_128405_(SNIPER_LEVEL, level(SNIPER, stack));
                // The launch point is the arrow's position when it joins the level.
                data.m_128347_(SNIPER_FROM + "X", arrow.m_20185_());
                data.m_128347_(SNIPER_FROM + "Y", arrow.m_20186_());
                data.m_128347_(SNIPER_FROM + "Z", arrow.m_20189_());
                return;
            }
        }
    }

    // The ticking effects - bleed, and the sunder's expiry.
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        long now = target.m_9236_().m_46467_();

        if (data.m_128441_(BLEED_UNTIL)) {
            // The strict comparison lets the bleed still deal damage on its deadline tick.
            if (data.m_128454_(BLEED_UNTIL) < now) {
                data.m_128473_(BLEED_UNTIL);
                data.m_128473_(BLEED_BY);
            } else if (now % 20 == 0) {
                // One point of bleed damage a second, credited to the attacker while it is loaded.
                if (target.m_9236_() instanceof ServerLevel server) {
                    // Damage lands on world-time multiples of 20, not counted from the hit, so the
                    // first point arrives within 20 ticks of the hit. The attacker is found by its
                    // stored ID; when none is found, a source with no attacker is used.
                    Entity attacker = server.m_6815_(data.m_128451_(BLEED_BY));
                    target.f_19802_ = 0;
                    target.m_6469_(attacker == null ? server.m_269111_().m_269264_()
                            : server.m_269111_().m_269104_(attacker, attacker), 1.0F);
                    // Six dark red dust particles appear at mid-height, spread by 30% of the width
                    // and 25% of the height, with zero speed.
                    server.m_8767_(
                            new DustParticleOptions(new Vector3f(0.6F, 0F, 0F), 1F),
                            target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                            target.m_20189_(), 6, target.m_20205_() * 0.3,
                            target.m_20206_() * 0.25, target.m_20205_() * 0.3, 0);
                }
            }
        }

        // Expiry removes only the fixed-ID modifier; a newer hit will have pushed the deadline
        // later and kept the modifier until then.
        if (data.m_128441_(SUNDER_UNTIL) && data.m_128454_(SUNDER_UNTIL) < now) {
            data.m_128473_(SUNDER_UNTIL);
            AttributeInstance armor = target.m_21051_(Attributes.f_22284_);
            if (armor != null) {
                armor.m_22120_(SUNDER_ID);
            }
        }
    }

    // Rampage - a melee kill grants strength and speed for 2 seconds per level.
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        Entity killer = event.getSource().m_7639_();
        // The killing blow must come directly from the player, so projectile kills do not count.
        // The level comes from whatever is in the main hand at death.
        if (!(killer instanceof ServerPlayer player) || event.getSource().m_7640_() != player) {
            return;
        }
        int rampage = level(RAMPAGE, player.m_21205_());
        if (rampage > 0) {
            // Both effects last 40 ticks per level (120 at level 3) at amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40 * rampage, 0));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40 * rampage, 0));
        }
    }

    // --- Reflection - a share of the blocked damage back upon a melee attacker ---
    @SubscribeEvent
    public static void onBlock(ShieldBlockEvent event)
    {
        LivingEntity defender = event.getEntity();
        if (!(defender instanceof Player player) || player.m_9236_().m_5776_())
        {
            return;
        }
        int reflection = level(REFLECTION, player.m_21211_());
        if (reflection > 0)
        {
            Entity attacker = event.getDamageSource().m_7639_();
            // Only a living attacker that struck directly, not through a projectile, and that is
            // not the blocker itself is hit back.
            if (attacker instanceof LivingEntity living
                    && event.getDamageSource().m_7640_() == living && living != player)
            {
                // Returns 20% of the blocked damage per level: blocking 10 damage at level 3
                // returns 6, with the blocker credited as the source.
                living.m_6469_(player.m_269291_().m_269374_(player),
                        event.getBlockedDamage() * 0.2f * reflection);
            }
        }
    }

    /**
     * Quickstep - a parry grants a short burst of speed. Called by the parry handling
     * with the shield that parried.
     */
    public static void onParry(ServerPlayer player, ItemStack shield) {
        // The caller sits outside this class, yet the ENCHANTMENTS feature gate still applies
        // through level().
        int quickstep = level(QUICKSTEP, shield);
        if (quickstep > 0) {
            // Lasts 20 ticks per level at amplifier 1; level 3 gives 60 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * quickstep, 1));
        }
    }

    /**
     * Registration runs on the mod bus, apart from the game-event handlers of the outer class.
     */
    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class MoreEnchantsRegistration {
        @SubscribeEvent
        public static void register(RegisterEvent event) {
            event.register(ForgeRegistries.Keys.ENCHANTMENTS, helper -> {
                // Each EnchantmentCategory.create call gets a distinct name, and its predicate
                // decides which items accept the enchantment.
                BACKSTAB = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_BACKSTAB",
                                item -> item instanceof DaggerItem),
                        3, HANDS);
                // Swords count here only when they are not daggers, longswords or zweihanders,
                // which take their own enchantments.
                BLOODLETTING = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_PLAIN_SWORD",
                                item -> item instanceof SwordItem
                                        && !(item instanceof DaggerItem)
                                        && !(item instanceof LongswordItem)
                                        && !(item instanceof ZweihanderItem)),
                        3, HANDS);
                // Waraxes are kept out of this category and take Rampage instead.
                SUNDERING = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_SUNDERING",
                                item -> item instanceof LongswordItem
                                        || (item instanceof ZweihanderItem
                                        && !(item instanceof WaraxeItem))),
                        3, HANDS);
                RAMPAGE = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_WARAXE",
                                item -> item instanceof WaraxeItem),
                        3, HANDS);
                HAYMAKER = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_HAYMAKER",
                                item -> item instanceof Gauntlets.GauntletItem),
                        3, HANDS);
                MARKING = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_THROWING_AXE",
                                item -> item instanceof ThrowingAxeItem),
                        3, HANDS);
                // Axe items that are also swords are left out.
                SPLITTING = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_AXE",
                                item -> item instanceof AxeItem
                                        && !(item instanceof SwordItem)),
                        3, HANDS);
                // Reflection and Quickstep divide the shields between them: bucklers take only
                // Quickstep, and every other shield takes only Reflection.
                REFLECTION = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_SHIELD",
                                item -> item instanceof ShieldItem
                                        && !(item instanceof Shields.TieredShieldItem s && s.tier.buckler())),
                        3, HANDS);
                QUICKSTEP = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_BUCKLER",
                                item -> item instanceof Shields.TieredShieldItem s && s.tier.buckler()),
                        3, HANDS);
                // These predicates build a fresh stack from the item on each check, because
                // statsOf and isCrossbow take stacks.
                SNIPER = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_BOW",
                                // Crossbows have their own enchantment
                                item -> BowbashBowItem.statsOf(new ItemStack(item)) != null
                                        && !CrossbowMechanics.isCrossbow(new ItemStack(item))),
                        3, HANDS);
                CONCUSSIVE = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.create("BOWBASH_CROSSBOW",
                                item -> CrossbowMechanics.isCrossbow(new ItemStack(item))),
                        3, HANDS);
                // Both armour enchantments use the vanilla armour category across all four armour
                // slots; Last Stand is the one registered as rare.
                VIGOR = new Simple(Enchantment.Rarity.UNCOMMON,
                        EnchantmentCategory.ARMOR, 3, ARMOUR);
                LAST_STAND = new Simple(Enchantment.Rarity.RARE,
                        EnchantmentCategory.ARMOR, 3, ARMOUR);

                // Each enchantment is registered under the "bowbash" namespace with the path given
                // here.
                helper.register(id("backstab"), BACKSTAB);
                helper.register(id("bloodletting"), BLOODLETTING);
                helper.register(id("sundering"), SUNDERING);
                helper.register(id("rampage"), RAMPAGE);
                helper.register(id("haymaker"), HAYMAKER);
                helper.register(id("marking"), MARKING);
                helper.register(id("splitting"), SPLITTING);
                helper.register(id("reflection"), REFLECTION);
                helper.register(id("quickstep"), QUICKSTEP);
                helper.register(id("sniper"), SNIPER);
                helper.register(id("concussive"), CONCUSSIVE);
                helper.register(id("vigor"), VIGOR);
                helper.register(id("last_stand"), LAST_STAND);
            });
        }

        private static ResourceLocation id(String path) {
            return new ResourceLocation("bowbash", path);
        }
    }

    /**
     * A plain enchantment with a fixed max level and a shared cost curve.
     */
    private static class Simple extends ToggledEnchantment {
        /**
         * The same value, 3, is passed for all thirteen enchantments.
         */
        private final int maxLevel;

        Simple(Rarity rarity, EnchantmentCategory category, int maxLevel,
               EquipmentSlot... slots) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        @Override
        public int m_6183_(int level) {
            // Rises by 9 per level from 8: levels 1 to 3 give 8, 17 and 26.
            return 8 + (level - 1) * 9;
        }

        @Override
        public int m_6175_(int level) {
            // Always 30 above m_6183_: 38, 47 and 56 for levels 1 to 3.
            return m_6183_(level) + 30;
        }
    }
}
