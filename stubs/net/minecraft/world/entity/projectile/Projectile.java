// Stand-in for Minecraft's Projectile: only what bowbash calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
	private UUID ownerUUID;
	private Entity cachedOwner;
	private boolean leftOwner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void m_5602_(Entity owner) {
		this.ownerUUID = owner == null ? null : owner.m_20148_();
		this.cachedOwner = owner;
	}

	public void setOwner(Entity owner) {
		m_5602_(owner);
	}

	public Entity m_19749_() {
		if (cachedOwner != null && !cachedOwner.m_213877_())
			return cachedOwner;
		if (ownerUUID != null && this.m_9236_() instanceof ServerLevel server) {
			cachedOwner = server.m_8791_(ownerUUID);
			return cachedOwner;
		}
		return null;
	}

	public Entity getOwner() {
		return m_19749_();
	}

	protected boolean m_150171_(Entity entity) {
		return ownerUUID != null && entity.m_20148_().equals(ownerUUID);
	}

	@Override
	public void m_8119_() {
		// No shoot game event is raised on the first tick, unlike Minecraft's, which raises one
		// once.
		if (!leftOwner)
			leftOwner = checkLeftOwner();
		super.m_8119_();
	}

	// The projectile may hit its owner once it has flown clear of the owner's box.
	private boolean checkLeftOwner() {
		Entity owner = m_19749_();
		if (owner == null)
			return true;
		AABB near = this.m_20191_().expandTowards(this.m_20184_()).m_82400_(1.0);
		// Only the owner's box is tested; Minecraft's also counts any nearby entity sharing the
		// owner's root vehicle as not yet left.
		return !owner.m_20191_().m_82381_(near);
	}

	// Aims along (x, y, z) at the given speed, with a random spread that grows with inaccuracy.
	public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
		double spread = 0.0172275 * inaccuracy;
		Vec3 motion = new Vec3(x, y, z).m_82541_()
				.m_82520_(spread * (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()),
						spread * (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()),
						spread * (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()))
				.m_82490_(velocity);
		this.m_20256_(motion);
		this.m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
		this.m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * (180.0 / Math.PI)));
		this.f_19859_ = this.m_146908_();
		this.f_19860_ = this.m_146909_();
	}

	// Shoots along a pitch and yaw in degrees, carrying the shooter's own motion along.
	public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
		double rad = Math.PI / 180.0;
		double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
		double y = -Math.sin((xRot + zRot) * rad);
		double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
		this.m_6686_(x, y, z, velocity, inaccuracy);
		Vec3 carried = shooter.m_20184_();
		this.m_20256_(this.m_20184_().m_82520_(carried.f_82479_, shooter.m_20096_() ? 0.0 : carried.f_82480_, carried.f_82481_));
	}

	protected boolean m_5603_(Entity target) {
		if (target.m_5833_() || !target.m_6084_() || !target.m_6087_())
			return false;
		Entity owner = m_19749_();
		return owner == null || leftOwner || owner != target && !owner.m_20365_(target);
	}

	// Posts the impact to the game bus; the answer says how the hit goes on.
	protected ProjectileImpactEvent.ImpactResult postImpact(HitResult hit) {
		ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getImpactResult();
	}

	protected void m_6532_(HitResult hit) {
		if (hit.m_6662_() == HitResult.Type.ENTITY)
			this.m_5790_((EntityHitResult) hit);
		else if (hit.m_6662_() == HitResult.Type.BLOCK)
			this.m_8060_((BlockHitResult) hit);
	}

	protected void m_5790_(EntityHitResult hit) {
	}

	/**
	 * Empty here; Minecraft's notifies the struck block, which is how blocks like targets and
	 * bells react to projectiles.
	 */
	protected void m_8060_(BlockHitResult hit) {
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (ownerUUID != null)
			tag.m_128362_("Owner", ownerUUID);
		tag.m_128379_("LeftOwner", leftOwner);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128403_("Owner")) {
			this.ownerUUID = tag.m_128342_("Owner");
			this.cachedOwner = null;
		}
		this.leftOwner = tag.m_128471_("LeftOwner");
	}
}
