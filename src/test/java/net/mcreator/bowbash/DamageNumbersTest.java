package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.client.DamageNumbersClient;
import net.minecraft.world.entity.monster.Creeper;

/** G.45: damage numbers, from the server's damage to the client's list of numbers to draw. */
class DamageNumbersTest {
	/** The client's numbers, as their records print (text and crit flag among them). */
	static List<?> numbers() throws ReflectiveOperationException {
		java.lang.reflect.Field field = DamageNumbersClient.class.getDeclaredField("NUMBERS");
		field.setAccessible(true);
		return (List<?>) field.get(null);
	}

	/** The numbers added while the action ran. */
	static String added(Runnable action) throws ReflectiveOperationException {
		int before = numbers().size();
		action.run();
		return numbers().subList(before, numbers().size()).toString();
	}

	@AfterEach
	void reset() {
		Features.set(Features.Feature.DAMAGE_NUMBERS, true);
	}

	@Test
	void thePlayersHitShowsItsDamageAndACritIsMarked() throws ReflectiveOperationException {
		StandInHost host = Arena.start();
		Creeper mob = Arena.mob(host, 0.5, 2, 40);
		Arena.ticks(host, 20);
		String plain = added(() -> host.player.m_5706_(mob));
		assertTrue(plain.matches("\\[Number\\[.*text=" + Math.round(40 - mob.m_21223_()) + ", crit=false.*]]"), plain);
		Arena.ticks(host, 20);
		float health = mob.m_21223_();
		host.player.m_20256_(new net.minecraft.world.phys.Vec3(0, 0.4, 0));
		host.tick(); // in the air,
		host.player.f_19789_ = 1; // falling: a vanilla crit
		assertTrue(!host.player.m_20096_());
		String crit = added(() -> host.player.m_5706_(mob));
		// Bare hand: 1 damage, times 1.5 for the crit, shown with one decimal.
		assertTrue(crit.matches("\\[Number\\[.*text=1.5, crit=true.*]]"), crit);
		assertEquals(1.5F, health - mob.m_21223_());
	}

	@Test
	void numbersGoToTrackersOnlyForLivingAttackersAndNeverWhenOff() throws ReflectiveOperationException {
		StandInHost host = Arena.start();
		Arena.ticks(host, 1); // past tick 0, where every hit reads as stamped critical
		Creeper a = Arena.mob(host, 0.5, 2, 20), b = Arena.mob(host, 2.5, 2, 20), c = Arena.mob(host, -2.5, 2, 20);
		// A mob hurting a mob: everyone tracking the victim sees it, one decimal under 10.
		assertTrue(added(() -> b.m_6469_(host.level.m_269111_().m_269333_(a), 2.5F)).contains("text=2.5, crit=false"));
		assertEquals("[]", added(() -> a.m_6469_(host.level.m_269111_().m_269333_(a), 3F)), "self-inflicted");
		assertEquals("[]", added(() -> c.m_6469_(host.level.m_269111_().m_268989_(), 3F)), "no attacker");
		// The victim is the player: trackers see it, the player itself does not.
		assertEquals("[]", added(() -> host.player.m_6469_(host.level.m_269111_().m_269333_(a), 2F)));
		Arena.ticks(host, 20);
		Features.set(Features.Feature.DAMAGE_NUMBERS, false);
		assertEquals("[]", added(() -> a.m_6469_(host.level.m_269111_().m_269333_(b), 12F)), "feature off");
		assertTrue(a.m_21223_() < 10, "the hit itself landed");
	}
}
