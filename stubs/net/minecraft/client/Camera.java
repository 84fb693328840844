// Stand-in for Minecraft's Camera: only what bowbash calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
	private Vec3 position = Vec3.f_82478_;
	private final Quaternionf rotation = new Quaternionf();
	private final Vector3f up = new Vector3f(0, 1, 0);
	private final Vector3f left = new Vector3f(1, 0, 0);

	public void m_90581_(Vec3 position) {
		this.position = position;
	}

	/**
	 * Unlike Minecraft's Camera, no look angles or forward vector are kept.
	 */
	public void m_90572_(float yRot, float xRot) {
		rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
		up.set(0, 1, 0).rotate(rotation);
		left.set(1, 0, 0).rotate(rotation);
	}

	public Vec3 m_90583_() {
		return position;
	}

	public Vector3f m_253028_() {
		return up;
	}

	public Vector3f m_252775_() {
		return left;
	}

	public Quaternionf m_253121_() {
		return rotation;
	}
}
