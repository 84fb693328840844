/*
 * Keeps, per player UUID, a list of server-checked lock targets and at most one running volley,
 * and fires that volley one arrow at a time. The client replaces its lock list through setLocks,
 * which filters and caps it. When a locked bow is loosed, onArrowLoose cancels the normal arrow
 * and startVolley queues the locks still in range and fires the first at once. onPlayerTick fires
 * the rest as each cooldown runs out. One shared TargetMotion is fed every locked entity each tick
 * so shots can lead moving targets, and it is pruned every 100 server ticks to the entity ids
 * still locked.
 */
package net.mcreator.bowbash.lockon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side lock registry and the staggered volley. */
@Mod.EventBusSubscriber(modid = "bowbash")
public class LockOnServer {
    /**
     * Caps both the server lock list and how many entries LockTargetsMessage decodes: the most
     * any bow's lockCount reaches (a netherite shortbow's 5 plus two Swarm).
     */
    public static final int MAX_LOCKS = 7;
    /**
     * fireNext sets a volley's cooldown to this after each shot, and onPlayerTick lowers it once
     * per tick, so the shots after the first fire every third tick.
     */
    public static final int VOLLEY_INTERVAL = 3; // ticks (~150ms) between shots

    /**
     * Holds only accepted targets, in client order; setLocks removes the key rather than storing
     * an empty list.
     */
    private static final Map<UUID, List<LockTarget>> LOCKS = new HashMap<>();
    /**
     * One tracker shared by all players; it is updated with an entity and the game time, and
     * retainOnly prunes it by entity id.
     */
    private static final TargetMotion MOTION = new TargetMotion();
    /**
     * At most one volley per player; starting a new one replaces the old entry.
     */
    private static final Map<UUID, Volley> VOLLEYS = new HashMap<>();

    /**
     * Replaces the whole list rather than merging. Rejected targets don't take a slot: with 9
     * targets where the 2nd fails acceptsLock, the kept list is targets 1 and 3 through 8.
     */
    static void setLocks(ServerPlayer player, List<LockTarget> targets) {
        List<LockTarget> kept = new ArrayList<>();
        for (LockTarget target : targets) {
            if (kept.size() >= MAX_LOCKS) break;
            if (acceptsLock(player, target)) kept.add(target);
        }
        // Removing the key keeps hasLocks false once nothing passes.
        if (kept.isEmpty()) LOCKS.remove(player.m_20148_());
        else LOCKS.put(player.m_20148_(), kept);
    }

    /** Lockable blocks that still stand, and lockable entities other than the player. */
    private static boolean acceptsLock(ServerPlayer player, LockTarget target) {
        if (!target.isValid(player.m_9236_())) return false;
        if (target.isBlock()) return true;
        // Entity locks must also pass isLockable, which rejects the player itself, armor stands
        // and spectators.
        LivingEntity entity = target.entity(player.m_9236_());
        return entity != null && LockTarget.isLockable(entity, player);
    }

    public static boolean hasLocks(Player player) {
        List<LockTarget> list = LOCKS.get(player.m_20148_());
        return list != null && !list.isEmpty();
    }

    /** Fires at the first lock this tick, then one more per interval. Returns whether it started. */
    public static boolean startVolley(
            ServerPlayer player,
            ItemStack bow,
            BowbashBowItem.BowStats stats,
            BowbashBowItem.BowStats shot,
            InteractionHand hand,
            float power,
            float drawPower) {
        // Decides both whether the shot stats reach shootArrow and whether a wall bounce is tried.
        boolean fullyDrawn = drawPower >= 1.0f;
        if (power < 0.1f) return false;
        List<LockTarget> locks = LOCKS.get(player.m_20148_());
        if (locks == null) return false;
        Deque<LockTarget> targets = new ArrayDeque<>();
        // Only the first lockCount(bow) locks are considered; any that are currently out of drop
        // range are skipped without ending the scan.
        for (int i = 0; i < locks.size() && i < UpgradeEffects.lockCount(bow); i++) {
            if (aimPoint(player, locks.get(i), UpgradeEffects.lockOnDropRange(bow, stats)) != null) {
                targets.add(locks.get(i));
            }
        }
        if (targets.isEmpty()) return false; // nothing valid: the bow goes back to normal logic

        // Under-drawn volleys cost stamina.
        float unchargedCost = BowbashBowItem.unchargedVolleyCost(stats, drawPower);
        // Stamina is charged once per volley, before the first shot, and only when the cost is
        // positive.
        if (unchargedCost > 0) {
            Stamina.consume(player, unchargedCost * UpgradeEffects.staminaCostMultiplier(bow));
        }
        Volley volley = new Volley(bow, stats, shot, hand, targets, power, fullyDrawn);
        VOLLEYS.put(player.m_20148_(), volley);
        // The first shot fires on the same tick; fireNext then either sets the cooldown or removes
        // the volley.
        fireNext(player, volley);
        return true;
    }

    private static void fireNext(ServerPlayer player, Volley volley) {
        // Compares the held stack by reference, so the volley ends if the player dies or the hand
        // holds any other stack instance, even an equal one.
        if (!player.m_6084_() || player.m_21120_(volley.hand) != volley.bow) {
            VOLLEYS.remove(player.m_20148_());
            return;
        }
        // Polls until one arrow is attempted. Gone, out-of-range or unreachable targets are
        // dropped on the way, so one call can use up several targets but fires at most one arrow.
        while (!volley.targets.isEmpty()) {
            LockTarget target = volley.targets.poll();
            Vec3 point = aimPoint(player, target, UpgradeEffects.lockOnDropRange(volley.bow, volley.stats));
            if (point == null) continue; // gone or out of range mid-volley
            LivingEntity entity = target.entity(player.m_9236_());
            Vec3 targetVelocity = Vec3.f_82478_;
            if (entity != null) {
                // Block locks keep zero velocity; an entity's position is recorded at the current
                // game time before its lead velocity is read.
                MOTION.update(entity, player.m_9236_().m_46467_());
                targetVelocity = MOTION.leadVelocity(entity);
            }
            // Speed in blocks per tick for the solver, e.g. velocity 3.0 × power 0.5 × multiplier
            // 1.2 = 1.8.
            float velocity = volley.shot.getVelocity() * volley.power
                    * UpgradeEffects.velocityMultiplier(volley.bow, volley.stats);
            Vec3 muzzle = Ballistics.launchPoint(player, 1.0f);
            // Wall auto-aim: fully drawn volleys with ricochet upgrades try a bounce shot off a wall first.
            float[] solution = null;
            boolean bouncing = volley.fullyDrawn
                    && UpgradeEffects.fullChargeRicochets(volley.bow, volley.shot) > 0;
            if (bouncing) {
                // The bounce point is aimed at with zero lead, since the wall does not move.
                Vec3 bouncePoint = BouncePlanner.planWallShot(player, muzzle, point, BouncePlanner.MAX_WALL_DISTANCE);
                if (bouncePoint != null) {
                    solution = Ballistics.aim(muzzle, bouncePoint, Vec3.f_82478_, velocity, 0.0);
                }
            }
            // Falls back to a direct, leading shot when no wall qualifies or the bounce point
            // can't be reached.
            if (solution == null) {
                solution = Ballistics.aim(muzzle, point, targetVelocity, velocity, 0.0);
            }
            if (solution == null) continue; // unreachable - try the next target this tick
            // Ballistics.aim returns {yaw, pitch}, so solution[1] and solution[0] pass pitch then
            // yaw; keep this order.
            boolean launched = BowbashBowItem.shootArrow(
                    player,
                    volley.bow,
                    volley.hand,
                    volley.power,
                    solution[1],
                    solution[0],
                    volley.shot.getVelocity(),
                    volley.shot.getDamageMultiplier() * UpgradeEffects.lockOnDamageMultiplier(volley.bow),
                    volley.stats.getInaccuracy(),
                    volley.fullyDrawn ? volley.shot : null,
                    bouncing ? target : null,
                    true);
            // The break below ends the loop after one attempt either way.
            if (!launched) volley.targets.clear(); // shot failed: end the volley
            break;
        }
        // An empty queue ends the volley; otherwise the next shot waits VOLLEY_INTERVAL ticks.
        if (volley.targets.isEmpty()) {
            VOLLEYS.remove(player.m_20148_());
        } else {
            volley.cooldown = VOLLEY_INTERVAL;
        }
    }

    /** Fresh aim point for a lock, or null when gone/out of bow range. */
    @Nullable
    private static Vec3 aimPoint(ServerPlayer player, LockTarget lock, double maxRange) {
        // Range is measured from the player's position to the aim point, e.g. a point 30 blocks
        // away fails a 25-block range.
        if (!lock.isValid(player.m_9236_())) return null;
        Vec3 point = lock.aimPoint(player.m_9236_(), 1.0f);
        return point != null && point.m_82554_(player.m_20182_()) <= maxRange ? point : null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        List<LockTarget> locks = LOCKS.get(player.m_20148_());
        if (locks != null) {
            // Each locked entity's motion is sampled every tick, not just while a volley is
            // firing.
            for (LockTarget lock : locks) {
                LivingEntity e = lock.entity(player.m_9236_());
                if (e != null) MOTION.update(e, player.m_9236_().m_46467_());
            }
        }
        Volley volley = VOLLEYS.get(player.m_20148_());
        // Pre-decrement: a cooldown of 3 fires on the third tick after it was set.
        if (volley != null && --volley.cooldown <= 0) fireNext(player, volley);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Pruning runs once every 100 server ticks, in the END phase.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 100 != 0) return;
        // Gathers every player's entity-lock ids; block locks are skipped, and MOTION keeps only
        // the ids gathered here.
        Set<Integer> seen = new HashSet<>();
        LOCKS.values().forEach(list -> list.stream()
                .filter(lock -> !lock.isBlock())
                .forEach(lock -> seen.add(lock.entityId())));
        MOTION.retainOnly(seen);
    }

    /** Loose with locks: suppress the vanilla arrow, run the volley instead. */
    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        Player player = event.getEntity();
        ItemStack stack = event.getBow();
        // Only the one item type checked here, and only when the event reports ammo.
        if (!stack.m_150930_(Items.f_42411_) || !event.hasAmmo()) return;
        // On the client this reads the synced flag; on the server it reads LOCKS.
        if (!LockOnState.hasLocks(player)) return;
        // Below the threshold the vanilla arrow fires unhindered—a tap never becomes a volley.
        if (UpgradeEffects.drawPower(stack, BowbashBowItem.BowStats.VANILLA, event.getCharge()) < 0.1f) return;
        float drawPower = UpgradeEffects.drawPower(stack, BowbashBowItem.BowStats.VANILLA, event.getCharge());
        // A non-server player skips startVolley and falls through to the cancel. On the server a
        // failed start returns and leaves the normal arrow. Power is fixed at 1.0 and both stat
        // sets are VANILLA.
        if (player instanceof ServerPlayer serverPlayer
                && !startVolley(
                        serverPlayer,
                        stack,
                        BowbashBowItem.BowStats.VANILLA,
                        BowbashBowItem.BowStats.VANILLA,
                        player.m_7655_(),
                        1.0f,
                        drawPower))
            return;
        // Reached when a volley started, or on the client side whenever locks exist above the draw
        // threshold.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LOCKS.remove(event.getEntity().m_20148_());
        VOLLEYS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Locks hold entity ids and block positions from the old level, so both entries are
        // dropped.
        LOCKS.remove(event.getEntity().m_20148_());
        VOLLEYS.remove(event.getEntity().m_20148_());
    }

    /**
     * Per-player volley state; targets is used up as shots fire and cooldown counts ticks to the
     * next shot.
     */
    private static class Volley {
        final ItemStack bow;
        final BowbashBowItem.BowStats stats;
        final BowbashBowItem.BowStats shot;
        final InteractionHand hand;
        final Deque<LockTarget> targets;
        final boolean fullyDrawn;
        final float power;
        int cooldown = 0;

        Volley(
                ItemStack bow,
                BowbashBowItem.BowStats stats,
                BowbashBowItem.BowStats shot,
                InteractionHand hand,
                Deque<LockTarget> targets,
                float power,
                boolean fullyDrawn) {
            this.bow = bow;
            this.stats = stats;
            this.shot = shot;
            this.hand = hand;
            this.targets = targets;
            this.fullyDrawn = fullyDrawn;
            this.power = power;
        }
    }
}
