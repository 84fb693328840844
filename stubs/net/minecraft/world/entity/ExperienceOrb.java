// Stand-in for Minecraft's ExperienceOrb: only what bowbash calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
	private int value;

	public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
		super(type, level);
	}

	public ExperienceOrb(Level level, double x, double y, double z, int value) {
		this(EntityType.f_20570_, level);
		this.m_6034_(x, y, z);
		this.value = value;
	}

	@Override
	public boolean m_6097_() {
		return false;
	}

	// A player past the pick-up delay takes the orb's experience.
	@Override
	public void m_6123_(Player player) {
		if (this.m_9236_().m_5776_() || player.f_36101_ != 0)
			return;
		// Unlike Minecraft: no pickup event, no Mending repair share, no merged count.
		player.f_36101_ = 2;
		player.m_6756_(this.value);
		this.m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128405_("Value", this.value);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.value = tag.m_128451_("Value");
	}
}
