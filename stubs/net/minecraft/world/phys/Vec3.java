// Stand-in for Minecraft's Vec3: only what bowbash calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import org.joml.Vector3f;

public class Vec3 {
	public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);
	public final double f_82479_;
	public final double f_82480_;
	public final double f_82481_;
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.f_82479_ = this.x = x;
		this.f_82480_ = this.y = y;
		this.f_82481_ = this.z = z;
	}

	public static Vec3 m_82528_(Vec3i v) {
		return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_());
	}

	/** Unit look vector for a pitch and yaw in degrees. */
	public static Vec3 m_82498_(float pitch, float yaw) {
		// Uses double-precision Math.sin and Math.cos, whereas Minecraft computes this in float
		// with its table-based Mth functions, so the last digits can differ.
		double yawRad = -yaw * (Math.PI / 180.0) - Math.PI;
		double pitchRad = -pitch * (Math.PI / 180.0);
		double horizontal = -Math.cos(pitchRad);
		return new Vec3(Math.sin(yawRad) * horizontal, Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
	}

	public Vec3 m_82549_(Vec3 other) {
		return m_82520_(other.x, other.y, other.z);
	}

	public Vec3 add(Vec3 other) {
		return m_82549_(other);
	}

	public Vec3 m_82520_(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return m_82520_(dx, dy, dz);
	}

	public Vec3 m_82546_(Vec3 other) {
		return m_82492_(other.x, other.y, other.z);
	}

	public Vec3 subtract(Vec3 other) {
		return m_82546_(other);
	}

	/** The vector from this point to another. */
	public Vec3 m_82505_(Vec3 other) {
		return other.m_82546_(this);
	}

	public Vec3 m_82492_(double dx, double dy, double dz) {
		return m_82520_(-dx, -dy, -dz);
	}

	public Vec3 subtract(double dx, double dy, double dz) {
		return m_82492_(dx, dy, dz);
	}

	public Vec3 m_82490_(double factor) {
		return new Vec3(x * factor, y * factor, z * factor);
	}

	public Vec3 scale(double factor) {
		return m_82490_(factor);
	}

	public Vec3 m_82542_(double fx, double fy, double fz) {
		return new Vec3(x * fx, y * fy, z * fz);
	}

	public Vec3 multiply(double fx, double fy, double fz) {
		return m_82542_(fx, fy, fz);
	}

	public Vec3 m_82541_() {
		double length = m_82553_();
		return length < 1.0E-4 ? f_82478_ : new Vec3(x / length, y / length, z / length);
	}

	public Vec3 normalize() {
		return m_82541_();
	}

	public double m_82526_(Vec3 other) {
		return x * other.x + y * other.y + z * other.z;
	}

	public double dot(Vec3 other) {
		return m_82526_(other);
	}

	public Vec3 m_82537_(Vec3 other) {
		return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
	}

	public double m_82553_() {
		return Math.sqrt(m_82556_());
	}

	public double m_82556_() {
		return x * x + y * y + z * z;
	}

	public double lengthSqr() {
		return m_82556_();
	}

	public double m_165924_() {
		return Math.sqrt(m_165925_());
	}

	public double m_165925_() {
		return x * x + z * z;
	}

	public double horizontalDistanceSqr() {
		return m_165925_();
	}

	public double m_82554_(Vec3 other) {
		return Math.sqrt(m_82557_(other));
	}

	public double m_82557_(Vec3 other) {
		return m_82546_(other).m_82556_();
	}

	/** Turns about the Y axis by an angle in radians. */
	public Vec3 m_82524_(float angle) {
		// Same formula as Minecraft, but Minecraft takes the cosine and sine from its float Mth
		// tables, so results can differ slightly; the same holds for the X-axis turn below.
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new Vec3(x * cos + z * sin, y, z * cos - x * sin);
	}

	/** Turns about the X axis by an angle in radians. */
	public Vec3 m_82496_(float angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new Vec3(x, y * cos + z * sin, z * cos - y * sin);
	}

	public Vector3f m_252839_() {
		return new Vector3f((float) x, (float) y, (float) z);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
