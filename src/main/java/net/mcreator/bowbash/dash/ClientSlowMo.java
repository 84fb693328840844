package net.mcreator.bowbash.dash;

/** Client-side SlowMo time-scale state. */
public class ClientSlowMo {
	private static int ticksLeft = 0;
	private static int elapsed = 0;
	private static boolean sustained = false;
	// Whether the current slow-mo is a Ground Rush
	private static boolean rush = false;

	/** @param ticks -1 sustained (until end), else a finite bar-drain window */
	static void set(int ticks, boolean isRush) {
		if (ticks == SlowMoMessage.SUSTAINED) {
			if (!isActive()) elapsed = 0; // fresh entries ramp in; switches don't
			sustained = true;
			// A sustained window only ever turns rush on
			if (isRush) rush = true;
		} else {
			// A timed window restarts the ease-in only when nothing was running. Extending a
			// window keeps the current ramp.
			if (ticks > 0 && ticksLeft <= 0 && !sustained) elapsed = 0;
			ticksLeft = ticks;
			sustained = false;
			// ticks of 0 ends slow-mo, even a sustained one.
			rush = ticks > 0 && isRush;
		}
	}

	public static boolean isActive() { return sustained || ticksLeft > 0; }

	public static boolean isRush() { return rush && isActive(); }

	public static void tick() {
		// Keeps counting while inactive. Each fresh start resets it to 0.
		elapsed++;
		if (!sustained && ticksLeft > 0) ticksLeft--;
	}

	/** Stops slow-mo immediately. */
	public static void end() {
		ticksLeft = 0;
		sustained = false;
		rush = false;
	}

	/** 0 = full speed, 1 = full slow-mo. Eases in over 4 ticks. */
	public static float intensity(float partialTick) {
		if (!isActive()) return 0;
		float t = elapsed + partialTick;
		float ramp = Math.min(1, t / 4f);
		// Sustained: full until ended. Timed: ease back to real time over
		// the window's last 6 ticks
		return sustained ? ramp : Math.max(0, Math.min(ramp, (ticksLeft - partialTick) / 6f));
	}
}
