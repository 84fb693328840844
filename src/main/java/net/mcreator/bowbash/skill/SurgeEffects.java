package net.mcreator.bowbash.skill;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The effects behind {@link SkillEnchants}: chain lightning and Echoing fire on a
 * melee hit, Adrenaline on a critical hit. All of them run server-side only.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class SurgeEffects {
    private static final double CHAIN_RANGE = 6.0;
    private static final double ECHO_RADIUS = 10.0;
    private static final float CHAIN_FALLOFF = 0.8F;
    private static final int ECHO_STUN_TICKS = 40;
    private static final float ECHOING_CHANCE = 0.1F;
    // Each enchantment's share of the swing's damage.
    private static final float ENCHANT_SHARE = 0.5F;
    private static final float CHAIN_SHARE = 0.25F;

    private SurgeEffects() {}

    /** Who chain lightning and the echo blast may hit: alive, not the attacker,
     *  not an armor stand, not a spectator, not the attacker's own tamed animals,
     *  and no player the attacking player may not harm. */
    static boolean fairGame(LivingEntity entity, @Nullable Entity owner) {
        if (!entity.m_6084_() || entity == owner || entity instanceof ArmorStand
                || entity.m_5833_()) return false;
        if (entity instanceof TamableAnimal tamed && owner instanceof LivingEntity livingOwner
                && tamed.m_21830_(livingOwner)) return false;
        if (entity instanceof Player victim && owner instanceof Player attacker
                && !attacker.m_7099_(victim)) return false;
        return true;
    }

    /** One bolt chain: starting from the already-hit target, jump to up to {@code jumps}
     *  nearby targets, losing {@link #CHAIN_FALLOFF} of the damage per jump, each visibly
     *  zapped to from the one before. */
    public static void chainLightning(ServerLevel level, LivingEntity first, @Nullable Entity owner,
                                      float damage, int jumps) {
        // Every entity hit, starting with the first target, is kept out of later searches, so the
        // chain never returns to an earlier target.
        Set<LivingEntity> struck = new HashSet<>();
        struck.add(first);
        LivingEntity from = first;
        float power = damage;
        // Each jump multiplies power by CHAIN_FALLOFF, and the chain stops once power is 0.1 or
        // less. For example, 2.0 damage over three jumps hits for 2.0, then 1.6, then 1.28.
        for (int jump = 0; jump < jumps && power > 0.1F; jump++, power *= CHAIN_FALLOFF) {
            // An effectively final copy of from for the filter and comparator lambdas, since from
            // is reassigned on each jump.
            final LivingEntity hopFrom = from;
            // The search box is a cube, and the squared-range check keeps only targets within
            // CHAIN_RANGE of the current link.
            List<LivingEntity> hits = level.m_6443_(LivingEntity.class,
                    from.m_20191_().m_82400_(CHAIN_RANGE),
                    entity -> !struck.contains(entity) && fairGame(entity, owner)
                            && entity.m_20280_(hopFrom) <= CHAIN_RANGE * CHAIN_RANGE);
            // If no neighbour is eligible, the whole chain ends, even with jumps left.
            if (hits.isEmpty()) return;
            // The nearest candidate wins, and get() cannot fail because hits is non-empty here.
            LivingEntity next = hits.stream()
                    .min((a, b) -> Double.compare(a.m_20280_(hopFrom), b.m_20280_(hopFrom)))
                    .get();

            LightningBoltMessage.send(level, from.m_20182_().m_82520_(0, from.m_20206_() * 0.6, 0),
                    next.m_20182_().m_82520_(0, next.m_20206_() * 0.6, 0));
            // The first jump plays the louder strike sound and later jumps play a quieter zap.
            level.m_6263_(null, next.m_20185_(), next.m_20186_(), next.m_20189_(),
                    jump == 0 ? BowbashSounds.LIGHTNING_STRIKE : BowbashSounds.LIGHTNING_ZAP,
                    SoundSource.PLAYERS, jump == 0 ? 0.9F : 0.7F, 0.9F + level.f_46441_.m_188501_() * 0.2F);

            next.f_19802_ = 0;
            next.m_6469_(owner == null ? level.m_269111_().m_269425_()
                    : level.m_269111_().m_269104_(owner, owner), power);
            struck.add(next);
            from = next;
        }
    }

    /** The Echoing blast: sonic boom and a particle ring, a sound, and every fair-game
     *  target in {@link #ECHO_RADIUS} damaged, slowed and weakened for
     *  {@link #ECHO_STUN_TICKS}, upward velocity cut and mob pathing stopped. */
    public static void echoBlast(ServerLevel level, Vec3 at, @Nullable Entity owner, float damage) {
        level.m_8767_(ParticleTypes.f_235902_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                1, 0, 0, 0, 0);
        // This places 48 particles, one every 7.5 degrees, on a circle of half ECHO_RADIUS (5
        // blocks) around the blast point.
        for (int ring = 0; ring < 48; ring++) {
            double angle = (ring / 48.0) * Math.PI * 2;
            level.m_8767_(ParticleTypes.f_235900_,
                    at.f_82479_ + Math.cos(angle) * (ECHO_RADIUS * 0.5),
                    at.f_82480_ + 0.3,
                    at.f_82481_ + Math.sin(angle) * (ECHO_RADIUS * 0.5),
                    1, 0, 0.05, 0, 0.02);
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_215771_,
                SoundSource.PLAYERS, 1.2F, 1.1F);

        // The cube query is trimmed to a sphere of ECHO_RADIUS by the squared-distance check.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(ECHO_RADIUS),
                entity -> fairGame(entity, owner) && entity.m_20238_(at) <= ECHO_RADIUS * ECHO_RADIUS)) {
            entity.f_19802_ = 0;
            entity.m_6469_(owner == null ? level.m_269111_().m_269425_()
                    : level.m_269111_().m_269104_(owner, owner), damage);
            // Amplifiers are zero-based, so these are levels VII and V, each lasting 40 ticks.
            entity.m_147207_(new MobEffectInstance(MobEffects.f_19597_, ECHO_STUN_TICKS, 6), owner);
            entity.m_147207_(new MobEffectInstance(MobEffects.f_19613_, ECHO_STUN_TICKS, 4), owner);
            // Horizontal motion is zeroed and only downward vertical motion survives, so targets
            // cannot be launched but keep falling.
            entity.m_20334_(0, Math.min(0, entity.m_20184_().f_82480_), 0);
            if (entity instanceof Mob mob) mob.m_21573_().m_26573_();
        }
    }

    /**
     * Melee-hit hook. Chain lightning jumps to neighbours on a share of the swing
     * (one jump per level); Echoing rolls its per-level chance and detonates an echo
     * blast at the target.
     */
    static void onMeleeHit(Player player, ItemStack weapon, LivingEntity target, float damage) {
        // Items that already carry these enchantments do nothing while the feature is off.
        if (!Features.on(Features.Feature.ENCHANTMENTS)) return; // whole layer on the leash
        if (!(player.m_9236_() instanceof ServerLevel server)) return;
        // Each enchantment field may be null, in which case its effect is skipped while the other
        // still runs.
        if (SkillEnchants.CHAIN_LIGHTNING != null) {
            int jumps = EnchantmentHelper.m_44843_(SkillEnchants.CHAIN_LIGHTNING, weapon);
            // The chain starts at CHAIN_SHARE of the swing, so an 8-damage hit sends 2.0 to the
            // first neighbour. The enchantment level is the jump count.
            if (jumps > 0) chainLightning(server, target, player, damage * CHAIN_SHARE, jumps);
        }
        if (SkillEnchants.ECHOING != null) {
            int echoLevel = EnchantmentHelper.m_44843_(SkillEnchants.ECHOING, weapon);
            // The chance is ECHOING_CHANCE per level, so level 3 fires on 30% of hits.
            if (echoLevel > 0 && player.m_217043_().m_188501_() < ECHOING_CHANCE * echoLevel)
                echoBlast(server, target.m_20182_(), player, damage * ENCHANT_SHARE);
        }
    }

    /** Adrenaline Rush: a critical swing has a chance to refill stamina — read off
     *  crit events rather than reimplementing critical damage. */
    @SubscribeEvent
    public static void onCrit(CriticalHitEvent event) {
        if (!Features.on(Features.Feature.ENCHANTMENTS)) return; // whole layer on the leash
        Player player = event.getEntity();
        // Client-side events return here, so stamina only changes on the server.
        if (player.m_9236_().m_5776_()) return;
        if (SkillEnchants.ADRENALINE == null) return;
        // This passes on any vanilla crit, whatever the result, and on a non-vanilla crit only
        // when a handler set ALLOW.
        if (!event.isVanillaCritical()
                && event.getResult() != Event.Result.ALLOW) return;
        int level = EnchantmentHelper.m_44843_(SkillEnchants.ADRENALINE, player.m_21205_());
        if (level <= 0) return;
        // The chance is 20% at level 1 plus 27.5 points per extra level, giving 47.5% at level 2
        // and 75% at level 3.
        if (player.m_217043_().m_188501_() < 0.20F + 0.275F * (level - 1)) {
            Stamina.set(player, Stamina.MAX);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.4F, 1.8F);
        }
    }
}
