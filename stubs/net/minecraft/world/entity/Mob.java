// Stand-in for Minecraft's Mob: only what bowbash calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_ = new GoalSelector();
	public final GoalSelector f_21346_ = new GoalSelector();
	private final PathNavigation navigation = new PathNavigation(this);
	private LivingEntity target;
	private boolean noAi;
	protected int f_21364_;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	@Override
	public void m_8107_() {
		// Goals and navigation tick here in aiStep, while Minecraft's Mob runs them from
		// serverAiStep along with sensing and move, look and jump controls, which this stub does
		// not have.
		if (!this.noAi && !this.m_9236_().m_5776_()) {
			if (this.target != null && !this.target.m_6084_())
				this.target = null;
			this.f_21346_.m_25373_();
			this.f_21345_.m_25373_();
			this.navigation.m_7638_();
		}
		super.m_8107_();
	}

	public LivingEntity m_5448_() {
		return this.target;
	}

	public void m_6710_(LivingEntity target) {
		this.target = target;
	}

	public PathNavigation m_21573_() {
		return this.navigation;
	}

	public boolean m_21525_() {
		return this.noAi;
	}

	public void m_21557_(boolean noAi) {
		this.noAi = noAi;
	}

	// A melee hit with the attack damage attribute.
	public boolean m_7327_(Entity target) {
		this.m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, false);
		return target.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
	}

	@Override
	public int m_213860_() {
		return this.f_21364_;
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("NoAI", this.noAi);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.noAi = tag.m_128471_("NoAI");
	}
}
