// Stand-in for Minecraft's Level: only what bowbash calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
	/**
	 * Every level reports the overworld here, where Minecraft's gives the level's own dimension;
	 * the build limits below are fixed rather than taken from the dimension type.
	 */
	private static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));
	private static final int MIN_BUILD_HEIGHT = -64;
	private static final int MAX_BUILD_HEIGHT = 320;
	public final boolean isClientSide;
	public final RandomSource f_46441_ = RandomSource.m_216327_();
	public final RandomSource random = f_46441_;
	public Difficulty difficulty = Difficulty.NORMAL;
	protected final List<Entity> entities = new ArrayList<>();
	private Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Scoreboard scoreboard = new Scoreboard();
	private final DamageSources damageSources = new DamageSources();
	private final RegistryAccess registryAccess = new RegistryAccess() {
	};
	private long gameTime;

	public Level(boolean isClientSide) {
		this.isClientSide = isClientSide;
	}

	// A client level is sent the server level's chunks: it sees the same blocks.
	protected Level(boolean isClientSide, Level server) {
		this(isClientSide);
		this.blocks = server.blocks;
	}

	public boolean m_5776_() {
		return isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	public long m_46467_() {
		return gameTime;
	}

	public long getGameTime() {
		return m_46467_();
	}

	public RandomSource m_213780_() {
		return f_46441_;
	}

	public Difficulty m_46791_() {
		return difficulty;
	}

	public ResourceKey<Level> m_46472_() {
		return OVERWORLD;
	}

	public Scoreboard m_6188_() {
		return scoreboard;
	}

	public DamageSources m_269111_() {
		return damageSources;
	}

	public RegistryAccess m_9598_() {
		return registryAccess;
	}

	// One game tick: the clock advances, every entity ticks, removed ones leave the level.
	public void tick() {
		gameTime++;
		for (Entity entity : new ArrayList<>(entities))
			if (!entity.m_213877_())
				entity.m_8119_();
		entities.removeIf(Entity::m_213877_);
	}

	// Entities

	// Adds an entity unless a listener of the join event cancels it.
	public boolean m_7967_(Entity entity) {
		if (entity.m_213877_() || entities.contains(entity))
			return false;
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		entities.add(entity);
		return true;
	}

	public Entity m_6815_(int id) {
		for (Entity entity : entities)
			if (entity.m_19879_() == id && !entity.m_213877_())
				return entity;
		return null;
	}

	public Player m_46003_(UUID uuid) {
		for (Player player : m_6907_())
			if (player.m_20148_().equals(uuid))
				return player;
		return null;
	}

	public List<? extends Player> m_6907_() {
		List<Player> players = new ArrayList<>();
		for (Entity entity : entities)
			if (entity instanceof Player player && !player.m_213877_())
				players.add(player);
		return players;
	}

	// The nearest player within distance (any distance when negative), skipping spectators and, if asked, creative players.
	public Player getNearestPlayer(double x, double y, double z, double distance, boolean skipCreative) {
		Player nearest = null;
		double best = -1.0;
		for (Player player : m_6907_()) {
			if (player.m_5833_() || skipCreative && player.m_150110_().f_35937_)
				continue;
			double d = player.m_20275_(x, y, z);
			if ((distance < 0.0 || d < distance * distance) && (best == -1.0 || d < best)) {
				best = d;
				nearest = player;
			}
		}
		return nearest;
	}

	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities)
			if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity)))
				found.add(type.cast(entity));
		return found;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		return m_6443_(type, box, filter);
	}

	public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities) {
			T cast = entity.m_213877_() ? null : test.m_141992_(entity);
			if (cast != null && filter.test(cast))
				found.add(cast);
		}
		return found;
	}

	public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : entities)
			if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity))
				found.add(entity);
		return found;
	}

	public List<Entity> m_45933_(Entity except, AABB box) {
		return m_6249_(except, box, entity -> !entity.m_5833_());
	}

	// Blocks

	public BlockState m_8055_(BlockPos pos) {
		// Outside the build height this still gives plain air, where Minecraft's Level returns
		// void air.
		BlockState state = blocks.get(pos);
		return state != null ? state : Blocks.f_50016_.m_49966_();
	}

	public BlockState getBlockState(BlockPos pos) {
		return m_8055_(pos);
	}

	public FluidState m_6425_(BlockPos pos) {
		return m_8055_(pos).m_60819_();
	}

	public boolean m_46597_(BlockPos pos, BlockState state, int flags) {
		// Flags are ignored, with no neighbour updates or client sync, and true comes back even
		// for an unchanged state, where Minecraft's returns false.
		if (!m_46749_(pos))
			return false;
		BlockPos key = pos.m_7949_();
		if (state.m_60795_())
			blocks.remove(key);
		else
			blocks.put(key, state);
		return true;
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return m_46597_(pos, state, flags);
	}

	// Replaces the block with air, dropping it as an item when asked.
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		// Simpler than Minecraft's: drops one stack of the block's item rather than its loot,
		// plays no break effect and leaves no held fluid behind.
		BlockState state = m_8055_(pos);
		if (state.m_60795_())
			return false;
		if (drop)
			Block.popResource(this, pos, new ItemStack(state.getBlock().asItem()));
		return m_46597_(pos, Blocks.f_50016_.m_49966_(), 3);
	}

	public int m_141937_() {
		return MIN_BUILD_HEIGHT;
	}

	public boolean m_46749_(BlockPos pos) {
		return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT;
	}

	// True when no colliding block overlaps the box.
	public boolean m_45756_(Entity entity, AABB box) {
		// Only blocks are checked, as full cubes, and the entity is ignored; Minecraft's check
		// also counts entity collisions and the world border.
		int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.ceil(box.f_82291_);
		int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.ceil(box.f_82292_);
		int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.ceil(box.f_82293_);
		for (BlockPos pos : blocks.keySet()) {
			int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
			if (x >= x0 && x < x1 && y >= y0 && y < y1 && z >= z0 && z < z1 && !m_8055_(pos).m_60812_(this, pos).m_83281_())
				return false;
		}
		return true;
	}

	// Walks the segment cell by cell and stops at the first colliding block.
	public BlockHitResult m_45547_(ClipContext context) {
		// Ignores the context's block and fluid modes and entity, hitting each colliding block as
		// a full cube, where Minecraft's clip follows the chosen shape and fluid modes.
		Vec3 from = context.m_45702_(), to = context.m_45693_();
		double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
		int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
		Direction missFace = nearest(-dx, -dy, -dz);
		if (isSolid(x, y, z))
			return new BlockHitResult(from, missFace, new BlockPos(x, y, z), true);
		int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
		double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
		double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
		double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
		double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
		double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
		double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
		while (true) {
			double t;
			Direction face;
			if (nextX <= nextY && nextX <= nextZ) {
				t = nextX;
				x += stepX;
				nextX += deltaX;
				face = stepX > 0 ? Direction.WEST : Direction.EAST;
			} else if (nextY <= nextZ) {
				t = nextY;
				y += stepY;
				nextY += deltaY;
				face = stepY > 0 ? Direction.DOWN : Direction.UP;
			} else {
				t = nextZ;
				z += stepZ;
				nextZ += deltaZ;
				face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
			}
			if (t > 1.0)
				return BlockHitResult.m_82426_(to, missFace, BlockPos.m_274446_(to));
			if (isSolid(x, y, z))
				return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), face, new BlockPos(x, y, z), false);
		}
	}

	private boolean isSolid(int x, int y, int z) {
		BlockPos pos = new BlockPos(x, y, z);
		return !m_8055_(pos).m_60812_(this, pos).m_83281_();
	}

	private static Direction nearest(double x, double y, double z) {
		double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
		if (ax >= ay && ax >= az)
			return x > 0 ? Direction.EAST : Direction.WEST;
		if (ay >= az)
			return y > 0 ? Direction.UP : Direction.DOWN;
		return z > 0 ? Direction.SOUTH : Direction.NORTH;
	}

	// Sounds play nowhere, but the game posts Forge's sound event first, where listeners may swap the sound.

	public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The event's cancellation and any swapped sound are not read back here.
		MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), net.minecraft.core.Holder.direct(sound)));
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(except, x, y, z, sound, source, volume, pitch);
	}

	/**
	 * Empty here; Minecraft's Level plays the sound at the entity for nearby players.
	 */
	public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}
}
