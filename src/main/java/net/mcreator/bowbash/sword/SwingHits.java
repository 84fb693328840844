package net.mcreator.bowbash.sword;

import java.util.function.Supplier;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.item.DaggerItem;
import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.skill.SkillEffects;
import net.mcreator.bowbash.skill.TreeEffects;
import net.mcreator.bowbash.skill.TridentEffects;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server side of a multi-target swing: the client sends the ids of the
 * entities its swing hit, and the server attacks each one that is still alive
 * and within reach, up to MAX_TARGETS per swing.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class SwingHits {

    public static final int MAX_TARGETS = 8;

    /** Extra reach allowed on top of the entity reach attribute. */
    private static final double REACH_SLACK = 1.5;

    private static final String BATCH_CHARGE_KEY = "bowbash_swing_charge";
    private static final String HIT_CHARGE_KEY = "bowbash_hit_charge";

    public static final byte KIND_NORMAL = 0;
    public static final byte KIND_FINISHER = 1;
    public static final byte KIND_X_CUT = 2;
    public static final byte KIND_SLAM = 3;
    public static final byte KIND_CHARGE_SLAM = 4;
    public static final byte KIND_DUAL_SLAM = 5;
    public static final byte KIND_TWIRL = 6;

    public static final float SLAM_COST = 15f;
    public static final float CHARGE_SLAM_MIN_COST = 5f;
    public static final float CHARGE_SLAM_MAX_COST = 30f;
    private static final float CHARGE_SLAM_MAX = 3f;

    /** Pierce charges granted by a charged slam. */
    private static final int PIERCE_ATTACKS = 5;

    private static final String CHARGE_MULT_KEY = "bowbash_charge_mult";
    private static final String PIERCE_KEY = "bowbash_pierce";
    private static final String PIERCE_ITEM_KEY = "bowbash_pierce_item";

    /** Swing kinds that strike with both the main hand and the offhand. */
    public static boolean bothBlades(byte kind) {
        return kind == KIND_X_CUT || kind == KIND_DUAL_SLAM;
    }

    /** Whether the stack's item swings like a sword. */
    public static boolean swingsLikeSword(ItemStack stack) {
        return swingsLikeSword(stack.m_41720_());
    }

    /** Swords, axes and tridents all count as sword-like swings. */
    public static boolean swingsLikeSword(Item item) {
        return item instanceof SwordItem || item instanceof AxeItem || item instanceof TridentItem;
    }

    /** Stamina cost of a main-hand longsword swing. */
    public static final float LONGSWORD_SWING_COST = 5f;

    /** A slam needs an empty off-hand. */
    public static boolean slamTwoHanded(Player player) {
        return player.m_21206_().m_41619_();
    }

    /** True while hitAll is attacking its targets. */
    public static boolean inBatch(Player player) {
        return player.getPersistentData().m_128441_(BATCH_CHARGE_KEY);
    }

    /** Daggers and full-grip zweihanders always hit at full strength. */
    private static boolean fullStrength(Player player) {
        return player.m_21205_().m_41720_() instanceof DaggerItem
                || player.m_21205_().m_41720_() instanceof ZweihanderItem && !ZweihanderItem.isHalfSwording(player);
    }

    @Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD)
    public record SwingHitMessage(int[] targetIds, boolean offhand, byte kind, float charge) {
        public static void encode(SwingHitMessage message, FriendlyByteBuf buffer) {
            buffer.m_130089_(message.targetIds);
            buffer.writeBoolean(message.offhand);
            buffer.writeByte(message.kind);
            buffer.writeFloat(message.charge);
        }

        public static SwingHitMessage decode(FriendlyByteBuf buffer) {
            return new SwingHitMessage(buffer.m_130116_(16), buffer.readBoolean(),
                    buffer.readByte(), buffer.readFloat());
        }

        public static void handle(SwingHitMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null || !player.m_6084_() || player.m_5833_()) return;
                hitAll(player, message.targetIds, message.offhand, message.kind, message.charge);
            });
            context.setPacketHandled(true);
        }

        @SubscribeEvent
        public static void registerMessage(FMLCommonSetupEvent event) {
            BowbashMod.addNetworkMessage(SwingHitMessage.class, SwingHitMessage::encode, SwingHitMessage::decode, SwingHitMessage::handle);
        }
    }

    /**
     * One swing's hits: pays the swing's stamina, then attacks every listed
     * target that is alive and within reach, up to MAX_TARGETS. Offhand swings
     * swap the hands for the duration of the batch.
     */
    private static void hitAll(ServerPlayer player, int[] targetIds, boolean offhand, byte kind, float charge) {
        if (!(offhand ? DualWield.isDualWielding(player) : bothBlades(kind) ? DualWield.isDualWielding(player) : swingsLikeSword(player.m_21205_()))) return;

        // stamina for the swing itself, paid even when nothing is hit
        float cost = 0f;
        // main-hand longsword swings cost extra
        if (!offhand && player.m_21205_().m_41720_() instanceof LongswordItem) cost += LONGSWORD_SWING_COST;
        if (kind == KIND_SLAM || kind == KIND_DUAL_SLAM) cost += SLAM_COST;

        // a charged slam costs more the further it was charged
        if (kind == KIND_CHARGE_SLAM) {
            cost += Mth.m_14179_(Mth.m_14036_(charge, 0f, 1f), CHARGE_SLAM_MIN_COST, CHARGE_SLAM_MAX_COST);
        }

        if (cost > 0f) Stamina.consume(player, cost);

        // without an empty off-hand a slam falls back to a normal swing
        if ((kind == KIND_SLAM || kind == KIND_CHARGE_SLAM) && !slamTwoHanded(player)) {
            kind = KIND_NORMAL;
        }

        if (kind == KIND_TWIRL && player.m_21205_().m_41720_() instanceof TridentItem) {
            TridentEffects.twirl(player);
        }

        // a swing that hit nothing still runs its skill effects
        if (targetIds.length == 0) {
            SkillEffects.startSwing(player, kind);
            SkillEffects.endSwing(player);
            return;
        }

        // a full-grip zweihander swing pays its hit cost once, up front
        if (player.m_21205_().m_41720_() instanceof ZweihanderItem
                && !ZweihanderItem.isHalfSwording(player)) {
            if (!Stamina.canAfford(player, ZweihanderCombat.HIT_COST)) return;
            Stamina.consume(player, ZweihanderCombat.HIT_COST);
        }

        CompoundTag data = player.getPersistentData();
        SkillEffects.startSwing(player, kind);
        if (offhand) DualWield.swapHands(player);
        data.m_128350_(BATCH_CHARGE_KEY, player.m_36403_(0.5f));
        // damage multiplier for a charged slam: 1x uncharged up to CHARGE_SLAM_MAX
        if (kind == KIND_CHARGE_SLAM) data.m_128350_(CHARGE_MULT_KEY, 1f + (CHARGE_SLAM_MAX - 1f) * Mth.m_14036_(charge, 0f, 1f));

        // pierce charges only apply to the item that earned them
        String itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_()));
        int pierce = itemId.equals(data.m_128461_(PIERCE_ITEM_KEY))
                ? data.m_128451_(PIERCE_KEY) : 0;

        TreeEffects.startCleave(player, targetIds.length);
        try {
            double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get()) + REACH_SLACK;
            // at most MAX_TARGETS hits per swing
            int count = 0;
            for (int id : targetIds) {
                if (count >= MAX_TARGETS) break;
                Entity target = player.m_9236_().m_6815_(id);
                if (target == null || target == player || !target.m_6084_()) continue;
                if (target.m_20191_().m_272282_(player.m_146892_()) > reach * reach) continue;
                count++;
                if (pierce > 0) target.f_19802_ = 0;
                if (kind != KIND_NORMAL) SlamCrit.mark(player);
                player.m_5706_(target);
                if (kind == KIND_TWIRL && target instanceof LivingEntity le) {
                    TridentEffects.onTwirlHit(player, le,
                            (float) player.m_21133_(Attributes.f_22281_));
                }
                // two-blade swings follow up with an offhand strike
                if (bothBlades(kind) && target.m_6084_()) DualWield.offhandCrit(player, target);
            }
        } finally {
            TreeEffects.endCleave(player);
            data.m_128473_(BATCH_CHARGE_KEY);
            data.m_128473_(CHARGE_MULT_KEY);
            // each swing uses up one pierce charge
            if (pierce > 0) data.m_128405_(PIERCE_KEY, pierce - 1);
            // a charged slam grants pierce charges to the held item
            if (kind == KIND_CHARGE_SLAM) {
                data.m_128405_(PIERCE_KEY, PIERCE_ATTACKS);
                data.m_128359_(PIERCE_ITEM_KEY, itemId);
            }
            if (offhand) DualWield.swapHands(player);
            SkillEffects.endSwing(player);
        }
    }

    /** Records the attack strength of a hit with anything that swings like a sword. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (!player.m_9236_().m_5776_() && swingsLikeSword(player.m_21205_())) {
            player.getPersistentData().m_128350_(HIT_CHARGE_KEY, player.m_36403_(0.5f));
        }
    }

    /**
     * Rescales melee damage from the recorded attack strength to the strength
     * that should apply (full, or the batch's), then applies the charged slam
     * multiplier.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_276093_(DamageTypes.f_268464_)) {
            Entity attacker = event.getSource().m_7640_();
            if (attacker instanceof Player player && !player.m_9236_().m_5776_()) {
                CompoundTag data = player.getPersistentData();
                if (!data.m_128441_(HIT_CHARGE_KEY)) return;
                float hitCharge = data.m_128457_(HIT_CHARGE_KEY);
                data.m_128473_(HIT_CHARGE_KEY);
                float wanted = fullStrength(player) ? 1f
                        : data.m_128441_(BATCH_CHARGE_KEY) ? data.m_128457_(BATCH_CHARGE_KEY)
                        : hitCharge;
                if (wanted != hitCharge) {
                    event.setAmount(event.getAmount() * scale(wanted) / scale(hitCharge));
                }
                if (data.m_128441_(CHARGE_MULT_KEY)) {
                    event.setAmount(event.getAmount() * data.m_128457_(CHARGE_MULT_KEY));
                }
            }
        }
    }

    /** Damage factor for an attack strength, as vanilla scales melee damage. */
    private static float scale(float charge) {
        return 0.2f + 0.8f * charge * charge;
    }
}
