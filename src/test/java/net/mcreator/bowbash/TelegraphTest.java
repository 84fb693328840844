/*
 * Checks mob telegraphs. Once a mob has hit the player, a second hit is blocked until a wind-up
 * window, during which the mob's client copy renders tinted red. Melee mobs closing on a target
 * wind up too, the dragon is exempt, and turning the feature off stops the blocking. Ranged mobs'
 * shot intervals predict when the next shot comes. pair spawns a server mob together with its
 * client copy, so hits run on the server while redness and rendering are read from the client.
 * reset clears the client telegraph state and turns the feature back on after each test, since one
 * test turns it off.
 */
package net.mcreator.bowbash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.StandInHost;
import net.mcreator.bowbash.combat.MobTelegraph;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.Arrow;

/** G.44: mob telegraphs. */
class TelegraphTest {
	/**
	 * Each type is built here from the mob's constructor under its vanilla id, so pair can spawn
	 * it.
	 */
	static final EntityType<Vex> VEX = EntityType.Builder.<Vex>m_20704_(Vex::new, MobCategory.MISC).m_20699_(0.4F, 0.8F).m_20712_("minecraft:vex");
	static final EntityType<EnderDragon> DRAGON = EntityType.Builder.<EnderDragon>m_20704_(EnderDragon::new, MobCategory.MISC).m_20699_(1F, 1F).m_20712_("minecraft:ender_dragon");
	static final EntityType<Blaze> BLAZE = EntityType.Builder.<Blaze>m_20704_(Blaze::new, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:blaze");

	/** A mob model that keeps the tint of the last colored pass drawn over it. */
	static final class TintModel extends EntityModel<Creeper> {
		/**
		 * Stays null until a pass with a non-white color is drawn.
		 */
		float[] tint;

		@Override
		public void m_6973_(Creeper entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		}

		@Override
		public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
			// White passes are skipped so a later plain pass cannot erase the red; the test nulls
			// tint before a render to learn whether any colored pass ran at all.
			if (red != 1 || green != 1 || blue != 1)
				tint = new float[] { red, green, blue };
		}
	}

	@AfterEach
	void reset() {
		MobTelegraph.clearClient();
		Features.set(Features.Feature.MOB_TELEGRAPHS, true);
	}

	/** The server mob and its client copy under the same id, 1.5 blocks in front of the player. */
	static <T extends Mob> T[] pair(StandInHost host, EntityType<T> type) {
		// Placed at 0.5, 0, 2; the single tick lets the client level receive the copy before
		// clientCopy looks it up.
		T mob = type.m_20615_(host.level);
		mob.m_6034_(0.5, 0, 2);
		host.level.m_7967_(mob);
		host.tick();
		T copy = host.clientCopy(mob);
		@SuppressWarnings("unchecked")
		T[] both = (T[]) java.lang.reflect.Array.newInstance(mob.getClass(), 2);
		both[0] = mob;
		both[1] = copy;
		return both;
	}

	static boolean hit(StandInHost host, Mob mob) {
		// Passes the player 2 damage from a source made from the mob and returns whether it
		// landed.
		return host.player.m_6469_(host.player.m_269291_().m_269333_(mob), 2F);
	}

	@Test
	void earlyHitIsBlockedAndTheMobIsPaintedRedThroughItsWindup() {
		StandInHost host = Arena.start();
		Creeper[] creeper = pair(host, Arena.CREEPER);
		TintModel model = new TintModel();
		// Swaps the creeper's renderer for one built on TintModel, so the colors of every pass
		// reach model.tint; the texture is fixed because the model draws nothing.
		host.minecraft.m_91290_().register(Arena.CREEPER, context -> new LivingEntityRenderer<Creeper, TintModel>(context, model, 0.5F) {
			@Override
			public ResourceLocation m_5478_(Creeper entity) {
				return new ResourceLocation("minecraft", "textures/entity/creeper/creeper.png");
			}
		});
		assertTrue(hit(host, creeper[0]), "the first swing lands");
		Arena.ticks(host, 25);
		assertFalse(hit(host, creeper[0]), "a swing 25 ticks later is blocked");
		// 35 ticks after the first hit is 10 into the 20-tick wind-up, so the window opened 25
		// ticks after that hit, when the swing above was still refused.
		Arena.ticks(host, 10);
		host.minecraft.m_91290_().m_114382_(creeper[1]).m_7392_(creeper[1], 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
		// Halfway through the 20-tick windup: redness 0.5 multiplies green and blue by 0.5.
		assertEquals(1F, model.tint[0], 1e-4);
		assertEquals(0.5F, model.tint[1], 1e-4);
		assertEquals(0.5F, model.tint[2], 1e-4);
		assertTrue(hit(host, creeper[0]), "the telegraphed swing lands");
		model.tint = null;
		host.minecraft.m_91290_().m_114382_(creeper[1]).m_7392_(creeper[1], 0, 0, new PoseStack(), host.minecraft.m_91269_().m_110104_(), 0xF000F0);
		assertNull(model.tint, "the next window opens 10 ticks after the hit");
	}

	@Test
	void closingInTelegraphsMeleeMobsButNotTheDragonOrWithTheFeatureOff() {
		StandInHost host = Arena.start();
		Vex[] vex = pair(host, VEX);
		vex[0].m_6710_(host.player);
		// Six ticks with the player as its target are enough for the vex's client copy to show
		// some red.
		Arena.ticks(host, 6);
		assertTrue(MobTelegraph.redness(vex[1], 0) > 0, "a vex next to its target winds up");

		EnderDragon[] dragon = pair(host, DRAGON);
		assertTrue(hit(host, dragon[0]));
		Arena.ticks(host, 25);
		// The dragon's second hit lands at the same 25 ticks that block the creeper, and its copy
		// never reddens.
		assertTrue(hit(host, dragon[0]), "the dragon is never rate-limited");
		assertEquals(0F, MobTelegraph.redness(dragon[1], 0));

		Features.set(Features.Feature.MOB_TELEGRAPHS, false);
		// The 25 ticks here keep this creeper clear of earlier hits, so a refusal could come only
		// from the telegraph rule.
		Arena.ticks(host, 25);
		Creeper[] creeper = pair(host, Arena.CREEPER);
		assertTrue(hit(host, creeper[0]));
		Arena.ticks(host, 25);
		assertTrue(hit(host, creeper[0]), "with telegraphs off no swing is blocked");
	}

	@Test
	void rangedShotsPredictTheNextShotFromTheirInterval() {
		StandInHost host = Arena.start();
		Blaze[] blaze = pair(host, BLAZE);
		blaze[0].m_6710_(host.player);
		// An arrow spawned with the blaze as owner counts as one of its shots.
		host.level.m_7967_(new Arrow(host.level, blaze[0]));
		Arena.ticks(host, 40);
		host.level.m_7967_(new Arrow(host.level, blaze[0]));
		host.level.m_7967_(new Arrow(host.level, blaze[0])); // same tick: one volley
		// Gap 40: the next shot is due 40 ticks out and shown from 20 ticks out.
		Arena.ticks(host, 10);
		assertEquals(0F, MobTelegraph.redness(blaze[1], 0));
		// 30 ticks after the volley is 10 into the 20-tick warning window that ends at 40, giving
		// redness 0.5.
		Arena.ticks(host, 20);
		assertEquals(0.5F, MobTelegraph.redness(blaze[1], 0), 1e-4);
		// 45 ticks is past the predicted shot at 40, so the warning has ended.
		Arena.ticks(host, 15);
		assertEquals(0F, MobTelegraph.redness(blaze[1], 0), "off once the shot is past");
	}
}
