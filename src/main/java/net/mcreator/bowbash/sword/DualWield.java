/*
 * Decides when an entity is dual-wielding, caps a target's invulnerability after a dual-wielding
 * player's melee hit, and lands offhand strikes for SwingHits. The offhand strike calls swapHands,
 * builds its damage from the batch strength SwingHits stores under the shared persistent-data key,
 * attacks, and swaps back in a finally block. swapHands is its own inverse, so the two calls must
 * stay paired. A per-tick server handler drops any attack speed modifier carrying SPEED_ID.
 */
package net.mcreator.bowbash.sword;

import java.util.UUID;

import net.mcreator.bowbash.item.LongswordItem;
import net.mcreator.bowbash.item.WaraxeItem;
import net.mcreator.bowbash.item.ZweihanderItem;
import net.mcreator.bowbash.skill.SkillTree;
import net.mcreator.bowbash.skill.Skills;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bowbash")
public class DualWield {

    /**
     * Identifies the attack speed modifier that onPlayerTick removes whenever it finds one.
     */
    private static final UUID SPEED_ID = UUID.fromString("8b1f6a1e-3c2d-4e7a-9f45-2d6b0c7e9a31");

    /** Attack strength recorded by SwingHits for the swing in progress. */
    private static final String SWING_CHARGE_KEY = "bowbash_swing_charge";

    /** Invulnerability cap, in ticks, after a hit from a dual-wielding player. */
    private static final int HALF_INVULNERABLE = 15;

    public static boolean isDualWielding(LivingEntity entity) {
        ItemStack main = entity.m_21205_();
        ItemStack off = entity.m_21206_();
        // A pair of zweihanders, one of them Unparallelled.
        if (dualZweihanders(main, off)) return true;
        // Otherwise two one-handed swords.
        return isOneHanded(main) && isOneHanded(off);
    }

    /**
     * Two zweihanders (war axes excluded) pair up only when at least one of
     * them has the Unparallelled upgrade.
     */
    public static boolean dualZweihanders(ItemStack main, ItemStack off) {
        return main.m_41720_() instanceof ZweihanderItem && off.m_41720_() instanceof ZweihanderItem
                && !(main.m_41720_() instanceof WaraxeItem) && !(off.m_41720_() instanceof WaraxeItem)
                && (Skills.has(main, SkillTree.Upgrade.UNPARALLELLED)
                        || Skills.has(off, SkillTree.Upgrade.UNPARALLELLED));
    }

    /** Any sword except longswords and zweihanders. */
    private static boolean isOneHanded(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem
                && !(stack.m_41720_() instanceof LongswordItem)
                && !(stack.m_41720_() instanceof ZweihanderItem);
    }

    /** Removes a leftover dual-wield attack speed modifier, if present. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only the server side changes the attribute, so client-side levels return early.
        if (event.player.m_9236_().m_5776_()) return;
        AttributeInstance speed = event.player.m_21051_(Attributes.f_22283_);
        if (speed != null && speed.m_22111_(SPEED_ID) != null) {
            speed.m_22120_(SPEED_ID);
        }
    }

    /**
     * Melee hits from a dual-wielding player cap the target's invulnerability
     * window at HALF_INVULNERABLE ticks.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_276093_(DamageTypes.f_268464_)) {
            Entity attacker = event.getSource().m_7640_();
            if (attacker instanceof Player player && isDualWielding(player)) {
                // Math.min only ever shortens the window: a remaining 20 ticks becomes 15, while 8
                // stays 8.
                event.getEntity().f_19802_ = Math.min(event.getEntity().f_19802_, HALF_INVULNERABLE);
            }
        }
    }

    /** Swap held item with offhand item. */
    public static void swapHands(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        ItemStack off  = player.m_21206_();
        // The main-hand modifiers of both stacks are read before any slot changes, so the
        // attributes end up matching the swapped weapons. Old main modifiers are removed and the
        // offhand's are added. A second call undoes the first.
        player.m_21204_().m_22161_(main.m_41638_(EquipmentSlot.MAINHAND));
        player.m_21204_().m_22178_(off.m_41638_(EquipmentSlot.MAINHAND));
        // The selected hotbar slot takes the offhand stack, and offhand slot 0 takes the former
        // main stack.
        player.m_150109_().f_35974_.set(player.m_150109_().f_35977_, off);
        player.m_150109_().f_35976_.set(0, main);
    }

    private static boolean inReach(ServerPlayer player, Entity target) {
        // The squared distance from the eye position to the target's box is compared with (reach +
        // 1) squared, which avoids a square root. Reach 3 allows up to 4 blocks, that is 16.
        double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get()) + 1.0;
        return target.m_6084_() && target.m_9236_() == player.m_9236_()
                && target.m_20191_().m_272282_(player.m_146892_()) <= reach * reach;
    }

    /** Perform an attack using the offhand weapon. */
    static void offhandCrit(ServerPlayer player, Entity target) {
        // After the swap, the main hand and its attributes belong to the offhand weapon, and the
        // finally block swaps back even if the attack throws.
        swapHands(player);
        try {
            ItemStack weapon = player.m_21205_();
            // Inside a SwingHits batch, the strength recorded when the batch began is used,
            // because the main-hand hit has just reset the cooldown. Outside a batch, the current
            // strength is read. Both are clamped to 0..1.
            float strength = Mth.m_14036_(SwingHits.inBatch(player)
                    ? player.getPersistentData().m_128457_(SWING_CHARGE_KEY)
                    : player.m_36403_(0.5f), 0f, 1f);
            // 1.5 times attack damage, scaled as vanilla does. Damage 6 at strength 1 gives 9, and
            // at strength 0.5 gives 6 × 1.5 × 0.4 = 3.6.
            float dmg = (float) player.m_21133_(Attributes.f_22281_) * 1.5f
                    * (0.2f + 0.8f * strength * strength);
            if (target instanceof LivingEntity le)
                dmg += EnchantmentHelper.m_44833_(weapon, le.m_6336_()) * strength;
            else
                dmg += EnchantmentHelper.m_44833_(weapon, MobType.f_21640_) * strength;

            // Without this reset, the main-hand hit just landed would leave the target
            // invulnerable and the strike would be ignored.
            target.f_19802_ = 0; // allow damage even if target recently hit
            // The sound, knockback, durability and enchantment effects follow only when the hurt
            // call reports that damage was taken.
            if (target.m_6469_(player.m_269291_().m_269075_(player), dmg)) {
                player.m_5704_(target);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12313_, SoundSource.PLAYERS, 1f, 1f);
                if (target instanceof LivingEntity le) {
                    le.m_147240_(0.4, Mth.m_14031_(player.m_146908_() * ((float) Math.PI / 180F)),
                            -Mth.m_14089_(player.m_146908_() * ((float) Math.PI / 180F)));
                    weapon.m_41640_(le, player);
                    EnchantmentHelper.m_44823_(le, player);
                }
                EnchantmentHelper.m_44896_(player, target);
            }
        } finally {
            swapHands(player);
        }
    }
}
