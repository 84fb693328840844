/*
 * Drives the stamina pool through a freshly started host, so each test begins with a full bar of
 * Stamina.MAX (100, since spending 30 leaves 70). The tests check several behaviours. Spending
 * lowers the server value and the ClientStamina copy together, and regeneration waits out a delay
 * before adding a point per tick. Overspending a full bar empties it and applies a penalty, while
 * a partly spent bar refuses. A bow held in use freezes regeneration, the registered wheel overlay
 * eases its shown fraction toward the bar, and the stamina command accepts only some sources and
 * values.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.stamina.ClientStamina;
import net.mcreator.bowbash.stamina.Stamina;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.ModLoader;

/** The stamina pool, its sync and wheel, and the /bowbash stamina command. */
class StaminaTest {
	private static StandInHost start() {
		return TestHost.start();
	}

	/**
	 * Advances the host one tick at a time; an n of zero or less ticks nothing.
	 */
	private static void ticks(StandInHost host, int n) {
		for (int i = 0; i < n; i++)
			host.tick();
	}

	@Test
	void spendingWaitsThenRegeneratesAndSyncsToTheClient() {
		StandInHost host = start();
		// From 100, a cost of 30 leaves 70, and the client copy reads 70 with no tick run in
		// between.
		assertTrue(Stamina.tryConsume(host.player, 30));
		assertEquals(70, Stamina.get(host.player));
		assertEquals(70, ClientStamina.get());
		ticks(host, 20); // the regen delay
		assertEquals(70, Stamina.get(host.player));
		// Once the delay is over, regeneration adds one point per tick, so five ticks take 70 to
		// 75.
		ticks(host, 5);
		assertEquals(75, Stamina.get(host.player));
		assertEquals(75, ClientStamina.get());
		// 75 plus 40 ticks would reach 115, so the value must stop at Stamina.MAX.
		ticks(host, 40);
		assertEquals(Stamina.MAX, Stamina.get(host.player));
	}

	@Test
	void overcastingAFullBarOverexertsAndAnEmptyBarRefuses() {
		StandInHost host = start();
		// A cost of 130 against a full bar of 100 still succeeds and drops the bar to 0, with 30
		// of excess feeding the penalty checked next.
		assertTrue(Stamina.tryConsume(host.player, 130));
		assertEquals(0, Stamina.get(host.player));
		// An excess of 30: 0.3 of the full penalty, Slowness III for 90 ticks and 2 hunger.
		assertEquals(90, host.player.m_21124_(MobEffects.f_19597_).m_19557_());
		assertEquals(2, host.player.m_21124_(MobEffects.f_19597_).m_19564_());
		// The 2 hunger of the penalty takes the food level from 20 to 18.
		assertEquals(18, host.player.getFoodData().getFoodLevel());
		// With the bar at 0, even a cost of 10 returns false and nothing changes.
		assertFalse(Stamina.tryConsume(host.player, 10));
		assertEquals(0, Stamina.get(host.player));
		// A partly spent bar cannot overexert: 60 of 90 is refused.
		Stamina.set(host.player, 60);
		assertFalse(Stamina.tryConsume(host.player, 90));
		assertEquals(60, Stamina.get(host.player));
	}

	@Test
	void drawingABowFreezesRegeneration() {
		StandInHost host = start();
		host.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(BowbashModItems.IRON_BOW.get()));
		host.player.m_6672_(InteractionHand.MAIN_HAND);
		// Set after the draw begins: the 40 ticks that follow are twice the 20-tick delay, so
		// without the freeze about 20 points would come back.
		Stamina.set(host.player, 50);
		ticks(host, 40);
		assertEquals(50, Stamina.get(host.player));
		host.player.m_5810_();
		// Five ticks after the draw ends add exactly 5, so the held time already counted toward
		// the delay and no fresh 20-tick wait starts.
		ticks(host, 5);
		assertEquals(55, Stamina.get(host.player));
	}

	@Test
	void theWheelShowsWhileASwordIsHeldAndEasesDownWithATrail() throws Exception {
		StandInHost host = start();
		// Scans the client events the loader fired for the overlay registration event holding the
		// bowbash:stamina_wheel id; orElseThrow fails the test if no event registered it.
		IGuiOverlay wheel = ModLoader.clientEvents().stream().filter(RegisterGuiOverlaysEvent.class::isInstance)
				.map(event -> ((RegisterGuiOverlaysEvent) event).overlays.get(new ResourceLocation("bowbash", "stamina_wheel")))
				.filter(overlay -> overlay != null).findFirst().orElseThrow();
		GuiGraphics graphics = new GuiGraphics(host.minecraft, MultiBufferSource.m_109898_(new com.mojang.blaze3d.vertex.BufferBuilder()));
		// A frame time of 1 makes each render step the wheel by a whole tick, which the halving
		// checks below count on.
		host.minecraft.deltaFrameTime = 1f;
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		// Forty renders with a sword held let the shown fraction settle at the full bar, 1.
		for (int i = 0; i < 40; i++)
			wheel.render(new ForgeGui(), graphics, 0, 320, 240);
		assertEquals(1f, wheelState("displayed"), 1e-4);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		// The bar drops to 40 of 100 while nothing that uses stamina is held, so the first render
		// must leave the wheel at 1.
		Stamina.set(host.player, 40);
		wheel.render(new ForgeGui(), graphics, 0, 320, 240);
		// Nothing held that uses stamina: the wheel is not drawn and does not follow the bar.
		assertEquals(1f, wheelState("displayed"), 1e-4);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
		// With the sword back, the gap from 1 down to 0.4 is 0.6 and half of it closes, giving 0.7
		// after one render.
		wheel.render(new ForgeGui(), graphics, 0, 320, 240);
		// Half the gap closes per tick; the trail holds at the old value.
		assertEquals(0.7f, wheelState("displayed"), 1e-4);
		assertEquals(1f, wheelState("usedTrail"), 1e-4);
		// Twenty more halvings leave a gap of 0.3 divided by about a million, well inside the 1e-4
		// tolerance of 0.4, while the trail has started to drop.
		for (int i = 0; i < 20; i++)
			wheel.render(new ForgeGui(), graphics, 0, 320, 240);
		assertEquals(0.4f, wheelState("displayed"), 1e-4);
		assertTrue(wheelState("usedTrail") < 1f);
		host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
	}

	/**
	 * Reads a static float of StaminaWheelOverlay by reflection; setAccessible opens the field
	 * whatever its access, and getFloat(null) works only because the field is static.
	 */
	private static float wheelState(String field) throws ReflectiveOperationException {
		var f = net.mcreator.bowbash.client.StaminaWheelOverlay.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getFloat(null);
	}

	@Test
	void theStaminaCommandSetsTheValueForOperatorsOnly() throws CommandSyntaxException {
		StandInHost host = start();
		// A player source at permission level 2 gets a result of 1, and both the server value and
		// the client copy read 40.
		assertEquals(1, host.commands.execute("bowbash stamina 40", new CommandSourceStack(host.player, 2)));
		assertEquals(40, Stamina.get(host.player));
		assertEquals(40, ClientStamina.get());
		ticks(host, 20); // the set value holds for the regen delay
		assertEquals(40, Stamina.get(host.player));
		// Level 0 is refused, 150 is above Stamina.MAX and refused even at level 2, and a source
		// with no entity is refused even at level 4; the value stays 40 through all three.
		assertThrows(CommandSyntaxException.class, () -> host.commands.execute("bowbash stamina 10", new CommandSourceStack(host.player, 0)));
		assertThrows(CommandSyntaxException.class, () -> host.commands.execute("bowbash stamina 150", new CommandSourceStack(host.player, 2)));
		assertThrows(CommandSyntaxException.class, () -> host.commands.execute("bowbash stamina 10", new CommandSourceStack(null, 4)));
		assertEquals(40, Stamina.get(host.player));
	}
}
