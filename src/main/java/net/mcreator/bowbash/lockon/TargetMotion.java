package net.mcreator.bowbash.lockon;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Smoothed estimate of how fast tracked targets are moving, keyed by entity id. Each new sample
 * is blended into an exponential average.
 */
public class TargetMotion {
    /**
     * Weight of the newest sample in the running average; the previous estimate keeps the
     * remaining 0.7.
     */
    private static final double SMOOTHING = 0.3;
    /** Maximum lead speed in blocks per tick. */
    private static final double MAX_LEAD_SPEED = 0.8;

    private static class Entry {
        Vec3 lastPos;
        Vec3 velocity;
        long lastTick;

        Entry(Vec3 lastPos, Vec3 velocity, long lastTick) {
            this.lastPos = lastPos;
            this.velocity = velocity;
            this.lastTick = lastTick;
        }
    }

    private final Map<Integer, Entry> entries = new HashMap<>();

    /** Record a fresh position sample. */
    public void update(Entity target, long gameTime) {
        Entry entry = entries.get(target.m_19879_());
        Vec3 pos = target.m_20182_();
        if (entry == null) {
            // A new entry starts from the movement since the previous tick rather than zero, so
            // the first lead is already usable.
            entries.put(target.m_19879_(), new Entry(pos, pos.m_82492_(target.f_19854_, target.f_19855_, target.f_19856_), gameTime));
            return;
        }
        // A second sample in the same tick is ignored; otherwise it would blend a zero
        // displacement into the average.
        if (entry.lastTick == gameTime)
            return;
        // Divides by elapsed ticks so gaps still give blocks per tick, e.g. 3 blocks over 2 ticks
        // is 1.5. The max keeps the divisor at least 1.
        Vec3 instantVelocity = pos.m_82546_(entry.lastPos).m_82490_(1.0 / Math.max(1, gameTime - entry.lastTick));
        // Exponential average: old 1.0 and sample 0 gives 0.7*1.0 + 0.3*0 = 0.7.
        entry.velocity = entry.velocity.m_82490_(1 - SMOOTHING).m_82549_(instantVelocity.m_82490_(SMOOTHING));
        entry.lastPos = pos;
        entry.lastTick = gameTime;
    }

    /**
     * The velocity used to lead the arrow: the tracked estimate, or the last tick's movement when
     * the target isn't tracked. The vertical part is dropped unless the target ignores gravity, and
     * the result is capped in speed.
     */
    public Vec3 leadVelocity(Entity target) {
        Entry entry = entries.get(target.m_19879_());
        Vec3 lead = entry != null ? entry.velocity : target.m_20182_().m_82492_(target.f_19854_, target.f_19855_, target.f_19856_);
        if (!target.m_20068_())
            lead = new Vec3(lead.f_82479_, 0, lead.f_82481_);
        // Scales the vector down and keeps its direction, e.g. a speed of 1.6 becomes 0.8.
        if (lead.m_82553_() > MAX_LEAD_SPEED)
            lead = lead.m_82541_().m_82490_(MAX_LEAD_SPEED);
        return lead;
    }

    public void retainOnly(Set<Integer> trackedIds) {
        // Drops every entry whose id is not in the set; without this the map keeps entries for
        // targets that are no longer tracked.
        entries.keySet().retainAll(trackedIds);
    }
}
