// Stand-in for Minecraft's FireworkRocketEntity: only what bowbash calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
	private static final EntityType<FireworkRocketEntity> TYPE = EntityType.Builder.<FireworkRocketEntity>m_20704_(FireworkRocketEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:firework_rocket");
	private ItemStack stack = ItemStack.f_41583_;
	private boolean shotAtAngle;
	private int life;
	private int lifetime;

	public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
		super(type, level);
	}

	public FireworkRocketEntity(Level level, ItemStack stack, Entity shooter, double x, double y, double z, boolean shotAtAngle) {
		this(TYPE, level);
		this.m_5602_(shooter);
		this.m_6034_(x, y, z);
		this.stack = stack.m_41777_();
		this.shotAtAngle = shotAtAngle;
		int flight = 1;
		CompoundTag fireworks = stack.m_41737_("Fireworks");
		if (fireworks != null)
			flight += fireworks.m_128445_("Flight");
		this.lifetime = 10 * flight + this.f_19796_.m_188503_(6) + this.f_19796_.m_188503_(7);
		this.m_20334_(this.f_19796_.m_188501_() * 0.0023 - 0.00115, 0.05, this.f_19796_.m_188501_() * 0.0023 - 0.00115);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		Level level = this.m_9236_();
		if (!shotAtAngle)
			this.m_20256_(this.m_20184_().m_82542_(1.15, 1.0, 1.15).m_82520_(0.0, 0.04, 0.0));
		Vec3 from = this.m_20182_();
		Vec3 to = from.m_82549_(this.m_20184_());
		HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (hit.m_6662_() != HitResult.Type.MISS)
			to = hit.m_82450_();
		EntityHitResult entityHit = ProjectileUtil.m_37304_(level, this, from, to, this.m_20191_().expandTowards(this.m_20184_()).m_82400_(1.0), this::m_5603_);
		if (entityHit != null)
			hit = entityHit;
		Vec3 at = hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
		this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
		if (hit.m_6662_() != HitResult.Type.MISS && this.m_6084_()) {
			switch (this.postImpact(hit)) {
			case SKIP_ENTITY:
				if (hit.m_6662_() != HitResult.Type.ENTITY)
					this.m_6532_(hit);
				break;
			case STOP_AT_CURRENT_NO_DAMAGE:
				this.m_146870_();
				break;
			default:
				this.m_6532_(hit);
			}
		}
		if (!level.m_5776_() && ++life > lifetime && this.m_6084_())
			explode();
	}

	@Override
	protected void m_5790_(EntityHitResult hit) {
		if (!this.m_9236_().m_5776_())
			explode();
	}

	@Override
	protected void m_8060_(BlockHitResult hit) {
		if (!this.m_9236_().m_5776_())
			explode();
	}

	// Each star in the rocket adds damage to living things within five blocks, less with distance.
	private void explode() {
		// Sends no entity event for the burst, unlike Minecraft's, which broadcasts one so clients
		// show the explosion particles.
		CompoundTag fireworks = stack.m_41737_("Fireworks");
		ListTag explosions = fireworks == null ? new ListTag() : fireworks.m_128437_("Explosions", 10);
		if (explosions.size() > 0) {
			float damage = 5.0F + explosions.size() * 2;
			Vec3 at = this.m_20182_();
			Entity owner = this.m_19749_();
			for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(5.0), e -> true)) {
				double distanceSqr = living.m_20238_(at);
				if (distanceSqr > 25.0)
					continue;
				Vec3 center = living.m_20191_().m_82399_();
				// One sight line, to each target's box centre; Minecraft's also tries the target's
				// feet, so cover over the centre alone stops damage here but not there.
				HitResult blocked = this.m_9236_().m_45547_(new ClipContext(at, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
				if (blocked.m_6662_() == HitResult.Type.MISS)
					living.m_6469_(this.m_269291_().m_269036_(this, owner), damage * (float) Math.sqrt((5.0 - Math.sqrt(distanceSqr)) / 5.0));
			}
		}
		this.m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("Life", life);
		tag.m_128405_("LifeTime", lifetime);
		if (!stack.m_41619_())
			tag.m_128365_("FireworksItem", stack.m_41739_(new CompoundTag()));
		tag.m_128379_("ShotAtAngle", shotAtAngle);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		life = tag.m_128451_("Life");
		lifetime = tag.m_128451_("LifeTime");
		stack = ItemStack.m_41712_(tag.m_128469_("FireworksItem"));
		shotAtAngle = tag.m_128471_("ShotAtAngle");
	}
}
