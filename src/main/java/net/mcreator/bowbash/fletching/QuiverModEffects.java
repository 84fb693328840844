/*
 * Gives arrows from a quivered bow their quiver mod effects. onShot is called from outside with
 * the bow, the arrow and a lock-on flag. It counts the shot on the bow's tag and writes each
 * active mod's level, or a seek target id, into the arrow's persistent data. The event handlers
 * later read those keys: two hurt handlers scale damage and heal the owner, an impact handler
 * detonates, and a level tick handler steers seeking arrows. First Strike also keeps per-shooter
 * hit times on the target's persistent data.
 */
package net.mcreator.bowbash.fletching;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.bowbash.dummy.TrainingDummy;
import net.mcreator.bowbash.lockon.Ballistics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Effect handlers for the quiver mods. Arrows carry their mod
 * levels in persistent data and behave accordingly in flight:
 *
 * <ul>
 *   <li>First Strike — first hit on each target deals a bonus %
 *   <li>Leech — hits regenerate the holder
 *   <li>Blast — every Nth shot detonates on impact
 *   <li>Seeking — home onto a random enemy in range
 *   <li>Scatter — extra arrows launch alongside every 3rd shot
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class QuiverModEffects {
    /**
     * Stored on the bow stack, not the arrow, so the scatter and blast cadence runs across all
     * shots of that bow.
     */
    private static final String SHOTS_KEY = "BowbashQuiverShots";
    private static final String FIRST_STRIKE_KEY = "bowbash_qm_first_strike";
    private static final String BLAST_KEY = "bowbash_qm_blast";
    private static final String SEEK_KEY = "bowbash_qm_seek";
    private static final String LEECH_KEY = "bowbash_qm_leech";
    /**
     * Compound on the target that maps each shooter's UUID string to the game time of that
     * shooter's last arrow hit.
     */
    private static final String STRUCK_KEY = "bowbash_qm_struck";

    /**
     * Indexed by level minus one, with levels above three clamped to the last entry; level 2
     * multiplies damage by 1.75.
     */
    private static final float[] FIRST_STRIKE_BONUS = {0.5f, 0.75f, 1.0f};
    private static final int FIRST_STRIKE_RESET_TICKS = 200;
    private static final int BLAST_EVERY = 5;
    private static final float BLAST_DAMAGE = 4.0f;
    private static final double BLAST_RADIUS = 3.0;
    private static final double BLAST_PUSH = 0.8;
    private static final double SEEK_RANGE = 16.0;
    /**
     * Fraction of the gap between the current heading and the target heading that is closed each
     * tick.
     */
    private static final double SEEK_TURN = 0.2;
    private static final int SCATTER_EVERY = 3;
    /**
     * Extra arrows per scatter shot range from 1 to 5, because the random bound of 5 yields 0 to 4
     * and one is added.
     */
    private static final int SCATTER_MAX = 5;
    private static final float SCATTER_SPREAD = 6.0f;
    /**
     * Healing per level, as a share of the hit: 10 damage at Leech 2 heals 10 × 0.005 × 2 = 0.1.
     */
    private static final float LEECH_SHARE = 0.005f;

    /** Registers a loosed arrow's mods and counts the shot. */
    public static void onShot(Player player, ItemStack bow, AbstractArrow arrow, boolean lockedOn) {
        ItemStack quiver = BowUpgrades.quiver(bow);
        // Returns before counting, so the shot counter only advances while the quiver holds at
        // least one mod.
        if (quiver.m_41619_() || QuiverMod.counts(quiver).isEmpty())
            return;
        // The first counted shot is 1, so scatter fires on shots 3, 6, … and blast on shots 5, 10,
        // ….
        int shots = bow.m_41784_().m_128451_(SHOTS_KEY) + 1;
        bow.m_41784_().m_128405_(SHOTS_KEY, shots);
        CompoundTag data = arrow.getPersistentData();
        int firstStrike = QuiverMod.count(quiver, QuiverMod.FIRST_STRIKE);
        if (firstStrike > 0)
            data.m_128405_(FIRST_STRIKE_KEY, firstStrike);
        int leech = QuiverMod.count(quiver, QuiverMod.LEECH);
        if (leech > 0)
            data.m_128405_(LEECH_KEY, leech);
        // A locked-on shot gets no seek target. Otherwise the target is chosen once here and
        // stored by entity id.
        if (QuiverMod.count(quiver, QuiverMod.SEEKING) > 0 && !lockedOn) {
            LivingEntity target = randomEnemy(player);
            if (target != null)
                data.m_128405_(SEEK_KEY, target.m_19879_());
        }
        // Scatter copies the arrow from its saved data, so the extras inherit the First Strike,
        // Leech and seek keys already written.
        if (QuiverMod.count(quiver, QuiverMod.SCATTER) > 0 && shots % SCATTER_EVERY == 0)
            scatter(player, arrow, 1 + player.m_217043_().m_188503_(SCATTER_MAX));
        // Blast is written after scatter, so the scattered copies carry no blast key.
        int blast = QuiverMod.count(quiver, QuiverMod.BLAST);
        if (blast > 0 && shots % BLAST_EVERY == 0)
            data.m_128405_(BLAST_KEY, blast);
    }

    private static boolean isEnemy(Entity entity) {
        return entity instanceof Enemy || entity instanceof TrainingDummy;
    }

    @Nullable
    private static LivingEntity randomEnemy(Player player) {
        // The box is a cube, so the predicate narrows it to living enemies within a true 16-block
        // distance that the player can see.
        List<LivingEntity> targets = player.m_9236_()
                .m_6443_(LivingEntity.class, player.m_20191_().m_82400_(SEEK_RANGE),
                        e -> e.m_6084_() && isEnemy(e) && e.m_20270_(player) <= SEEK_RANGE
                                && player.m_142582_(e));
        if (targets.isEmpty())
            return null;
        // Uniform pick; returns null when nothing qualifies, and the arrow then flies without
        // seeking.
        return targets.get(player.m_217043_().m_188503_(targets.size()));
    }

    private static void scatter(Player player, AbstractArrow source, int extras) {
        for (int i = 0; i < extras; i++) {
            // Spawns a new entity of the source arrow's type, skipping any type that does not
            // produce an AbstractArrow.
            Entity entity = source.m_6095_().m_20615_(source.m_9236_());
            if (!(entity instanceof AbstractArrow arrow))
                continue;
            // Loading the full saved state copies position, owner and data. A fresh UUID follows
            // so the copy does not share the source's id.
            arrow.m_20258_(source.m_20240_(new CompoundTag()));
            arrow.m_20084_(UUID.randomUUID());
            // Players outside creative mode cannot pick the extra arrows up.
            arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            Vec3 velocity = source.m_20184_();
            // Random angle in the range of plus or minus 6 degrees, converted to radians. The next
            // line does the same for pitch.
            float yaw = (player.m_217043_().m_188501_() * 2.0f - 1.0f) * SCATTER_SPREAD * ((float) Math.PI / 180f);
            float pitch = (player.m_217043_().m_188501_() * 2.0f - 1.0f) * SCATTER_SPREAD * ((float) Math.PI / 180f);
            arrow.m_20256_(velocity.m_82524_(yaw).m_82496_(pitch));
            source.m_9236_().m_7967_(arrow);
        }
    }

    /**
     * First Strike — a shooter's first hit on a target, or the first after
     * {@link #FIRST_STRIKE_RESET_TICKS} ticks without one, deals bonus damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        // Only arrow hits count, and only on the server side.
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_())
            return;
        int level = arrow.getPersistentData().m_128451_(FIRST_STRIKE_KEY);
        // An owner is required because hits are keyed by the owner's UUID.
        if (level <= 0 || arrow.m_19749_() == null)
            return;
        LivingEntity target = event.getEntity();
        CompoundTag struck = target.getPersistentData().m_128469_(STRUCK_KEY);
        String shooter = arrow.m_19749_().m_20149_();
        long now = target.m_9236_().m_46467_();
        // For example, hits at ticks 1000 and 1150 give no bonus on the second, while a hit at
        // 1250 after 1000 does.
        boolean first = !struck.m_128441_(shooter) || now - struck.m_128454_(shooter) > FIRST_STRIKE_RESET_TICKS;
        if (first)
            event.setAmount(event.getAmount() * (1.0f + FIRST_STRIKE_BONUS[Math.min(level, FIRST_STRIKE_BONUS.length) - 1]));
        // The timestamp is refreshed on every hit, not only on bonus hits, so a steady stream of
        // hits less than 200 ticks apart keeps the bonus off.
        struck.m_128356_(shooter, now);
        // Written back because reading an absent compound gives a new empty tag that is not yet
        // attached.
        target.getPersistentData().m_128365_(STRUCK_KEY, struck);
    }

    /** Leech — the holder regenerates a fraction of damage dealt. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurtLeech(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow) || arrow.m_9236_().m_5776_())
            return;
        if (arrow.getPersistentData().m_128451_(LEECH_KEY) <= 0)
            return;
        Entity owner = arrow.m_19749_();
        if (owner instanceof LivingEntity living && event.getAmount() > 0)
            living.m_5634_(event.getAmount() * LEECH_SHARE * arrow.getPersistentData().m_128451_(LEECH_KEY));
    }

    /** Blast — detonate on impact (block or entity). */
    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow))
            return;
        if (!(arrow.m_9236_() instanceof ServerLevel level))
            return;
        // Misses are ignored, so a blast shot that never hits anything keeps its key.
        if (event.getRayTraceResult().m_6662_() == HitResult.Type.MISS)
            return;
        int blast = arrow.getPersistentData().m_128451_(BLAST_KEY);
        if (blast <= 0)
            return;
        // The key is removed before detonating, so a later impact event for the same arrow does
        // nothing.
        arrow.getPersistentData().m_128473_(BLAST_KEY);
        // Scale grows 0.2 per level: Blast 3 gives 1.4, a 4.2-block radius and up to 5.6 damage.
        blast(level, arrow, event.getRayTraceResult().m_82450_(), 1.0f + 0.2f * (blast - 1));
    }

    private static void blast(ServerLevel level, AbstractArrow arrow, Vec3 center, float scale) {
        Entity owner = arrow.m_19749_();
        double radius = BLAST_RADIUS * scale;
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS,
                0.5f, 1.5f + level.m_213780_().m_188501_() * 0.2f);
        AABB area = new AABB(center, center).m_82400_(radius);
        // The shooter, dead entities and spectators are left out.
        for (LivingEntity hit : level.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_() && !e.m_5833_())) {
            Vec3 offset = Ballistics.centerOf(hit, 1.0f).m_82546_(center);
            double distance = offset.m_82553_();
            // Trims the cube-shaped query to a sphere measured from each entity's center.
            if (distance > radius)
                continue;
            // Linear falloff: at scale 1, an entity 1.5 blocks away in a 3-block radius takes 4 ×
            // 0.5 = 2 damage.
            double falloff = 1.0 - distance / radius;
            hit.m_6469_(level.m_269111_().m_269036_(arrow, owner), (float) (BLAST_DAMAGE * scale * falloff));
            hit.f_19802_ = 0; // let the volley's later hits land too
            // Knockback resistance scales the push down, and a resistance of 1 cancels it.
            double push = BLAST_PUSH * scale * falloff * (1.0 - hit.m_21133_(Attributes.f_22278_));
            // The distance guard avoids normalizing a near-zero offset when the center sits inside
            // the entity.
            if (push > 0 && distance > 0.001) {
                hit.m_20256_(hit.m_20184_().m_82549_(offset.m_82541_().m_82490_(push))
                        .m_82520_(0, 0.2 * falloff, 0));
                hit.f_19812_ = true;
                hit.f_19864_ = true;
            }
        }
    }

    /** Seeking — in-flight arrows curve toward their seek target. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
            return;
        for (AbstractArrow arrow : level.m_143280_(EntityTypeTest.m_156916_(AbstractArrow.class),
                entity -> entity.getPersistentData().m_128441_(SEEK_KEY))) {
            Vec3 velocity = arrow.m_20184_();
            // Arrows slower than 0.1 blocks per tick, such as ones stuck in a block, lose the seek
            // key for good.
            if (velocity.m_82556_() < 0.01) {
                arrow.getPersistentData().m_128473_(SEEK_KEY);
                continue;
            }
            Entity target = level.m_6815_(arrow.getPersistentData().m_128451_(SEEK_KEY));
            // A missing or dead target also ends seeking permanently, and no new target is chosen.
            if (!(target instanceof LivingEntity living) || !living.m_6084_()) {
                arrow.getPersistentData().m_128473_(SEEK_KEY);
                continue;
            }
            Vec3 toward = Ballistics.centerOf(living, 1.0f).m_82546_(arrow.m_20182_()).m_82541_();
            double speed = velocity.m_82553_();
            Vec3 direction = velocity.m_82490_(1.0 / speed);
            // Moves 20% of the way from the current direction toward the target direction, then
            // renormalizes. The next line restores the original speed, so only the heading
            // changes.
            Vec3 turned = direction.m_82549_(toward.m_82546_(direction).m_82490_(SEEK_TURN)).m_82541_();
            arrow.m_20256_(turned.m_82490_(speed));
            arrow.f_19812_ = true;
        }
    }
}
