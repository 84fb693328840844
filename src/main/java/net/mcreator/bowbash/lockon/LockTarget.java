/*
 * Identifies a lock either by an entity id or by a block position plus an exact point on that
 * block; a non-null blockPos marks a block lock. Every use re-resolves the lock against a Level:
 * entity returns only a live, not-removed living entity, and isValid and aimPoint build on that.
 * write and read use a boolean tag followed by either the position and three doubles or a var-int
 * id. Equality compares positions for block locks, ignoring the point, and ids for entity locks.
 */
package net.mcreator.bowbash.lockon;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** A locked target: a living entity, or a point on a lockable block. */
public final class LockTarget {
    /**
     * -1 for block locks; only read for entity locks.
     */
    private final int entityId;
    @Nullable private final BlockPos blockPos;
    @Nullable private final Vec3 blockPoint;

    private LockTarget(int entityId, @Nullable BlockPos blockPos, @Nullable Vec3 blockPoint) {
        this.entityId = entityId;
        this.blockPos = blockPos;
        this.blockPoint = blockPoint;
    }

    public static LockTarget entity(Entity entity) {
        return new LockTarget(entity.m_19879_(), null, null);
    }
    public static LockTarget block(BlockPos pos, Vec3 point) {
        return new LockTarget(-1, pos.m_7949_(), point);
    }

    /** True for living, non-spectator entities other than the viewer and armor stands. */
    public static boolean isLockable(Entity entity, Player viewer) {
        return entity instanceof LivingEntity living && living.m_6084_() && entity != viewer
                && !(entity instanceof ArmorStand) && !entity.m_5833_();
    }

    public boolean isBlock() {
        return blockPos != null;
    }
    public int entityId() {
        return entityId;
    }

    @Nullable
    public LivingEntity entity(Level level) {
        if (isBlock()) return null;
        // Null for block locks, unknown ids, non-living entities, and dead or removed ones.
        return level.m_6815_(entityId) instanceof LivingEntity living && living.m_6084_() && !living.m_213877_()
                ? living
                : null;
    }

    /** Checked against the actual block, since block locks come from the client. */
    public static boolean isLockableBlock(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.f_50716_);
    }

    /** True while the lock can still be fired at: the entity is alive, or the block stands. */
    public boolean isValid(Level level) {
        if (!isBlock()) return entity(level) != null;
        // A block lock also needs its stored point inside the block's cell, since that point is
        // sent by the client.
        return level.m_46749_(blockPos) && isLockableBlock(level, blockPos) && isOnBlock(blockPoint, blockPos);
    }

    /** True if the point lies within the block's cell. */
    private static boolean isOnBlock(Vec3 point, BlockPos pos) {
        // Lets points lying on a face count, e.g. x = pos.x + 1.0005 is accepted.
        double margin = 1.0E-3;
        return point.f_82479_ >= pos.m_123341_() - margin && point.f_82479_ <= pos.m_123341_() + 1.0 + margin
                && point.f_82480_ >= pos.m_123342_() - margin && point.f_82480_ <= pos.m_123342_() + 1.0 + margin
                && point.f_82481_ >= pos.m_123343_() - margin && point.f_82481_ <= pos.m_123343_() + 1.0 + margin;
    }

    /** Where to aim: the locked block point, or the entity's center height. */
    @Nullable
    public Vec3 aimPoint(Level level, float partialTick) {
        // Block locks return the stored point and ignore partialTick.
        if (isBlock()) return blockPoint;
        LivingEntity entity = entity(level);
        return entity == null ? null : Ballistics.centerOf(entity, partialTick);
    }

    public void write(FriendlyByteBuf buf) {
        // The boolean tag says which payload follows; read must consume fields in exactly this
        // order.
        buf.writeBoolean(isBlock());
        if (isBlock()) {
            buf.m_130064_(blockPos);
            buf.writeDouble(blockPoint.f_82479_);
            buf.writeDouble(blockPoint.f_82480_);
            buf.writeDouble(blockPoint.f_82481_);
        } else {
            buf.m_130130_(entityId);
        }
    }

    public static LockTarget read(FriendlyByteBuf buf) {
        if (buf.readBoolean()) {
            BlockPos pos = buf.m_130135_();
            return block(pos, new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        return new LockTarget(buf.m_130242_(), null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LockTarget other)) return false;
        // Two points on the same block are equal; an entity lock only equals another entity lock
        // with the same id.
        return isBlock()
                ? blockPos.equals(other.blockPos)
                : !other.isBlock() && entityId == other.entityId;
    }

    @Override
    public int hashCode() {
        // Matches equals: positions hash block locks, ids hash entity locks.
        return isBlock() ? blockPos.hashCode() : Objects.hash(entityId);
    }
}
