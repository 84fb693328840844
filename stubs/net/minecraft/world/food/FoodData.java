// Stand-in for Minecraft's FoodData: a player's hunger.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float exhaustionLevel;
	private int tickTimer;

	public int getFoodLevel() {
		return this.foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void m_38703_(float exhaustion) {
		this.exhaustionLevel = Math.min(this.exhaustionLevel + exhaustion, 40.0F);
	}

	// Exhaustion eats saturation, then food; a fed player heals every 80 ticks.
	public void m_38710_(Player player) {
		if (this.exhaustionLevel > 4.0F) {
			this.exhaustionLevel -= 4.0F;
			if (this.saturationLevel > 0.0F)
				this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
			else
				this.foodLevel = Math.max(this.foodLevel - 1, 0);
		}
		// Minecraft's also heals faster when saturated, starves at zero food, and heeds difficulty
		// and the regeneration rule.
		if (this.foodLevel >= 18 && player.m_21223_() < player.m_21233_()) {
			if (++this.tickTimer >= 80) {
				player.m_5634_(1.0F);
				this.m_38703_(6.0F);
				this.tickTimer = 0;
			}
		} else {
			this.tickTimer = 0;
		}
	}
}
