// Stand-in for Minecraft's PathNavigation: walks straight towards a target position.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
	private final Mob mob;
	private Vec3 target;
	private double speedModifier;

	public PathNavigation(Mob mob) {
		this.mob = mob;
	}

	public boolean m_26519_(double x, double y, double z, double speed) {
		this.target = new Vec3(x, y, z);
		this.speedModifier = speed;
		// This stub always returns true, while Minecraft's moveTo returns false when it finds no
		// path to the position.
		return true;
	}

	public void m_26573_() {
		this.target = null;
	}

	// Pushes the mob towards the target each tick; arrives within a block horizontally.
	public void m_7638_() {
		if (this.target == null)
			return;
		double dx = this.target.f_82479_ - this.mob.m_20185_(), dz = this.target.f_82481_ - this.mob.m_20189_();
		double dist = Math.sqrt(dx * dx + dz * dz);
		if (dist < 1.0) {
			this.target = null;
			return;
		}
		double speed = this.mob.m_21133_(Attributes.f_22279_) * this.speedModifier * 0.5;
		Vec3 motion = this.mob.m_20184_();
		this.mob.m_20334_(dx / dist * speed, motion.f_82480_, dz / dist * speed);
		this.mob.m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
	}
}
