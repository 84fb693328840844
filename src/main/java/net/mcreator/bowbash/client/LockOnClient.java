/*
 * Keeps an ordered, static list of lock targets for a bow with lock upgrades and shares it across
 * tick, render and overlay handlers. In the start phase of each client tick, queued attack clicks
 * go to onLockClick, which picks a target and then locks, stacks or unlocks it. In the other
 * phase, the list is pruned or repaired, trimmed to the lock count, and fed to TargetMotion; then
 * the bank shot is planned and the list is sent to the server if it changed. Each render tick
 * eases the camera toward the ballistic aim for the first lock. The level-render hook stores the
 * matrices and camera position that the overlay later uses to project markers onto the screen.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.fletching.UpgradeEffects.LockStyle;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.lockon.Ballistics;
import net.mcreator.bowbash.lockon.BouncePlanner;
import net.mcreator.bowbash.lockon.LockOnState;
import net.mcreator.bowbash.lockon.LockTarget;
import net.mcreator.bowbash.lockon.LockTargetsMessage;
import net.mcreator.bowbash.lockon.TargetMotion;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Client-side lock-on for bows with lock upgrades. Clicks while drawing pick creatures or lockable
 * blocks, up to the bow's lock count; the camera is steered toward the first lock while drawing,
 * markers are drawn on screen, and the lock list is synced to the server.
 */
public class LockOnClient {
    /** Max angle from the crosshair for picking a target with a click. */
    private static final double CLICK_CONE = 12.0;
    /** Wider cone for finding a replacement when a locked creature is lost. */
    private static final double VISION_CONE = 60.0;
    /**
     * Max straight-line distance in blocks from the group center for creatures that a group lock
     * adds.
     */
    private static final double GROUP_RADIUS = 8.0;
    /**
     * A second click on the same target within this many client ticks counts as a repeat click for
     * stacking.
     */
    private static final int DOUBLE_CLICK_TICKS = 8;
    /**
     * Extra ticks of lead given to the aim solver when the camera steers toward a creature;
     * volleyAims passes 0 instead.
     */
    private static final double INTERPOLATION_LAG_TICKS = 2.0;
    private static final float CAMERA_SPEED = 0.5F;
    /**
     * Ordered lock list: index 0 is the primary lock that steers the camera and the bank shot. A
     * stacked target appears several times.
     */
    private static final List<LockTarget> targets = new ArrayList<>();
    /**
     * Copy of the list as last sent; syncToServer compares against it so a packet goes out only on
     * change.
     */
    private static List<LockTarget> lastSent = List.of();
    /**
     * Bow setup seen on the previous tick; any difference from the current setup clears all locks.
     */
    private static @Nullable LockSetup lockSetup = null;
    /**
     * Motion history of locked creatures used for lead velocity; each tick it is pruned to the
     * current creature locks.
     */
    private static final TargetMotion motion = new TargetMotion();
    /**
     * Wall point from BouncePlanner; while set, the first lock is aimed at this point instead of
     * at the target.
     */
    private static @Nullable Vec3 bankShotPoint = null;
    /**
     * Click history for stack detection. The streak counts consecutive clicks on one target,
     * whatever their timing.
     */
    private static @Nullable LockTarget lastClicked = null;
    private static long lastClickTick = 0;
    private static int clickStreak = 0;
    /**
     * Incremented once per client tick start; serves as the clock for repeat clicks and motion
     * samples.
     */
    private static long clientTicks = 0;
    /**
     * The fields from here to renderPartialTick are written in onRenderLevel and read by toScreen
     * during HUD drawing.
     */
    private static final Matrix4f viewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static Vec3 cameraPos = Vec3.f_82478_;
    private static float renderPartialTick = 0;
    private static final ResourceLocation LOCK_ON_ICON = new ResourceLocation("bowbash", "textures/lock_on_icon.png");
    private static final ResourceLocation RICOCHET_ICON = new ResourceLocation("bowbash", "textures/ricochet_icon.png");
    /**
     * Pixel point inside the 16x16 lock icon that it spins around.
     */
    private static final float LOCK_ICON_PIVOT_X = 8.5F;
    private static final float LOCK_ICON_PIVOT_Y = 7.5F;
    /**
     * One full turn of the icon per 8000 ms.
     */
    private static final float LOCK_ICON_SPIN_MS = 8000;
    /**
     * Alpha for the icons of every lock except the primary one.
     */
    private static final float SECONDARY_LOCK_ALPHA = 0.5F;

    /** One predicted arrow per lock (yaw, pitch), in lock order, against current targets' motion. */
    public static List<float[]> volleyAims(Player player, float speed, float partialTick) {
        List<float[]> aims = new ArrayList<>();
        Vec3 origin = Ballistics.launchPoint(player, partialTick);
        // Capped by the bow's lock count as well as by the list length.
        int count = Math.min(targets.size(), UpgradeEffects.lockCount(player.m_21211_()));
        for (int index = 0; index < count; index++) {
            LockTarget target = targets.get(index);
            float[] aim;
            // Only the first arrow uses the bank shot; the wall point is static, so it gets no
            // lead and no lag.
            if (index == 0 && bankShotPoint != null) {
                aim = Ballistics.aim(origin, bankShotPoint, Vec3.f_82478_, speed, 0);
            } else {
                Vec3 point = target.aimPoint(player.m_9236_(), partialTick);
                // A target without an aim point is skipped, so the result can be shorter than
                // count and the later aims shift forward.
                if (point == null)
                    continue;
                LivingEntity living = target.entity(player.m_9236_());
                aim = Ballistics.aim(origin, point, living != null ? motion.leadVelocity(living) : Vec3.f_82478_, speed, 0);
            }
            // A null aim means the solver found no solution; that arrow is dropped.
            if (aim != null)
                aims.add(aim);
        }
        return aims;
    }

    /**
     * Counts stacked duplicates, so three copies of one target give 3.
     */
    public static int lockCount() {
        return targets.size();
    }

    private static boolean isDrawingLockBow(Player player) {
        if (!player.m_6117_())
            return false;
        return UpgradeEffects.lockCount(player.m_21211_()) > 0;
    }

    /**
     * Example, STACK style with 3 locks: a click on new target A locks it with streak 1. A second
     * click on A within 8 ticks gives streak 2 and a repeat, so the list becomes [A,A,A]. A third
     * click (streak 3), or a second click after 8 ticks, unlocks every copy of A.
     */
    private static void onLockClick(LocalPlayer player, BowbashBowItem.BowStats stats, ItemStack lockBow) {
        LockTarget target = pickTarget(player, UpgradeEffects.lockOnRange(lockBow, stats));
        if (target != null) {
            int maxLocks = UpgradeEffects.lockCount(lockBow);
            LockStyle style = UpgradeEffects.lockStyle(lockBow);
            boolean repeatClick = target.equals(lastClicked) && clientTicks - lastClickTick <= DOUBLE_CLICK_TICKS;
            // The streak grows on the same target even after a slow click; only repeatClick checks
            // the timing.
            clickStreak = target.equals(lastClicked) ? clickStreak + 1 : 1;
            lastClicked = target;
            lastClickTick = clientTicks;
            if (!targets.contains(target)) {
                lock(player, target, maxLocks, style == LockStyle.GROUP, UpgradeEffects.lockOnRange(lockBow, stats));
                // Reset because lastClicked may equal a target that is no longer locked, which
                // would leave a stale streak.
                clickStreak = 1;
            } else if (style == LockStyle.STACK && maxLocks > 1 && repeatClick && clickStreak == 2) {
                targets.clear();
                targets.addAll(Collections.nCopies(maxLocks, target));
                playSound(2);
            } else {
                // Removes every copy, so unlocking a stacked target clears it fully; clearing
                // lastClicked makes the next click start a new streak.
                targets.removeIf(t -> t.equals(target));
                lastClicked = null;
                playSound(0.9F);
            }
        }
    }

    /** Creature closest to the crosshair within the click cone, else the lockable block in aim. */
    private static @Nullable LockTarget pickTarget(LocalPlayer player, double range) {
        // Already-locked creatures are added even when out of view or range, so they can still be
        // clicked off.
        List<LivingEntity> candidates = new ArrayList<>(visibleCreatures(player, range));
        for (LockTarget t : targets) {
            LivingEntity e = t.entity(player.m_9236_());
            if (e != null && !candidates.contains(e))
                candidates.add(e);
        }
        // The angle is taken to the entity center at partial tick 1; the smallest angle inside the
        // 12 degree cone wins.
        LivingEntity nearest = candidates.stream().filter(entity -> angleFromCrosshair(player, Ballistics.centerOf(entity, 1)) <= CLICK_CONE)
                .min(Comparator.comparingDouble(entity -> angleFromCrosshair(player, Ballistics.centerOf(entity, 1)))).orElse(null);
        if (nearest != null)
            return LockTarget.entity(nearest);
        // The block raycast runs only when no creature lies in the cone.
        HitResult hit = player.m_19907_(range, 1, false);
        if (hit instanceof BlockHitResult block
                && hit.m_6662_() == HitResult.Type.BLOCK) {
            if (LockTarget.isLockableBlock(player.m_9236_(), block.m_82425_())) {
                // No block lock when an entity stands between the eye and the block.
                Vec3 eye = player.m_146892_();
                // Search box for blocking entities: the eye-to-hit segment grown by 1 on every
                // side.
                AABB box = new AABB(eye, block.m_82450_()).m_82400_(1);
                if (ProjectileUtil.m_37287_(player, eye, block.m_82450_(), box,
                        entity -> !entity.m_5833_(), eye.m_82557_(block.m_82450_())) != null)
                    return null;
                // A block lock keeps both the block position and the exact hit point.
                return LockTarget.block(block.m_82425_(), block.m_82450_());
            }
        }
        return null;
    }

    /** Adds the picked target; group locks also fill in creatures around it. */
    private static void lock(LocalPlayer player, LockTarget picked, int maxTargets, boolean groupLock,
            double range) {
        // A full list gets a low-pitch sound and nothing is added, not even the group fill.
        if (targets.size() >= maxTargets) {
            playSound(0.5F);
            return;
        }
        targets.add(picked);
        Vec3 center = picked.aimPoint(player.m_9236_(), 1);
        // The group fill is centered on the picked target's aim point and skipped when it has
        // none.
        if (groupLock && center != null)
            fillAround(player, center, maxTargets, range);
        playSound(1.8F);
    }

    /** Adds visible creatures near {@code center}, closest first, until {@code maxTargets} or none left. */
    private static void fillAround(LocalPlayer player, Vec3 center, int maxTargets, double range) {
        // Candidates not yet locked and within GROUP_RADIUS of center, sorted by squared distance;
        // this gives the same order as real distance at lower cost.
        for (LivingEntity living : visibleCreatures(player, range).stream()
                .filter(candidate -> !targets.contains(LockTarget.entity(candidate))
                        && Ballistics.centerOf(candidate, 1).m_82554_(center) <= GROUP_RADIUS)
                .sorted(Comparator.comparingDouble(candidate -> Ballistics.centerOf(candidate, 1).m_82557_(center)))
                .toList()) {
            // Example: max 4 with 1 lock and 5 candidates adds the 3 closest, then stops.
            if (targets.size() >= maxTargets)
                return;
            targets.add(LockTarget.entity(living));
        }
    }

    /** At full draw with ricochet upgrades, plans a wall bounce toward the first lock. */
    private static void updateBankShot(LocalPlayer player, @Nullable BowbashBowItem.BowStats stats) {
        // Cleared every tick, so the point only lasts while all the conditions below hold.
        bankShotPoint = null;
        if (stats == null)
            return;
        if (UpgradeEffects.fullChargeRicochets(player.m_21211_(), stats) <= 0 || targets.isEmpty())
            return;
        // Draw power must reach at least 1 before a bounce is planned.
        if (!isDrawingLockBow(player) || UpgradeEffects.drawPower(player.m_21211_(), stats, player.m_21252_()) < 1)
            return;
        Vec3 aim = targets.get(0).aimPoint(player.m_9236_(), 1);
        if (aim != null)
            bankShotPoint = BouncePlanner.planWallShot(player, Ballistics.launchPoint(player, 1), aim, BouncePlanner.MAX_WALL_DISTANCE);
    }

    /** Drops invalid/distant targets; an invalid creature (not a distant one) hands its lock to one in view. */
    private static void updateTargets(LocalPlayer player, BowbashBowItem.BowStats stats, ItemStack lockBow) {
        // Iterates over a copy because the loop removes and replaces entries of targets.
        for (LockTarget current : new ArrayList<>(targets)) {
            // Skips entries already removed or replaced earlier in this pass, such as later copies
            // of a stacked target.
            if (!targets.contains(current))
                continue;
            boolean lost = !current.isValid(player.m_9236_());
            Vec3 point = lost ? null : current.aimPoint(player.m_9236_(), 1);
            // A valid target within the drop range stays. A valid target that is too far, or has
            // no aim point, falls through and is removed without a replacement.
            if (point != null && point.m_82554_(player.m_20182_()) <= UpgradeEffects.lockOnDropRange(lockBow, stats))
                continue;
            LivingEntity replacement = null;
            // Only an invalid creature lock looks for a replacement: the unlocked visible creature
            // nearest the player inside the wide 60 degree cone.
            if (lost && !current.isBlock())
                replacement = visibleCreatures(player, UpgradeEffects.lockOnRange(lockBow, stats)).stream()
                        .filter(e -> !targets.contains(LockTarget.entity(e))
                                && angleFromCrosshair(player, Ballistics.centerOf(e, 1)) <= VISION_CONE)
                        .min(Comparator.comparingDouble(e -> e.m_20280_(player))).orElse(null);
            if (replacement == null) {
                targets.removeIf(lock -> lock.equals(current));
            } else {
                LockTarget newTarget = LockTarget.entity(replacement);
                // Every copy is replaced, so a whole stack moves to the new creature.
                for (int index = 0; index < targets.size(); index++)
                    if (targets.get(index).equals(current))
                        targets.set(index, newTarget);
                // Group style fills around the replacement, up to the bow's lock count.
                if (UpgradeEffects.lockStyle(lockBow) == LockStyle.GROUP)
                    fillAround(player, Ballistics.centerOf(replacement, 1), UpgradeEffects.lockCount(lockBow),
                            UpgradeEffects.lockOnRange(lockBow, stats));
            }
        }
    }

    private static void syncToServer() {
        // The has-locks flag is set every tick, even when no packet is sent.
        LockOnState.setClientHasLocks(!targets.isEmpty());
        if (targets.equals(lastSent))
            return;
        // An immutable copy, so later edits of targets cannot change what counts as already sent.
        lastSent = List.copyOf(targets);
        BowbashMod.PACKET_HANDLER.sendToServer(new LockTargetsMessage(lastSent));
    }

    /** Creatures within {@code range} that raycast as actually visible to the player. */
    private static List<LivingEntity> visibleCreatures(Player player, double range) {
        // Box query grown by range, then cut to a distance of range, then filtered by lockability
        // and the player's line-of-sight check.
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                entity -> LockTarget.isLockable(entity, player) && entity.m_20270_(player) <= range
                        && player.m_142582_(entity));
    }

    private static double angleFromCrosshair(Player player, Vec3 point) {
        Vec3 toTarget = point.m_82546_(player.m_146892_()).m_82541_();
        // The dot product is clamped to [-1,1] so that rounding cannot push acos out of its
        // domain; a dot of 0.978 gives about 12 degrees, right at the click cone.
        double cos = Mth.m_14008_(player.m_20252_(1).m_82526_(toTarget), -1, 1);
        return Math.toDegrees(Math.acos(cos));
    }

    /** Lockable creature closest to the crosshair within the click cone. */
    public static @Nullable LivingEntity pickCreature(LocalPlayer player, double range) {
        // Unlike pickTarget, this adds no already-locked creatures and has no block fallback.
        return visibleCreatures(player, range).stream()
                .filter(entity -> angleFromCrosshair(player, Ballistics.centerOf(entity, 1)) <= CLICK_CONE)
                .min(Comparator.comparingDouble(entity -> angleFromCrosshair(player, Ballistics.centerOf(entity, 1)))).orElse(null);
    }

    /** Higher pitch when locking, lower when releasing. */
    public static void lockSound(boolean locked) {
        playSound(locked ? 1.8F : 0.9F);
    }

    private static void playSound(float pitch) {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, pitch, 0.5F));
    }

    /** Spinning marks on locked targets (with a stack counter) and the focus target, plus the ricochet point. */
    private static void renderMarkers(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth,
            int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        Entity focus = FocusClient.target();
        // Skipped when an options flag is set, when there is nothing to mark, or when no level is
        // loaded.
        if (minecraft.f_91066_.f_92062_ || (targets.isEmpty() && focus == null) || minecraft.f_91073_ == null)
            return;
        // Milliseconds modulo 8000 scaled to degrees; at 2000 ms into a turn the icon is at 90
        // degrees.
        float spin = Util.m_137550_() % (long) LOCK_ICON_SPIN_MS / LOCK_ICON_SPIN_MS * 360;
        RenderSystem.enableBlend();
        List<LockTarget> drawn = new ArrayList<>();
        for (LockTarget target : targets) {
            if (drawn.contains(target))
                continue; // stacked duplicates share the one icon
            drawn.add(target);
            // Uses the partial tick captured at level render time, not the overlay's own
            // parameter, so markers match the captured matrices.
            Vec3 point = target.aimPoint(minecraft.f_91073_, renderPartialTick);
            int[] screen = point == null ? null : toScreen(point, screenWidth, screenHeight);
            if (screen == null)
                continue;
            // Primary means equal to the first entry; in a stack every copy is equal to it.
            boolean primary = target.equals(targets.get(0));
            RenderSystem.setShaderColor(1, 1, 1, primary ? 1 : SECONDARY_LOCK_ALPHA);
            // Translate to the screen point, rotate, then shift back by the pivot so the icon
            // spins about the pivot point.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(screen[0], screen[1], 0);
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(spin));
            graphics.m_280168_().m_252880_(-LOCK_ICON_PIVOT_X, -LOCK_ICON_PIVOT_Y, 0);
            graphics.m_280163_(LOCK_ON_ICON, 0, 0, 0, 0, 16, 16, 16, 16);
            graphics.m_280168_().m_85849_();
            // Color is reset so the counter text and later icons are drawn at full alpha.
            RenderSystem.setShaderColor(1, 1, 1, 1);
            // Number of stacked copies; 3 copies draw "x3", red on the primary lock and white on
            // others.
            int count = Collections.frequency(targets, target);
            if (count > 1)
                graphics.m_280488_(minecraft.f_91062_, "x" + count, screen[0] + 6, screen[1] - 4,
                        primary ? 0xFFFF4040 : 0xFFFFFFFF);
        }
        // The focus marker is drawn only for a living focus, at full alpha and with the same spin.
        int[] selectedPos = focus instanceof LivingEntity selected
                ? toScreen(Ballistics.centerOf(selected, renderPartialTick), screenWidth, screenHeight)
                : null;
        if (selectedPos != null) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(selectedPos[0], selectedPos[1], 0);
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(spin));
            graphics.m_280168_().m_252880_(-LOCK_ICON_PIVOT_X, -LOCK_ICON_PIVOT_Y, 0);
            graphics.m_280163_(LOCK_ON_ICON, 0, 0, 0, 0, 16, 16, 16, 16);
            graphics.m_280168_().m_85849_();
        }
        int[] bankPos = bankShotPoint != null ? toScreen(bankShotPoint, screenWidth, screenHeight) : null;
        if (bankPos != null) {
            graphics.m_280168_().m_85836_();
            // Offsets by half of the 9x6 ricochet icon so it is centered on the point.
            graphics.m_280168_().m_252880_(bankPos[0] - 4.5F, bankPos[1] - 3, 0);
            graphics.m_280163_(RICOCHET_ICON, 0, 0, 0, 0, 9, 6, 9, 6);
            graphics.m_280168_().m_85849_();
        }
        RenderSystem.disableBlend();
    }

    /** World point to screen pixels via the captured matrices, or null behind the camera. */
    @Nullable
    private static int[] toScreen(Vec3 point, int screenWidth, int screenHeight) {
        // Made relative to the camera because the captured view matrix works in camera-relative
        // coordinates.
        Vec3 rel = point.m_82546_(cameraPos);
        Vector4f clip = new Vector4f((float) rel.f_82479_, (float) rel.f_82480_, (float) rel.f_82481_, 1);
        viewMatrix.transform(clip);
        projectionMatrix.transform(clip);
        // A non-positive w means the point is behind the camera, where the divide would mirror it
        // onto the screen.
        if (clip.w <= 0)
            return null;
        // Maps normalized coordinates in -1..1 to pixels, with y flipped; clip.x/w = 0 gives
        // screenWidth/2.
        int x = Math.round((clip.x / clip.w * 0.5F + 0.5F) * screenWidth);
        int y = Math.round((0.5F - clip.y / clip.w * 0.5F) * screenHeight);
        return new int[] { x, y };
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class LockOnForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            // With no player, locks, sent state and the has-locks flag are all reset.
            if (player == null) {
                targets.clear();
                lastSent = List.of();
                LockOnState.setClientHasLocks(false);
                return;
            }
            ItemStack bow = UpgradeEffects.activeBow(player);
            BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(bow);
            // A non-bow gets a null setup and a count of 0, so any locks are cleared later in this
            // tick.
            int lockCount = stats == null ? 0 : UpgradeEffects.lockCount(bow);
            LockSetup setup = stats == null ? null : new LockSetup(stats, UpgradeEffects.lockStyle(bow), lockCount);
            // Record equality covers stats, style and count, so changing bow or upgrades drops all
            // locks.
            if (!Objects.equals(setup, lockSetup)) {
                targets.clear();
                lastClicked = null;
                lockSetup = setup;
            }
            // Clicks are handled in the start phase; upkeep and sync happen in the other phase.
            if (event.phase == TickEvent.Phase.START) {
                clientTicks++;
                if (lockCount > 0 && isDrawingLockBow(player)) {
                    // While drawing, every pending attack click is consumed as a lock-on click.
                    while (minecraft.f_91066_.f_92096_.m_90859_())
                        onLockClick(player, stats, bow);
                }
            } else {
                // A bow without lock upgrades holds no locks.
                if (lockCount == 0) {
                    targets.clear();
                } else {
                    updateTargets(player, stats, bow);
                }
                // Trims from the end when the count has dropped, keeping the primary lock.
                while (targets.size() > lockCount)
                    targets.remove(targets.size() - 1);
                // Feeds creature positions into the motion history each tick, keyed by the client
                // tick count.
                for (LockTarget locked : targets) {
                    LivingEntity living = locked.entity(player.m_9236_());
                    if (living != null)
                        motion.update(living, clientTicks);
                }
                // Planned after pruning and trimming so it uses the final first lock.
                updateBankShot(player, stats);
                // Drops motion history for creatures that are no longer locked.
                motion.retainOnly(targets.stream().filter(t -> !t.isBlock()).map(LockTarget::entityId).collect(Collectors.toSet()));
                syncToServer();
            }
        }

        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            if (event.phase != TickEvent.Phase.START)
                return;
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            // Steering only runs when locks exist while a lock bow is drawn, and it stops when the
            // client check returns true.
            if (player == null || targets.isEmpty() || minecraft.m_91104_() || !isDrawingLockBow(player))
                return;
            BowbashBowItem.BowStats stats = BowbashBowItem.statsOf(player.m_21211_());
            // The same velocity the shot would get: profile velocity times the upgrade multiplier.
            float velocity = BowbashBowItem.shotProfile(player, player.m_21211_(), stats).getVelocity()
                    * UpgradeEffects.velocityMultiplier(player.m_21211_(), stats);
            float partialTick = event.renderTickTime;
            Vec3 origin = Ballistics.launchPoint(player, partialTick);
            float[] aim;
            if (bankShotPoint != null) {
                aim = Ballistics.aim(origin, bankShotPoint, Vec3.f_82478_, velocity, 0);
            } else {
                LockTarget target = targets.get(0);
                Vec3 point = target.aimPoint(player.m_9236_(), partialTick);
                if (point == null)
                    return;
                LivingEntity living = target.entity(player.m_9236_());
                // Creatures get lead plus INTERPOLATION_LAG_TICKS; a block lock gets neither.
                aim = living != null
                        ? Ballistics.aim(origin, point, motion.leadVelocity(living), velocity, INTERPOLATION_LAG_TICKS)
                        : Ballistics.aim(origin, point, Vec3.f_82478_, velocity, 0);
            }
            if (aim == null)
                return;
            // The fraction of the gap closed this frame: a client value of 1 gives 0.5, and 2
            // gives 0.75.
            float scale = 1 - (float) Math.pow(0.5, minecraft.m_91297_());
            // The yaw difference is wrapped so the turn takes the short way.
            float yawDelta = Mth.m_14177_(aim[0] - player.m_146908_()) * scale;
            float pitchDelta = (aim[1] - player.m_146909_()) * scale;
            player.m_146922_(player.m_146908_() + yawDelta);
            // A second rotation field is shifted by the same delta, keeping it in step with the
            // new yaw.
            player.f_19859_ += yawDelta;
            // Both pitch values are clamped to -90..90 after the move.
            player.m_146926_(Mth.m_14036_(player.m_146909_() + pitchDelta, -90, 90));
            player.f_19860_ = Mth.m_14036_(player.f_19860_ + pitchDelta, -90, 90);
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // The matrices, camera and partial tick are captured once per frame at this stage, for
            // the overlay to read.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                viewMatrix.set(event.getPoseStack().m_85850_().m_252922_());
                projectionMatrix.set(event.getProjectionMatrix());
                cameraPos = event.getCamera().m_90583_();
                renderPartialTick = event.getPartialTick();
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class LockOnModEvents {
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            // Markers are drawn just below the hotbar layer.
            event.registerBelow(VanillaGuiOverlay.HOTBAR.id(), "lock_on_markers", LockOnClient::renderMarkers);
        }
    }

    /**
     * Identity of the active bow setup; a change in any component clears the lock list.
     */
    private record LockSetup(BowbashBowItem.BowStats stats, LockStyle style, int count) {}
}
