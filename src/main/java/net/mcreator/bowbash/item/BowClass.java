/*
 * Each constant fixes one bow class's dash, quiver and shot-cost values plus three feature flags,
 * and callers read them only through the getters.
 */
package net.mcreator.bowbash.item;

// Bow classes and the mechanics each one grants.
public enum BowClass {
	/**
	 * BOW is the only class with vertical dashes and bullet time and has the most quiver slots
	 * (6); its dash costs 0.5, so getDashCost returns 50.
	 */
	BOW(0.5f, 1.0d, true, 6, 0.0f, true, false),
	/**
	 * SHORTBOW has the cheapest and fastest dash (0.25 cost, speed 1.5) and is the only class with
	 * ground rush.
	 */
	SHORTBOW(0.25f, 1.5d, false, 1, 0.0f, false, true),
	/**
	 * HEAVY alone charges for shots: 0.1 of the bar, which getShotCost scales to 10.
	 */
	HEAVY(1.0f, 1.0d, false, 3, 0.1f, false, false);

	// Costs are fractions of the stamina bar; the get...Cost() methods scale them to 100.
	private final float dashCostFraction;
	private final double dashSpeed;
	private final boolean verticalDashes;
	private final int quiverSlots;
	private final float shotCostFraction;
	private final boolean bulletTime;
	private final boolean groundRush;

	BowClass(float dashCostFraction, double dashSpeed, boolean verticalDashes, int quiverSlots, float shotCostFraction, boolean bulletTime, boolean groundRush) {
		this.dashCostFraction = dashCostFraction;
		this.dashSpeed = dashSpeed;
		this.verticalDashes = verticalDashes;
		this.quiverSlots = quiverSlots;
		this.shotCostFraction = shotCostFraction;
		this.bulletTime = bulletTime;
		this.groundRush = groundRush;
	}

	public boolean hasBulletTime() {
		return bulletTime;
	}

	public boolean hasGroundRush() {
		return groundRush;
	}

	public float getShotCost() {
		return shotCostFraction * 100.0f;
	}

	public float getShotCostFraction() {
		return shotCostFraction;
	}

	public int getQuiverSlots() {
		return quiverSlots;
	}

	public float getDashCost() {
		return dashCostFraction * 100.0f;
	}

	public float getDashCostFraction() {
		return dashCostFraction;
	}

	public double getDashSpeed() {
		return dashSpeed;
	}

	public boolean hasVerticalDashes() {
		return verticalDashes;
	}
}
