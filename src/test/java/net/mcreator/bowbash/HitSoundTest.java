/*
 * Checks that a player's melee hit sound becomes the mod's sword or spear sound, while other
 * sounds pass through unchanged. A listener at lowest priority, registered once in the static
 * block, records each positional sound after every other listener has run. HEARD therefore shows
 * the final sound. Tests clear it just before the step whose sounds they read.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.sound.BowbashSounds;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** A player's sword or trident hit sounds as the mod's sword hit or spear hit. */
class HitSoundTest {
	/** The sounds as they leave the event, after every listener. */
	static final List<SoundEvent> HEARD = new ArrayList<>();
	static {
		// Passing false for receiving cancelled events means a sound another listener cancels
		// never reaches HEARD.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PlayLevelSoundEvent.AtPosition.class,
				event -> HEARD.add(event.getSound().value()));
	}

	/** Attacks with the weapon until a swing lands (at mastery rank 0 one in five fails); the sounds heard. */
	static List<SoundEvent> attackWith(StandInHost host, Item weapon) {
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon));
		// Makes up to 20 tries. Each try waits 10 ticks, spawns a fresh mob and attacks it. It
		// returns once the mob's value read below drops under 20F, the sign that the swing landed.
		for (int tries = 0; tries < 20; tries++) {
			for (int i = 0; i < 10; i++)
				host.tick();
			Creeper mob = GauntletTest.mob(host, 1.5);
			// Cleared after the spawn, so only the attack's sounds are kept. A copy is returned
			// because the next try or test clears the list again.
			HEARD.clear();
			host.player.m_5706_(mob);
			if (mob.m_21223_() < 20F)
				return new ArrayList<>(HEARD);
		}
		throw new AssertionError("no swing landed");
	}

	@Test
	void swordAndTridentHitsSwapThePlayersAttackSound() {
		StandInHost host = GauntletTest.start();
		assertTrue(attackWith(host, Items.f_42393_).contains(BowbashSounds.SWORD_HIT));
		assertTrue(attackWith(host, new TridentItem(new Item.Properties())).contains(BowbashSounds.SPEAR_HIT));
		// The third item, whose list is named fist, must keep the vanilla strong-attack sound and
		// gain no sword sound.
		List<SoundEvent> fist = attackWith(host, Items.f_42383_);
		assertTrue(fist.contains(SoundEvents.PLAYER_ATTACK_STRONG) && !fist.contains(BowbashSounds.SWORD_HIT));
	}

	@Test
	void onlyTheAttackersOwnSoundOnTheServerIsSwapped() {
		StandInHost host = GauntletTest.start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		HEARD.clear();
		// Elsewhere than where the sword player stands, on the client, and another sound: all unchanged.
		host.level.m_6263_(null, 3.5, 0, 3.5, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1F, 1F);
		// The client level plays first, then the server level, so the expected order is strong,
		// weak, crit. The server's crit plays at the sword holder's spot but is a different sound,
		// so it stays unchanged.
		for (Level level : new Level[] {host.clientLevel, host.level})
			level.m_6263_(null, 0.5, 0, 0.5, level == host.level ? SoundEvents.PLAYER_ATTACK_CRIT : SoundEvents.PLAYER_ATTACK_WEAK,
					SoundSource.PLAYERS, 1F, 1F);
		assertEquals(List.of(SoundEvents.PLAYER_ATTACK_STRONG, SoundEvents.PLAYER_ATTACK_WEAK, SoundEvents.PLAYER_ATTACK_CRIT), HEARD);
		// The sweep sound at the sword holder's spot on the server is the one swapped, and it
		// arrives as the fourth entry heard.
		host.level.m_6263_(null, 0.5, 0, 0.5, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1F, 1F);
		assertEquals(BowbashSounds.SWORD_HIT, HEARD.get(3));
	}
}
