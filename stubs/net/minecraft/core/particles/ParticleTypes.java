// Stand-in for Minecraft's ParticleTypes: only what bowbash calls.
package net.minecraft.core.particles;

public class ParticleTypes {
	/**
	 * These are bare, unregistered instances, unlike Minecraft's, which are each registered under
	 * an id.
	 */
	public static final SimpleParticleType f_123766_ = new SimpleParticleType();
	public static final SimpleParticleType f_123792_ = new SimpleParticleType();
	public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
	public static final SimpleParticleType f_123796_ = new SimpleParticleType();
	public static final SimpleParticleType f_123797_ = new SimpleParticleType();
	public static final SimpleParticleType f_123812_ = new SimpleParticleType();
	public static final SimpleParticleType f_123813_ = new SimpleParticleType();
	public static final SimpleParticleType f_235900_ = new SimpleParticleType();
	public static final SimpleParticleType f_235902_ = new SimpleParticleType();
	public static final SimpleParticleType SWEEP_ATTACK = f_123766_;
	public static final SimpleParticleType CLOUD = f_123796_;
}
