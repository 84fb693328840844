/*
 * Declares the mod's sound events and a server-side handler that swaps vanilla player attack
 * sounds for weapon-specific ones. Every event is built through one helper under the bowbash_sfx
 * namespace. When one of the four vanilla attack sounds is played, the handler finds the player
 * standing on that spot and picks a replacement based on the item in their main hand.
 */
package net.mcreator.bowbash.sound;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's own sound events, all under the "bowbash_sfx" namespace.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class BowbashSounds {

    /**
     * Variable-range events have no fixed hearing distance, so how far they carry depends on the
     * volume they are played at.
     */
    private static SoundEvent sound(String name) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("bowbash_sfx", name));
    }

    public static final SoundEvent SWORD_SWING = sound("sword_swing");
    public static final SoundEvent SWORD_BACKHAND = sound("sword_backhand");
    public static final SoundEvent SWORD_HIT = sound("sword_hit");
    public static final SoundEvent DAGGER_SWING = sound("dagger_swing");
    public static final SoundEvent HEAVY_SWING = sound("heavy_swing");
    public static final SoundEvent THRUST = sound("thrust");
    public static final SoundEvent SLAM = sound("slam");
    public static final SoundEvent GROUND_SLAM = sound("ground_slam");
    public static final SoundEvent DASH = sound("dash");
    public static final SoundEvent SPIN = sound("spin");
    public static final SoundEvent WIND_SLASH = sound("wind_slash");
    public static final SoundEvent SKILL_SELECT = sound("skill_select");
    public static final SoundEvent HEAVY_UPPERCUT = sound("heavy_uppercut");
    public static final SoundEvent HEAVY_UPPERCUT_SWING = sound("heavy_uppercut_swing");
    public static final SoundEvent GRAB_SLAM = sound("grab_slam");
    public static final SoundEvent GRAB_SLAM_WALL = sound("grab_slam_wall");
    public static final SoundEvent AXE_RETURN = sound("axe_return");
    public static final SoundEvent LIGHTNING_ZAP = sound("lightning_zap");
    public static final SoundEvent LIGHTNING_STRIKE = sound("lightning_strike");
    public static final SoundEvent SPEAR_THRUST = sound("spear_thrust");
    public static final SoundEvent SPEAR_TWIRL = sound("spear_twirl");
    public static final SoundEvent SPEAR_HIT = sound("spear_hit");

    /** Swap vanilla player attack sounds for the sword-hit or spear-hit noise when you strike with a sword or trident. */
    @SubscribeEvent
    public static void onSound(PlayLevelSoundEvent.AtPosition event) {
        Holder<SoundEvent> holder = event.getSound();
        // Only the server-side play is rewritten, and a sound with no holder is left alone.
        if (holder == null || event.getLevel().isClientSide) return;
        SoundEvent s = holder.value();
        if (s != SoundEvents.PLAYER_ATTACK_STRONG && s != SoundEvents.PLAYER_ATTACK_WEAK
                && s != SoundEvents.PLAYER_ATTACK_SWEEP && s != SoundEvents.PLAYER_ATTACK_KNOCKBACK) return;
        Vec3 pos = event.getPosition();
        // The search radius of 0.01 only matches a player whose position is the sound's position,
        // which ties the sound to the attacker who made it.
        Player p = event.getLevel().getNearestPlayer(pos.x, pos.y, pos.z, 0.01, false);
        // Swords are checked first; a hand holding neither a sword nor a trident keeps the vanilla
        // sound.
        if (p != null && p.getMainHandItem().getItem() instanceof SwordItem) {
            event.setSound(Holder.direct(SWORD_HIT));
        } else if (p != null && p.getMainHandItem().getItem() instanceof TridentItem) {
            event.setSound(Holder.direct(SPEAR_HIT));
        }
    }
}
