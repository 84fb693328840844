// Stand-in for Minecraft's VoxelShape: only what bowbash calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape as a list of boxes in block-local coordinates. */
public class VoxelShape {
	private final List<AABB> boxes;

	public VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean m_83281_() {
		return boxes.isEmpty();
	}

	/** Hands each of the twelve edges of every box to the consumer. */
	public void m_83224_(Shapes.DoubleLineConsumer consumer) {
		for (AABB b : boxes) {
			double[] xs = {b.f_82288_, b.f_82291_}, ys = {b.f_82289_, b.f_82292_}, zs = {b.f_82290_, b.f_82293_};
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 2; j++) {
					consumer.m_83161_(xs[0], ys[i], zs[j], xs[1], ys[i], zs[j]);
					consumer.m_83161_(xs[i], ys[0], zs[j], xs[i], ys[1], zs[j]);
					consumer.m_83161_(xs[i], ys[j], zs[0], xs[i], ys[j], zs[1]);
				}
		}
	}
}
