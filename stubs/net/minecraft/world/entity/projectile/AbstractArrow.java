// Stand-in for Minecraft's AbstractArrow: only what bowbash calls.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
	protected boolean f_36703_;
	protected int f_36704_;
	public Pickup f_36705_ = Pickup.DISALLOWED;
	private int shakeTime;
	private int life;
	private double baseDamage = 2.0;
	private int knockback;
	private boolean crit;
	private boolean shotFromCrossbow;
	private boolean noPhysics;
	private byte pierceLevel;
	private SoundEvent soundEvent = this.m_7239_();
	private BlockState lastState;
	private final Set<Integer> piercedIds = new HashSet<>();
	private final Set<Integer> skippedIds = new HashSet<>();

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
		this(type, level);
		this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
		this.m_5602_(shooter);
		if (shooter instanceof Player)
			this.f_36705_ = Pickup.ALLOWED;
	}

	public void m_36781_(double damage) {
		this.baseDamage = damage;
	}

	public double m_36789_() {
		return baseDamage;
	}

	public void m_36735_(int knockback) {
		this.knockback = knockback;
	}

	public void m_36762_(boolean crit) {
		this.crit = crit;
	}

	public void m_36793_(boolean shotFromCrossbow) {
		this.shotFromCrossbow = shotFromCrossbow;
	}

	public boolean m_36795_() {
		return shotFromCrossbow;
	}

	public void m_36740_(SoundEvent soundEvent) {
		this.soundEvent = soundEvent;
	}

	public void m_36767_(byte pierceLevel) {
		this.pierceLevel = pierceLevel;
	}

	// Without physics the arrow flies through blocks and is never stuck in the ground.
	public void m_36790_(boolean noPhysics) {
		this.noPhysics = noPhysics;
	}

	public boolean m_36797_() {
		return noPhysics;
	}

	protected abstract ItemStack m_7941_();

	protected SoundEvent m_7239_() {
		return SoundEvents.f_11685_;
	}

	protected float m_6882_() {
		return 0.6F;
	}

	protected void m_7761_(LivingEntity target) {
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		Level level = this.m_9236_();
		boolean noPhys = this.m_36797_();
		Vec3 motion = this.m_20184_();
		if (this.f_19860_ == 0.0F && this.f_19859_ == 0.0F) {
			this.m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
			this.m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * (180.0 / Math.PI)));
			this.f_19859_ = this.m_146908_();
			this.f_19860_ = this.m_146909_();
		}
		BlockPos pos = this.m_20183_();
		BlockState state = level.m_8055_(pos);
		if (!noPhys && !state.m_60812_(level, pos).m_83281_())
			this.f_36703_ = true;
		if (shakeTime > 0)
			shakeTime--;
		if (this.f_36703_ && !noPhys) {
			if (lastState != state && level.m_45756_(null, new AABB(this.m_20182_(), this.m_20182_()).m_82400_(0.06)))
				startFalling();
			else if (!level.m_5776_())
				this.m_6901_();
			this.f_36704_++;
			return;
		}
		this.f_36704_ = 0;
		Vec3 from = this.m_20182_();
		Vec3 to = from.m_82549_(motion);
		HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (hit.m_6662_() != HitResult.Type.MISS)
			to = hit.m_82450_();
		while (!this.m_213877_()) {
			EntityHitResult entityHit = this.m_6351_(from, to);
			if (entityHit != null)
				hit = entityHit;
			if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !noPhys) {
				switch (this.postImpact(hit)) {
				case SKIP_ENTITY:
					if (hit.m_6662_() != HitResult.Type.ENTITY) {
						this.m_6532_(hit);
						this.f_19812_ = true;
						break;
					}
					skippedIds.add(entityHit.m_82443_().m_19879_());
					entityHit = null;
					break;
				case STOP_AT_CURRENT_NO_DAMAGE:
					this.m_146870_();
					entityHit = null;
					break;
				default:
					this.m_6532_(hit);
					this.f_19812_ = true;
				}
			}
			if (entityHit == null || this.pierceLevel <= 0)
				break;
			hit = null;
		}
		if (this.m_213877_())
			return;
		motion = this.m_20184_();
		Vec3 next = this.m_20182_().m_82549_(motion);
		this.m_146922_((float) (Math.atan2(noPhys ? -motion.f_82479_ : motion.f_82479_, noPhys ? -motion.f_82481_ : motion.f_82481_) * (180.0 / Math.PI)));
		this.m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * (180.0 / Math.PI)));
		// Minecraft also puts out a burning arrow in water, rain or powder snow; this stub never
		// does.
		float drag = this.m_20069_() ? this.m_6882_() : 0.99F;
		motion = motion.m_82490_(drag);
		if (!this.m_20068_() && !noPhys)
			motion = motion.m_82520_(0, -0.05, 0);
		this.m_20256_(motion);
		this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
	}

	// The block the arrow was stuck in is gone: it drops with a little random motion.
	private void startFalling() {
		this.f_36703_ = false;
		Vec3 motion = this.m_20184_();
		this.m_20256_(motion.m_82542_(this.f_19796_.m_188501_() * 0.2F, this.f_19796_.m_188501_() * 0.2F, this.f_19796_.m_188501_() * 0.2F));
		this.life = 0;
	}

	protected void m_6901_() {
		if (++life >= 1200)
			this.m_146870_();
	}

	protected EntityHitResult m_6351_(Vec3 from, Vec3 to) {
		return ProjectileUtil.m_37304_(this.m_9236_(), this, from, to, this.m_20191_().expandTowards(this.m_20184_()).m_82400_(1.0), this::m_5603_);
	}

	@Override
	protected boolean m_5603_(Entity target) {
		return super.m_5603_(target) && !piercedIds.contains(target.m_19879_()) && !skippedIds.contains(target.m_19879_());
	}

	@Override
	protected void m_5790_(EntityHitResult result) {
		Entity target = result.m_82443_();
		double speed = this.m_20184_().m_82553_();
		int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
		if (pierceLevel > 0) {
			if (piercedIds.size() >= pierceLevel + 1) {
				this.m_146870_();
				return;
			}
			piercedIds.add(target.m_19879_());
		}
		if (crit)
			damage = (int) Math.min((long) this.f_19796_.m_188503_(damage / 2 + 2) + damage, Integer.MAX_VALUE);
		Entity owner = this.m_19749_();
		DamageSource source = this.m_269291_().m_269418_(this, owner == null ? this : owner);
		// Minecraft never sets an enderman alight here, and when the hit fails it restores the
		// target's earlier fire; this stub keeps the five seconds of fire.
		if (this.m_6060_())
			target.m_20254_(5);
		if (target.m_6469_(source, damage)) {
			// Minecraft also counts a stuck arrow on the target and records the hit on the owner;
			// this stub does neither.
			if (target instanceof LivingEntity living) {
				if (knockback > 0) {
					Vec3 push = this.m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_();
					if (push.m_82556_() > 0.0)
						living.m_147240_(knockback * 0.6, -push.f_82479_, -push.f_82481_);
				}
				if (!this.m_9236_().m_5776_() && owner instanceof LivingEntity attacker) {
					EnchantmentHelper.m_44823_(living, attacker);
					EnchantmentHelper.m_44896_(attacker, living);
				}
				this.m_7761_(living);
			}
			this.m_5496_(soundEvent, 1.0F, 1.2F / (this.f_19796_.m_188501_() * 0.2F + 0.9F));
			if (pierceLevel <= 0)
				this.m_146870_();
		} else {
			this.m_20256_(this.m_20184_().m_82490_(-0.1));
			this.m_146922_(this.m_146908_() + 180.0F);
			this.f_19859_ += 180.0F;
			if (!this.m_9236_().m_5776_() && this.m_20184_().m_82556_() < 1.0E-7) {
				if (f_36705_ == Pickup.ALLOWED)
					this.m_5552_(this.m_7941_(), 0.1F);
				this.m_146870_();
			}
		}
	}

	// The arrow sticks just short of the face it hit.
	@Override
	protected void m_8060_(BlockHitResult result) {
		// Minecraft first lets the hit block react to the projectile, as a target block or bell
		// does; this stub skips that.
		this.lastState = this.m_9236_().m_8055_(result.m_82425_());
		Vec3 toHit = result.m_82450_().m_82546_(this.m_20182_());
		this.m_20256_(toHit);
		Vec3 back = toHit.m_82541_().m_82490_(0.05);
		this.m_6034_(this.m_20185_() - back.f_82479_, this.m_20186_() - back.f_82480_, this.m_20189_() - back.f_82481_);
		this.m_5496_(soundEvent, 1.0F, 1.2F / (this.f_19796_.m_188501_() * 0.2F + 0.9F));
		this.f_36703_ = true;
		this.shakeTime = 7;
		this.crit = false;
		this.pierceLevel = 0;
		this.soundEvent = SoundEvents.f_11685_;
		this.shotFromCrossbow = false;
		this.piercedIds.clear();
	}

	@Override
	public void m_6123_(Player player) {
		if (this.m_9236_().m_5776_() || !(this.f_36703_ || this.m_36797_()) || shakeTime > 0)
			return;
		// Minecraft also plays the pickup animation toward the player before removing the arrow;
		// this stub does not.
		if (this.m_142470_(player))
			this.m_146870_();
	}

	protected boolean m_142470_(Player player) {
		return switch (f_36705_) {
		case ALLOWED -> player.m_150109_().m_36054_(this.m_7941_());
		case CREATIVE_ONLY -> player.m_150110_().f_35937_;
		default -> false;
		};
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Unlike Minecraft, the block the arrow is stuck in and its hit sound are not saved, so
		// after loading the block is unset and the sound is the default.
		tag.m_128405_("life", life);
		tag.m_128344_("shake", (byte) shakeTime);
		tag.m_128379_("inGround", f_36703_);
		tag.m_128344_("pickup", (byte) f_36705_.ordinal());
		tag.m_128347_("damage", baseDamage);
		tag.m_128379_("crit", crit);
		tag.m_128344_("PierceLevel", pierceLevel);
		tag.m_128379_("ShotFromCrossbow", shotFromCrossbow);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		life = tag.m_128451_("life");
		shakeTime = tag.m_128445_("shake") & 255;
		f_36703_ = tag.m_128471_("inGround");
		if (tag.m_128441_("damage"))
			baseDamage = tag.m_128459_("damage");
		f_36705_ = Pickup.values()[Math.min(Math.max(tag.m_128445_("pickup"), 0), Pickup.values().length - 1)];
		crit = tag.m_128471_("crit");
		pierceLevel = tag.m_128445_("PierceLevel");
		shotFromCrossbow = tag.m_128471_("ShotFromCrossbow");
	}

	public enum Pickup {
		DISALLOWED, ALLOWED, CREATIVE_ONLY
	}
}
