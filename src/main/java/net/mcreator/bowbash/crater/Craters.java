package net.mcreator.bowbash.crater;

import net.mcreator.bowbash.BowbashMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side crater effects: the decal packet to the player and its
 * trackers, block dust, and impact sounds.
 */
public class Craters {

	/** Decal radius by source, in world blocks. */
	public static final float SLAM_SIZE = 2.0F;
	/**
	 * Relative scale: dust and spread grow linearly with size.
	 */
	public static final float DASH_LANDING_SIZE = 1.5F;
	public static final float GROUND_SLAM_SIZE = 2.5F;

	/** Decal kinds ({@link CraterMessage#kind()}): the round impact crater
	 * vs. ground cracks. */
	public static final byte CRATER = 0;
	public static final byte CRACK = 1;

	/** Round impact crater with no fixed yaw. */
	public static void spawn(ServerPlayer player, Vec3 at, float size, SoundEvent impact) {
		// NaN marks "no fixed yaw"; the client receives it as sent.
		spawn(player, at, size, impact, CRATER, Float.NaN);
	}

	/**
	 * Full crater/crack event; nothing happens over air. {@code size} scales
	 * both the decal radius and the block dust.
	 */
	public static void spawn(ServerPlayer player, Vec3 at, float size, SoundEvent impact,
			byte kind, float yaw) {
		ServerLevel level = player.m_284548_();
		// Samples 0.05 below the point, so a point lying exactly on a top face reads the block
		// beneath, not the air above.
		BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_ - 0.05, at.f_82481_);
		BlockState state = level.m_8055_(pos);
		// Over air nothing happens: no packet, dust or sound.
		if (state.m_60795_())
			return;
		BowbashMod.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
				new CraterMessage(at.f_82479_, at.f_82480_, at.f_82481_, size, kind, yaw));
		// Particle count is size × 12, so 2.0 gives 24 and 2.5 gives 30. Horizontal spread is size
		// × 0.3.
		level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
				at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, (int) (size * 12),
				size * 0.3, 0.05, size * 0.3, 0.15);
		// Impact pitch varies randomly between 0.95 and 1.05.
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, impact, SoundSource.PLAYERS,
				1.0F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
		// A second sound comes from the struck block's state, at a fixed pitch of 0.7.
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, state.m_60827_().m_56775_(),
				SoundSource.PLAYERS, 1.0F, 0.7F);
	}
}
