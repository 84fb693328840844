package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.init.BowbashModItems;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Volley, rush and apex arrows clear the target's hit immunity; other arrows keep it. */
class CooldownPiercingTest {
	/** Draws fully, hits the creature hard just before the release, and lets the arrow land. */
	static void shootRightAfterAHardHit(StandInHost host, LivingEntity mob) {
		LockOnTest.draw(host);
		LockOnTest.ticks(host, 20);
		mob.m_6469_(host.level.m_269111_().m_269264_(), 19);
		LockOnTest.release(host);
		LockOnTest.ticks(host, 5);
	}

	@Test
	void onlyVolleyArrowsPierceTheHitImmunityOfAFreshHit() {
		StandInHost host = TestHost.start();
		LockOnTest.arm(host, new ItemStack(BowbashModItems.NETHERITE_BOW.get()));
		LivingEntity mob = LockOnTest.mob(host, 0, 10);
		shootRightAfterAHardHit(host, mob);
		assertEquals(63, LockOnTest.arrows(host.player));
		assertEquals(1, mob.m_21223_(), "a plain arrow weaker than the last hit is swallowed by the immunity");
		LockOnTest.ticks(host, 20);
		mob.m_21153_(20);
		LockOnTest.draw(host);
		LockOnTest.click(host);
		shootRightAfterAHardHit(host, mob);
		assertEquals(62, LockOnTest.arrows(host.player));
		assertTrue(mob.m_21224_(), "the volley arrow lands its full damage");
		host.stop();
	}
}
