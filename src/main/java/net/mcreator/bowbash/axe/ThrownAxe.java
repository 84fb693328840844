package net.mcreator.bowbash.axe;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.mcreator.bowbash.item.ThrowingAxeItem;
import net.mcreator.bowbash.mastery.Mastery;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thrown throwing axe: a boomerang that flies out and arcs back home to its
 * owner. This entity carries the real item as synced data.
 *
 * <p>Flight model: after a fixed number of ticks (or a hit) the axe turns home;
 * a per-tick turn (starts at 11°, grows each tick) rotates the velocity vector
 * toward the owner, speed held between 1.0 and 1.8. On the way home it sweeps
 * nearby mobs, and with Ricochet upgrades a hit can chain to the next target.
 */
public class ThrownAxe extends AbstractArrow {

    private static final EntityDataAccessor<ItemStack> ITEM =
            SynchedEntityData.m_135353_(ThrownAxe.class, EntityDataSerializers.f_135033_);
    /** +1 = curve right, -1 = curve left. */
    private static final EntityDataAccessor<Byte> CURVE =
            SynchedEntityData.m_135353_(ThrownAxe.class, EntityDataSerializers.f_135027_);

    // --- the shape of the boomerang curve ----------------
    private static final int RANGE_TICKS = 14;        // flight ticks before turning home
    private static final float TURN_START = 11F;      // degrees/tick at curve start
    private static final float TURN_GROWTH = 1F;      // degrees/tick added per tick
    private static final double RETURN_MIN_SPEED = 1.0;  // minimum return speed
    private static final double RETURN_MAX_SPEED = 1.8;  // maximum return speed

    private static final double THROUGH_HIT = 0.6;    // velocity kept when passing through

    private boolean dealtDamage;
    public int returningTicks;

    // --- the arcing sweep: anything near the head on the way home is hit ------
    private static final double SWEEP_REACH = 0.9;
    /** Share of the thrown damage dealt by the sweep on the way home, raised by 25%
     *  per Boomerang upgrade. Each target is swept at most once per flight. */
    private static final float SWEEP_SHARE = 0.35F;
    /** Entity ids the sweep has already hit this flight. */
    private final Set<Integer> swept = new HashSet<>();

    // --- ricochet: the strike chains onward --------------
    /** Ids of entities struck directly this flight; they are never struck or
     *  targeted again. */
    private final Set<Integer> struck = new HashSet<>();
    private static final double RICOCHET_RANGE = 8.0;
    private static final double RICOCHET_SPEED = 1.6;

    public ThrownAxe(EntityType<? extends ThrownAxe> type, Level level) {
        super(type, level);
    }

    public ThrownAxe(Level level, LivingEntity thrower, ItemStack item, boolean curvesLeft) {
        super(Axes.THROWN_AXE.get(), thrower, level);
        // The values set here replace the defaults that m_8097_ put in place during super(...).
        this.f_19804_.m_135381_(ITEM, item.m_41777_());
        // false maps to +1. The m_8097_ default is -1, so an axe built by the other constructor
        // curves as -1 unless its saved data says otherwise.
        this.f_19804_.m_135381_(CURVE, (byte) (curvesLeft ? -1 : 1));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(CURVE, (byte) -1);
    }

    public ItemStack getItem() {
        return this.f_19804_.m_135370_(ITEM);
    }

    /** True while the axe is airborne or homing back. */
    public boolean flying() {
        return !this.f_36703_ || this.m_36797_();
    }

    @Override
    public void m_8119_() {
        // An axe lying in the ground for more than 4 ticks heads home
        if (this.f_36704_ > 4) {
            // dealtDamage is not cleared here, so once set, the homing condition below holds on
            // every later tick.
            this.dealtDamage = true;
        }

        Entity owner = this.m_19749_();
        this.m_20242_(owner != null);

        // Homing starts on any of dealtDamage, m_36797_(), or f_19797_ above RANGE_TICKS (14).
        // Without an owner, none of this runs.
        if ((this.dealtDamage || this.m_36797_() || this.f_19797_ > RANGE_TICKS) && owner != null) {
            // If the owner check fails, the axe drops m_7941_() (only server-side and only when
            // pickup is ALLOWED) and is removed.
            if (owner.m_6084_() && !owner.m_5833_() && owner.m_9236_() == this.m_9236_()) {
                this.m_36790_(true);
                // Arc toward the owner's eyes
                this.m_20256_(this.curveHome(owner.m_146892_().m_82546_(this.m_20182_())));
                // The sound plays only on the first homing tick, because returningTicks is
                // incremented right after.
                if (this.returningTicks == 0) {
                    this.m_5496_(BowbashSounds.AXE_RETURN, 2.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
                }
                // The increment comes after curveHome, so the first homing tick turns at exactly
                // TURN_START, 11°.
                this.returningTicks++;
                // The sweep runs only where m_5776_() is false, so the damage is applied once.
                if (!this.m_9236_().m_5776_()) {
                    this.sweep(owner);
                }
            } else {
                if (!this.m_9236_().m_5776_() && this.f_36705_ == Pickup.ALLOWED) {
                    this.m_5552_(this.m_7941_(), 0.1F);
                }
                this.m_146870_();
            }
        }

        // This runs after the velocity is replaced, so this tick's movement already uses the
        // homing velocity.
        super.m_8119_();
    }

    /** Rotate the velocity vector toward the home direction by at most the current
     *  turn rate, then hold the speed inside the return bounds. */
    private Vec3 curveHome(Vec3 toOwner) {
        Vec3 v = this.m_20184_();
        // Example: a speed of 0.4 becomes 1.0, and a speed of 2.5 becomes 1.8.
        double speed = Mth.m_14008_(v.m_82553_(), RETURN_MIN_SPEED, RETURN_MAX_SPEED);
        Vec3 target = toOwner.m_82541_();
        // A near-zero velocity has no direction to rotate, so the axe snaps onto the home line.
        if (v.m_82556_() < 1.0E-4) {
            return target.m_82490_(speed);
        }
        Vec3 dir = v.m_82541_();
        // The clamp keeps rounding just outside [-1, 1] from making acos return NaN.
        double angle = Math.acos(Mth.m_14008_(dir.m_82526_(target), -1.0, 1.0));
        // degrees to radians
        double maxTurn = (TURN_START + TURN_GROWTH * this.returningTicks) * 0.017453292F;
        // Within the turn budget the axe aims straight home, which avoids overshooting the line.
        if (angle <= maxTurn) {
            return target.m_82490_(speed);
        }
        // Flying straight along the home line: turn about the vertical axis,
        // in the direction set by CURVE.
        Vec3 axis = dir.m_82537_(target);
        if (axis.m_82556_() < 1.0E-6) {
            axis = new Vec3(0.0, -this.f_19804_.m_135370_(CURVE), 0.0);
        }
        axis = axis.m_82541_();
        // Rodrigues: rotate dir about the axis by the per-tick turn
        double cos = Math.cos(maxTurn);
        double sin = Math.sin(maxTurn);
        Vec3 rotated = dir.m_82490_(cos)
                .m_82549_(axis.m_82537_(dir).m_82490_(sin))
                .m_82549_(axis.m_82490_(axis.m_82526_(dir) * (1.0 - cos)));
        // This renormalises to remove rounding drift before the clamped speed is applied.
        return rotated.m_82541_().m_82490_(speed);
    }

    /** Damage living entities near the axe on its way home, each once per flight. */
    private void sweep(Entity owner) {
        // Example: thrownDamage 8 with 2 Boomerang upgrades gives 8 × 0.35 × 1.5 = 4.2.
        float damage = ThrowingAxeItem.thrownDamage(this.getItem())
                * SWEEP_SHARE * (1 + 0.25f * Skills.count(getItem(), SkillTree.Upgrade.BOOMERANG));
        DamageSource source = this.m_269291_().m_269390_(this, owner);
        for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(SWEEP_REACH),
                e -> e != owner && e.m_6084_() && !swept.contains(e.m_19879_()))) {
            if (victim instanceof ArmorStand || victim.m_7307_(owner)) continue;
            // The id is recorded before damage is applied, so a victim whose m_6469_ returns false
            // is still not swept again this flight.
            swept.add(victim.m_19879_());
            if (victim.m_6469_(source, damage)) {
                Vec3 push = victim.m_20182_().m_82546_(this.m_20182_());
                victim.m_147240_(0.25, -push.f_82479_, -push.f_82481_);
            }
        }
    }

    @Nullable
    @Override
    protected EntityHitResult m_6351_(Vec3 pStartVec, Vec3 pEndVec) {
        // Once dealtDamage is set, no entity hits are reported, so a homing axe passes through
        // everything. Damage on the way home comes only from sweep.
        if (this.dealtDamage) {
            return null;
        }
        EntityHitResult hit = super.m_6351_(pStartVec, pEndVec);
        // Don't hit the same thing twice in a flight
        return hit != null && struck.contains(hit.m_82443_().m_19879_()) ? null : hit;
    }

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        Entity target = pResult.m_82443_();
        Entity owner = this.m_19749_();
        // Each Keen Edge upgrade adds 10% to the thrown damage
        float damage = ThrowingAxeItem.thrownDamage(this.getItem()) * Mastery.throwCrit(this)
                * (1 + 0.1f * Skills.count(getItem(), SkillTree.Upgrade.KEEN_EDGE));
        if (target instanceof LivingEntity living) {
            damage += EnchantmentHelper.m_44833_(this.getItem(), living.m_6336_());
        }

        // An ownerless axe is named as both parts of the damage source.
        DamageSource source = this.m_269291_().m_269390_(this, owner == null ? this : owner);
        // This is set before m_6469_, so even a hit that deals no damage sends the axe home.
        this.dealtDamage = true;

        if (target.m_6469_(source, damage)) {
            if (target instanceof LivingEntity livingEntity) {
                if (owner instanceof LivingEntity livingOwner) {
                    EnchantmentHelper.m_44823_(livingEntity, livingOwner);
                    EnchantmentHelper.m_44896_(livingOwner, livingEntity);
                }
                this.m_7761_(livingEntity);
            }
        }

        this.m_5496_(SoundEvents.f_12514_, 1.0F, 1.2F);
        // struck records every direct hit, including those where m_6469_ returned false.
        struck.add(target.m_19879_());
        // Ricochet: while the Ricochet upgrades allow more strikes, fly on to the
        // next target instead of slowing down.
        if (struck.size() <= Skills.count(getItem(), SkillTree.Upgrade.RICOCHET)) {
            LivingEntity next = nextTarget(owner);
            if (next != null) {
                // Clearing dealtDamage keeps the homing condition false and lets m_6351_ report
                // hits again.
                this.dealtDamage = false;
                // The speed never drops below 1.6 for the leap.
                double speed = Math.max(RICOCHET_SPEED, this.m_20184_().m_82553_());
                Vec3 onward = next.m_20191_().m_82399_().m_82546_(this.m_20182_()).m_82541_();
                this.m_20256_(onward.m_82490_(speed));
                return;
            }
        }
        // The axe keeps 60% of its velocity. With dealtDamage still set, the next tick turns it
        // home.
        this.m_20256_(this.m_20184_().m_82490_(THROUGH_HIT));
    }

    /** The ricochet leap: the nearest visible, not yet struck, living non-player
     *  within range that isn't allied to the owner. */
    @Nullable
    private LivingEntity nextTarget(Entity owner) {
        LivingEntity best = null;
        // bestDist starts at RICOCHET_RANGE squared, 64, and is compared against m_20280_.
        double bestDist = RICOCHET_RANGE * RICOCHET_RANGE;
        for (LivingEntity candidate : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(RICOCHET_RANGE),
                e -> e != owner && e.m_6084_() && !struck.contains(e.m_19879_()) && !(e instanceof ArmorStand)
                        && !(e instanceof Player) && (owner == null || !e.m_7307_(owner)))) {
            double dist = candidate.m_20280_(this);
            if (dist < bestDist && candidate.m_142582_(this)) {
                best = candidate;
                bestDist = dist;
            }
        }
        return best;
    }

    @Override
    protected boolean m_142470_(Player pPlayer) {
        return super.m_142470_(pPlayer) || (this.m_36797_() && this.m_150171_(pPlayer) && this.f_36705_ == Pickup.ALLOWED
                && pPlayer.m_150109_().m_36054_(this.m_7941_()));
    }

    @Override
    public void m_6123_(Player pPlayer) {
        // Only the owner can pick up an owned axe
        if (this.m_150171_(pPlayer) || this.m_19749_() == null) {
            super.m_6123_(pPlayer);
        }
    }

    @Override
    protected ItemStack m_7941_() {
        return this.getItem().m_41777_();
    }

    @Override
    protected SoundEvent m_7239_() {
        return SoundEvents.f_12515_;
    }

    /** An owned axe that can be picked up never despawns. */
    @Override
    protected void m_6901_() {
        // The super despawn logic is skipped only when pickup is ALLOWED and an owner exists.
        if (this.f_36705_ != Pickup.ALLOWED || this.m_19749_() == null) {
            super.m_6901_();
        }
    }

    @Override
    public void m_7380_(CompoundTag pCompound) {
        super.m_7380_(pCompound);
        pCompound.m_128365_("Axe", this.getItem().m_41739_(new CompoundTag()));
        pCompound.m_128344_("Curve", this.f_19804_.m_135370_(CURVE));
        pCompound.m_128379_("DealtDamage", this.dealtDamage);
    }

    @Override
    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        // 10 is the NBT compound tag type. A missing or differently typed "Axe" entry leaves ITEM
        // unchanged.
        if (pCompound.m_128425_("Axe", 10)) {
            this.f_19804_.m_135381_(ITEM, ItemStack.m_41712_(pCompound.m_128469_("Axe")));
        }
        // Without "Curve", CURVE keeps its current value.
        if (pCompound.m_128441_("Curve")) {
            this.f_19804_.m_135381_(CURVE, pCompound.m_128445_("Curve"));
        }
        this.dealtDamage = pCompound.m_128471_("DealtDamage");
    }

    @Override
    public boolean m_6000_(double x, double y, double z) {
        // This returns true for every position, whatever its distance.
        return true;
    }

    @Override
    protected float m_6882_() {
        return 0.99F;
    }
}
