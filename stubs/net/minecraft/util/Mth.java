// Stand-in for Minecraft's Mth: only what bowbash calls.
package net.minecraft.util;

public class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	/**
	 * Exact Math.sin; Minecraft's Mth reads sine and cosine from a lookup table, so values can
	 * differ slightly.
	 */
	public static float m_14031_(float radians) {
		return (float) Math.sin(radians);
	}

	public static float sin(float radians) {
		return m_14031_(radians);
	}

	public static float m_14089_(float radians) {
		return (float) Math.cos(radians);
	}

	public static float cos(float radians) {
		return m_14089_(radians);
	}

	public static float m_14116_(float value) {
		return (float) Math.sqrt(value);
	}

	public static float m_264536_(float value) {
		return (float) (1.0 / Math.sqrt(value));
	}

	public static int m_14143_(float value) {
		return (int) Math.floor(value);
	}

	public static int m_14167_(float value) {
		return (int) Math.ceil(value);
	}

	public static int m_14165_(double value) {
		return (int) Math.ceil(value);
	}

	public static int m_14045_(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float m_14036_(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static float clamp(float value, float min, float max) {
		return m_14036_(value, min, max);
	}

	public static double m_14008_(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	public static float m_14179_(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** An angle in degrees brought into [-180, 180). */
	public static float m_14177_(float degrees) {
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) wrapped -= 360.0F;
		if (wrapped < -180.0F) wrapped += 360.0F;
		return wrapped;
	}

	public static double m_14175_(double degrees) {
		double wrapped = degrees % 360.0;
		if (wrapped >= 180.0) wrapped -= 360.0;
		if (wrapped < -180.0) wrapped += 360.0;
		return wrapped;
	}

	/** Interpolates between two angles in degrees the short way round. */
	public static float m_14189_(float delta, float start, float end) {
		return start + delta * m_14177_(end - start);
	}

	/** A random version-4 UUID drawn from the given random. */
	public static java.util.UUID m_216261_(RandomSource random) {
		long most = random.m_188505_() & -61441L | 16384L;
		long least = random.m_188505_() & 4611686018427387903L | Long.MIN_VALUE;
		return new java.util.UUID(most, least);
	}

	public static double m_14136_(double y, double x) {
		// Math.atan2 directly, where Minecraft's Mth uses its own approximation.
		return Math.atan2(y, x);
	}
}
