// Stand-in for Forge's LivingExperienceDropEvent: only what bowbash calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingExperienceDropEvent extends LivingEvent {
	/**
	 * Forge also keeps the original amount and the attacking player; this stub has neither.
	 */
	private int droppedExperience;

	public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
		super(entity);
		this.droppedExperience = droppedExperience;
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	public int getDroppedExperience() {
		return droppedExperience;
	}

	public void setDroppedExperience(int droppedExperience) {
		this.droppedExperience = droppedExperience;
	}
}
