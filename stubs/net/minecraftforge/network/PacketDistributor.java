// Stand-in for Forge's PacketDistributor: a target names the server players a message reaches.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, all) -> List.of(player));
	public static final PacketDistributor<Void> ALL = new PacketDistributor<>((none, all) -> all);
	public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((point, all) -> {
		List<ServerPlayer> near = new ArrayList<>();
		for (ServerPlayer player : all)
			if (player.m_9236_().m_46472_().equals(point.dimension)
					&& player.m_20238_(new Vec3(point.x, point.y, point.z)) < point.radius * point.radius)
				near.add(player);
		return near;
	});
	/** Players that see the entity: every player in its level but the entity itself. */
	public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((entity, all) -> tracking(entity, all, false));
	public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((entity, all) -> tracking(entity, all, true));

	private final BiFunction<T, List<ServerPlayer>, List<ServerPlayer>> players;

	private PacketDistributor(BiFunction<T, List<ServerPlayer>, List<ServerPlayer>> players) {
		this.players = players;
	}

	/**
	 * Checks only that the player shares the entity's level; Forge instead asks the chunk map
	 * which players track the entity, bounded by its tracking range.
	 */
	private static List<ServerPlayer> tracking(Entity entity, List<ServerPlayer> all, boolean self) {
		List<ServerPlayer> seen = new ArrayList<>();
		for (ServerPlayer player : all)
			if (player.m_9236_() == entity.m_9236_() && (self || player != entity))
				seen.add(player);
		return seen;
	}

	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(all -> players.apply(input.get(), all));
	}

	public PacketTarget noArg() {
		return new PacketTarget(all -> players.apply(null, all));
	}

	/**
	 * Forge's PacketTarget sends the packet itself; this one only picks recipients from the list
	 * that SimpleChannel.send passes in.
	 */
	public static class PacketTarget {
		private final java.util.function.Function<List<ServerPlayer>, List<ServerPlayer>> players;

		PacketTarget(java.util.function.Function<List<ServerPlayer>, List<ServerPlayer>> players) {
			this.players = players;
		}

		/** The players of all the given ones that this target reaches. */
		public List<ServerPlayer> players(List<ServerPlayer> online) {
			return players.apply(online);
		}
	}

	/**
	 * Unlike Forge's TargetPoint, this one has no excluded player, so NEAR cannot leave out the
	 * sender.
	 */
	public static final class TargetPoint {
		public final double x, y, z, radius;
		public final ResourceKey<Level> dimension;

		public TargetPoint(double x, double y, double z, double radius, ResourceKey<Level> dimension) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.radius = radius;
			this.dimension = dimension;
		}

		public static Supplier<TargetPoint> p(double x, double y, double z, double radius, ResourceKey<Level> dimension) {
			TargetPoint point = new TargetPoint(x, y, z, radius, dimension);
			return () -> point;
		}
	}
}
