package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.FocusClient;
import net.mcreator.bowbash.fletching.Upgrade;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.skill.SkillTree;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.ModLoader;

/** G.46: combo HUD, target outline, aim highlight, focus. */
class HudTest {
	/**
	 * Each test assigns this on its first line, and reset reads it afterwards.
	 */
	StandInHost host;

	@AfterEach
	void reset() {
		host.minecraft.f_91066_.f_92062_ = false;
		host.minecraft.f_91077_ = null;
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		host.tick(); // outlines and focus let go
	}

	/** The textures an overlay blits, in order. */
	static List<String> draw(StandInHost host, String overlay) {
		List<String> drawn = new ArrayList<>();
		// The anonymous subclass overrides the blit method to record each texture path instead of
		// drawing. This lets the test see the draw order with no real renderer.
		GuiGraphics graphics = new GuiGraphics(host.minecraft, host.minecraft.m_91269_().m_110104_()) {
			@Override
			public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
				drawn.add(texture.m_135815_());
			}
		};
		// The overlay is looked up by its bowbash id in the client registration events the mod
		// loader kept. orElseThrow fails the test when no registration event is found.
		IGuiOverlay render = ModLoader.clientEvents().stream().filter(RegisterGuiOverlaysEvent.class::isInstance)
				.map(event -> ((RegisterGuiOverlaysEvent) event).overlays.get(new ResourceLocation("bowbash", overlay))).findFirst().orElseThrow();
		// Renders at partial tick 0 on a 427 by 240 screen.
		render.render(null, graphics, 0, 427, 240);
		return drawn;
	}

	/** A server mob two blocks in front of the player (who looks along +z), its client copy sent by a tick. */
	Creeper mobAhead() {
		Creeper mob = Arena.mob(host, 0.5, 2.5, 20);
		host.tick();
		return mob;
	}

	@Test
	void holdingASwordShowsTheComboPreviewUnlessTheHudIsHidden() {
		host = Arena.start();
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		List<String> drawn = draw(host, "combo_preview");
		// The background is second to last and the move texture is last, so both are drawn after
		// the dots.
		assertEquals("textures/animation_display_background.png", drawn.get(drawn.size() - 2));
		assertTrue(drawn.get(drawn.size() - 1).startsWith("textures/combo/"), drawn.toString());
		// One dot per move of the combo, the current one outlined.
		assertEquals(drawn.size() - 2, drawn.stream().filter("textures/arrow_dot_color.png"::equals).count() + 1);
		// With the HUD hidden, and then with an empty hand, the overlay draws nothing.
		host.minecraft.f_91066_.f_92062_ = true;
		assertEquals(List.of(), draw(host, "combo_preview"));
		host.minecraft.f_91066_.f_92062_ = false;
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		assertEquals(List.of(), draw(host, "combo_preview"));
	}

	@Test
	void aMobInSwordReachIsOutlinedRedUntilItLeavesReach() {
		host = Arena.start();
		Creeper mob = mobAhead(), copy = host.clientCopy(mob);
		// mobAhead already ticked once; this tick runs the client's outline pass with empty hands.
		host.tick();
		assertFalse(copy.m_142038_(), "empty hands outline nothing");
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		// The crosshair hit is set by hand, so the client sees the copy as targeted.
		host.minecraft.f_91077_ = new EntityHitResult(copy, copy.m_20182_());
		host.tick();
		assertTrue(copy.m_142038_());
		assertEquals("bowbash_in_reach", host.clientLevel.m_6188_().m_83500_(copy.m_6302_()).m_5758_()); // the red team
		// Moving the server mob to (0.5, 0, 30) and clearing the hit result takes it out of reach.
		// One tick then drops both the flag and the team.
		mob.m_6034_(0.5, 0, 30);
		host.minecraft.f_91077_ = null;
		host.tick();
		assertFalse(copy.m_142038_());
		assertNull(host.clientLevel.m_6188_().m_83500_(copy.m_6302_()));
	}

	@Test
	void theFocusKeyLocksTheViewOnACreatureAndTellsTheServer() {
		host = Arena.start();
		Creeper mob = mobAhead();
		mob.m_6034_(3.5, 0, 2.5); // at yaw -56, pitch 12: a few degrees off the crosshair
		host.localPlayer.m_6034_(0.5, 0, 0.5);
		// The sword carries the FOCUS upgrade, which the focus key needs before it acts.
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, SkillEffectsTest.with(new ItemStack(Items.f_42393_), SkillTree.Upgrade.FOCUS));
		// The view is set to -50 and 12, a few degrees from the mob's -56, so the key must pick a
		// creature near the crosshair, not on it.
		host.localPlayer.m_146922_(-50);
		host.localPlayer.m_146926_(12);
		// Pressing and releasing before the tick queues one click, which that tick handles.
		host.minecraft.f_91066_.f_92095_.m_7249_(true);
		host.minecraft.f_91066_.f_92095_.m_7249_(false);
		host.tick();
		assertSame(host.clientCopy(mob), FocusClient.target());
		// The server stores the target's entity id under bowbash_focus in the player's persistent
		// data.
		assertEquals(mob.m_19879_(), host.player.getPersistentData().m_128451_("bowbash_focus"));
		float before = host.localPlayer.m_146908_();
		host.tick(); // render frames ease the view toward the target
		// The yaw eases from -50 toward the mob's -56, so it must decrease.
		assertTrue(host.localPlayer.m_146908_() < before, before + " -> " + host.localPlayer.m_146908_());
		// Pressing again on the same creature lets go.
		host.minecraft.f_91066_.f_92095_.m_7249_(true);
		host.minecraft.f_91066_.f_92095_.m_7249_(false);
		host.tick();
		assertNull(FocusClient.target());
		assertFalse(host.player.getPersistentData().m_128441_("bowbash_focus"));
	}

	@Test
	void aDrawnScopedBowOutlinesWhatItsArrowWouldHit() {
		host = Arena.start();
		Creeper mob = mobAhead(), copy = host.clientCopy(mob);
		mob.m_6034_(0.5, 0, 8.5);
		host.localPlayer.m_7678_(0.5, 0, 0.5, 0, 0);
		// The same draw runs for an unscoped bow, then a scoped one. Only the scoped bow may
		// outline the mob 8 blocks ahead.
		for (boolean scoped : new boolean[] { false, true }) {
			ItemStack bow = scoped ? Bows.bow(BowbashModItems.COPPER_BOW.get(), null, Upgrade.SCOPE) : Bows.bow(BowbashModItems.COPPER_BOW.get(), null);
			host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, bow);
			host.localPlayer.m_6672_(InteractionHand.MAIN_HAND);
			Arena.ticks(host, 20);
			assertEquals(scoped, copy.m_142038_(), scoped ? "the scope outlines the mob in the arrow's path" : "no scope, no outline");
			// Releasing at the end of each pass ends the unscoped draw before the scoped draw
			// starts.
			host.localPlayer.m_21253_();
		}
		// This is read before the tick that follows the scoped release, so the aim-highlight team
		// is still set.
		assertEquals("bowbash_aim_highlight", host.clientLevel.m_6188_().m_83500_(copy.m_6302_()).m_5758_());
		host.tick();
		assertFalse(copy.m_142038_(), "released: the outline goes");
		assertNull(host.clientLevel.m_6188_().m_83500_(copy.m_6302_()));
	}
}
