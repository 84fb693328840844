package net.mcreator.bowbash.sword;

import java.util.UUID;

import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zweihander combat: full-grip hits cost stamina, zweihander hits may crit at
 * random, and the half-sword grip swings faster but hits softer.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class ZweihanderCombat {

    /** Stamina cost of a full-grip zweihander hit. */
    public static final float HIT_COST = 10f;

    /** Chance of a forced crit on a zweihander hit that isn't already critical. */
    public static final float CRIT_CHANCE = 0.5f;

    /** Damage multiplier for hits landed in half-sword. */
    public static final float HALF_SWORD_DAMAGE = 0.6f;

    /** Attack speed modifier (multiply total) while half-swording. */
    private static final double HALF_SWORD_SPEED = 0.60;

    private static final UUID HALF_SWORD_SPEED_ID =
            UUID.fromString("2f7c1d94-5a3b-4c6e-8e21-9b0d4a6f3c58");

    private static boolean holdsZweihander(Player player) {
        return player.m_21205_().m_41720_() instanceof ZweihanderItem;
    }

    /**
     * A full-grip zweihander hit costs stamina; without enough the attack is
     * cancelled. Hits inside a SwingHits batch have already paid.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        if (!holdsZweihander(player)) return;

        if (ZweihanderItem.isHalfSwording(player)) return;
        if (SwingHits.inBatch(player)) return;

        if (!Stamina.canAfford(player, HIT_COST)) {
            event.setCanceled(true);
            return;
        }
        Stamina.consume(player, HIT_COST);
    }

    /** Zweihander hits have a chance to become crits dealing at least 1.5x damage. */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        if (!holdsZweihander(player)) return;

        if (event.isVanillaCritical()) return;
        if (event.getResult() == Event.Result.ALLOW) return;
        if (player.m_217043_().m_188501_() < CRIT_CHANCE) {
            event.setResult(Event.Result.ALLOW);
            if (event.getDamageModifier() < 1.5f) {
                event.setDamageModifier(1.5f);
            }
        }
    }

    /**
     * Half-sword swings hit softer — it's the faster grip, not the stronger one.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_276093_(DamageTypes.f_268464_)) {
            Entity attacker = event.getSource().m_7640_();
            if (attacker instanceof Player player) {
                if (!player.m_9236_().m_5776_() && ZweihanderItem.isHalfSwording(player)) {
                    event.setAmount(event.getAmount() * HALF_SWORD_DAMAGE);
                }
            }
        }
    }

    /**
     * Keeps the half-sword attack speed modifier applied exactly while the
     * player is half-swording.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        AttributeInstance speed = event.player.m_21051_(Attributes.f_22283_);
        if (speed == null) return;
        boolean wantHalf = ZweihanderItem.isHalfSwording(event.player);
        boolean haveHalf = speed.m_22111_(HALF_SWORD_SPEED_ID) != null;
        if (wantHalf && !haveHalf) {
            speed.m_22118_(new AttributeModifier(HALF_SWORD_SPEED_ID, "Half-sword", HALF_SWORD_SPEED,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!wantHalf && haveHalf) {
            speed.m_22120_(HALF_SWORD_SPEED_ID);
        }
    }
}
