package net.mcreator.bowbash.stamina;

import com.mojang.brigadier.arguments.FloatArgumentType;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.mcreator.bowbash.skill.ArmorEffects;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The single stamina pool, stored in the player's persistent data. It regenerates over time after a
 * short delay and is drained through {@link #consume}.
 *
 * <p>Overexertion: spending more than the bar holds while it is full empties it, applies Slowness and
 * a hunger penalty scaled to the excess, and plays a sound.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class Stamina {

    public static final float MAX = 100.0f;
    /** Ticks after spending stamina before it begins regenerating. */
    public static final int REGEN_DELAY = 20;
    /** Stamina regenerated per tick once the delay has elapsed. */
    public static final float REGEN_PER_TICK = 1.0f;

    private static final String STAMINA_KEY = "bowbash_stamina";
    private static final String REGEN_DELAY_KEY = "bowbash_stamina_delay";
    /** Cap on the Slowness "exerted" debuff length, and the hunger cost of a full over-cast. */
    private static final int OVEREXERT_TICKS = 300;
    private static final int OVEREXERT_HUNGER = 6;

    public static float get(Player player) {
        CompoundTag data = player.getPersistentData();
        // A missing key means stamina was never stored, which counts as a full bar.
        return data.contains(STAMINA_KEY) ? data.getFloat(STAMINA_KEY) : MAX;
    }

    public static void set(Player player, float value) {
        // Values are kept within 0..MAX whatever the caller passes.
        value = Mth.clamp(value, 0f, MAX);
        // Avoids a write and a sync packet when nothing changes, for example when spending at 0.
        if (value == get(player)) return;
        player.getPersistentData().putFloat(STAMINA_KEY, value);
        if (player instanceof ServerPlayer sp) sync(sp);
    }

    /**
     * Whether the player can pay {@code amount} (scaled by armor), mirroring {@link #consume}'s
     * overexertion rule: a full bar can always pay.
     */
    public static boolean canAfford(Player player, float amount) {
        if (!Features.on(Features.Feature.STAMINA)) return true;
        float s = get(player);
        // The cost is scaled by armor first. With a scale of 0.8, a cost of 50 needs 40 stamina.
        return s >= amount * ArmorEffects.staminaCostScale(player) || s >= MAX;
    }

    /**
     * Admission + payment in one step. {@code true} means the action may go ahead; with stamina enabled
     * {@link #consume} has then run.
     */
    public static boolean tryConsume(Player player, float amount) {
        if (!Features.on(Features.Feature.STAMINA)) return true;
        // Pass the raw amount. canAfford and consume each apply the armor scale themselves.
        if (!canAfford(player, amount)) return false;
        consume(player, amount);
        return true;
    }

    /** Slowness and hunger scaled with {@code excess/MAX}: a small excess barely slows you, over-casting
     * by the whole bar gives the full duration and 6 hunger. */
    private static void overexert(Player player, float excess) {
        // An excess of 30 gives a ratio of 0.3, which means 90 ticks of Slowness III and
        // round(1.8) = 2 hunger. Any excess costs at least 20 ticks and 1 hunger.
        float ratio = Mth.clamp(excess / MAX, 0f, 1f);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                Math.max(20, Math.round(ratio * OVEREXERT_TICKS)), 2));
        // Creative players lose no hunger.
        if (!player.getAbilities().instabuild) {
            int hunger = Math.max(1, Math.round(ratio * OVEREXERT_HUNGER));
            player.getFoodData().setFoodLevel(Math.max(0, player.getFoodData().getFoodLevel() - hunger));
        }
        // A null player means everyone nearby hears it, the exerted player included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_BREATH, SoundSource.PLAYERS, 1f, 0.8f);
    }

    /**
     * Deducts stamina (scaled by armor) and (re)triggers the regen delay.
     */
    public static void consume(Player player, float amount) {
        if (!Features.on(Features.Feature.STAMINA)) return;
        amount *= ArmorEffects.staminaCostScale(player);
        float current = get(player);
        // Overexertion: over-casting from a full bar applies the slow + hunger.
        if (current >= MAX && amount > current) overexert(player, amount - current);
        set(player, current - amount); // floored at 0
        // Every call restarts the regen countdown. An armor cut of 10 leaves 10 ticks, and the
        // delay never drops below 4 ticks.
        player.getPersistentData().putInt(REGEN_DELAY_KEY, Math.max(4, REGEN_DELAY - ArmorEffects.regenDelayCut(player)));
    }

    /**
     * Sends the values only to this player.
     */
    public static void sync(ServerPlayer player) {
        BowbashMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                new StaminaSyncMessage(get(player), MAX));
    }

    /** Regenerate every tick (after the delay) unless a bow is being drawn or a charged crossbow is held. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick per player, on the server side only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        // Drawing a bow or holding a charged crossbow freezes regen and also stops the delay from
        // counting down. && binds tighter than ||.
        if (player.isUsingItem() && BowbashBowItem.statsOf(player.getUseItem()) != null
                || CrossbowMechanics.holdsChargedCrossbow(player)) return;
        int delay = data.getInt(REGEN_DELAY_KEY);
        if (delay > 0) {
            data.putInt(REGEN_DELAY_KEY, delay - 1);
            return;
        }
        float current = get(player);
        // set clamps any overshoot, so 99.5 plus 1.0 becomes 100.
        if (current < MAX) set(player, current + REGEN_PER_TICK
                * ArmorEffects.staminaRegenScale(player));
    }

    /** Sync the stamina value to the player on login and whenever they respawn or change dimension. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    /** /bowbash stamina <0-100> — set the executing player's stamina (requires permission level 2). */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The permission check covers the whole /bowbash tree.
        event.getDispatcher().register(Commands.literal("bowbash").requires(s -> s.hasPermission(2))
                .then(Commands.literal("stamina")
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0f, MAX))
                                .executes(ctx -> {
                                    // Throws, failing the command, when the source is not a
                                    // player.
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    set(player, FloatArgumentType.getFloat(ctx, "amount"));
                                    // Pause the regen countdown so the value you set holds briefly.
                                    player.getPersistentData().putInt(REGEN_DELAY_KEY, REGEN_DELAY);
                                    return 1;
                                }))));
    }

}
