// Stand-in for Minecraft's EntityTypeTest: only what bowbash calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
	static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
		return new EntityTypeTest<B, T>() {
			@Override
			public T m_141992_(B value) {
				return type.isInstance(value) ? type.cast(value) : null;
			}

			@Override
			public Class<? extends B> m_142225_() {
				return type;
			}
		};
	}

	T m_141992_(B value);

	Class<? extends B> m_142225_();
}
