/*
 * Server-side trident skill effects, each scaled by how many copies of an upgrade the main-hand
 * stack carries as reported by Skills. twirl is invoked with a player to reverse nearby
 * projectiles in front of them, and onTwirlHit is invoked once per entity the twirl strikes to add
 * knockback and a chance of chain lightning. Two Forge event handlers work on their own: one
 * multiplies trident melee damage, the other attaches an attack-speed modifier to a held trident.
 * No state is kept between calls beyond the constants.
 */
package net.mcreator.bowbash.skill;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Effect hooks for the trident upgrades: the twirl's projectile reflection (radius grown by Whirlpool),
 * Tidal Force knockback and Stormcaller lightning chains on twirl hits, Keen Prongs and Deep Diver
 * melee damage multipliers, and Seafarer's attack speed as an attribute modifier.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class TridentEffects {

    private TridentEffects() {}

    private static final double TWIRL_RADIUS = 4.0;
    private static final float KEEN_PRONGS = 0.04f;
    private static final float DEEP_DIVER = 0.10f;
    private static final float SEAFARER = 0.05f;
    private static final float TIDAL_FORCE = 0.5f;
    private static final float STORMCALLER_CHANCE = 0.25f;
    private static final UUID SEAFARER_ID = UUID.fromString("5b2f6a64-6f2a-4e3e-9d6a-8c3a1f1d7e21");

    /** The twirl: deflects moving projectiles that are not behind the player back the way they came and
     * makes the player their owner. The reach grows with Whirlpool. */
    public static void twirl(ServerPlayer player) {
        ItemStack weapon = player.getMainHandItem();
        // Each Whirlpool copy adds one block, so two copies inflate the search box by 6.0.
        double radius = TWIRL_RADIUS + Skills.count(weapon, SkillTree.Upgrade.WHIRLPOOL);

        // Zeroing y makes the front/back test ignore pitch; looking straight up or down leaves a
        // zero vector, the dot product is then 0, and no projectile is skipped.
        Vec3 forward = player.getViewVector(1f).multiply(1.0, 0.0, 1.0).normalize();
        boolean reflected = false;
        for (Projectile p : player.level().getEntitiesOfClass(Projectile.class,
                player.getBoundingBox().inflate(radius),
                x -> x.isAlive() && x.getOwner() != player && x.getDeltaMovement().lengthSqr() > 0.01)) {
            Vec3 toP = p.position().subtract(player.position()).multiply(1.0, 0.0, 1.0);
            // A negative dot means the projectile is behind the player; one almost exactly at the
            // player's horizontal position has no usable direction and is reflected anyway.
            if (toP.lengthSqr() > 1.0e-4 && toP.normalize().dot(forward) < 0.0) continue;
            p.setDeltaMovement(p.getDeltaMovement().scale(-1.0));
            p.setOwner(player);
            // Marks the projectile so its new velocity is sent to clients instead of being
            // corrected back.
            p.hurtMarked = true;
            reflected = true;
        }

        // The sweep particles show on every twirl, while the throw sound plays only when something
        // was reflected.
        if (player.level() instanceof ServerLevel sl) {
            Vec3 c = player.getEyePosition().add(player.getViewVector(1f).scale(1.2));
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y - 0.3, c.z, 2, 0.4, 0.2, 0.4, 0);
            if (reflected) {
                sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 0.8f, 1.4f);
            }
        }
    }

    /** Tidal Force + Stormcaller per-hit hooks for the twirl. */
    public static void onTwirlHit(ServerPlayer player, LivingEntity hit, float chainDamage) {
        ItemStack weapon = player.getMainHandItem();
        int tidal = Skills.count(weapon, SkillTree.Upgrade.TIDAL_FORCE);
        if (tidal > 0) {
            // Strength is 0.5 per copy, so two copies give 1.0, and the offset from hit to player
            // pushes the target away from the player.
            hit.knockback(TIDAL_FORCE * tidal,
                    player.getX() - hit.getX(), player.getZ() - hit.getZ());
        }
        if (Skills.has(weapon, SkillTree.Upgrade.STORMCALLER)
                && player.getRandom().nextFloat() < STORMCALLER_CHANCE && player.level() instanceof ServerLevel sl) {
            // The chained damage is half the twirl damage with a floor of 2, so 6 gives 3 and 3
            // gives 2 instead of 1.5, and it triggers on a quarter of hits.
            SurgeEffects.chainLightning(sl, hit, player, Math.max(2f, chainDamage * 0.5f), 3);
        }
    }

    /** Keen Prongs and Deep Diver — flat and in-water multipliers on the player's melee hits with a trident. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        Entity direct = event.getSource().getDirectEntity();
        // Requiring the player as both direct and causing entity with the player-attack type
        // limits this to melee swings, not arrows or thrown tridents.
        if (!(direct instanceof Player player)) return;
        if (event.getSource().getEntity() != player) return;
        if (!event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
        if (player.level().isClientSide()) return;
        ItemStack weapon = player.getMainHandItem();
        if (!(weapon.getItem() instanceof TridentItem)) return;
        // Bonuses add before multiplying: three Keen Prongs give 1.12, and in water or rain two
        // Deep Diver add 0.20 for 1.32.
        float mul = 1f + KEEN_PRONGS * Skills.count(weapon, SkillTree.Upgrade.KEEN_PRONGS);
        if (player.isInWaterOrRain()) mul += DEEP_DIVER * Skills.count(weapon, SkillTree.Upgrade.DEEP_DIVER);
        event.setAmount(event.getAmount() * mul);
    }

    /** Seafarer's attack speed as an attribute modifier. */
    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        // Only the main-hand slot gets the modifier, so it applies while the trident is held.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;
        if (!(event.getItemStack().getItem() instanceof TridentItem)) return;
        int seafarer = Skills.count(event.getItemStack(), SkillTree.Upgrade.SEAFARER);
        if (seafarer > 0) {
            // MULTIPLY_TOTAL scales the final attack speed, so two Seafarer copies multiply it by
            // 1.10; the fixed UUID gives the modifier the same identity on every call.
            event.addModifier(Attributes.ATTACK_SPEED, new AttributeModifier(SEAFARER_ID,
                    "BowBash seafarer", SEAFARER * seafarer, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
