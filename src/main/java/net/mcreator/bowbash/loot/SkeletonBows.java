/*
 * Listens on the Forge event bus for entities joining a server level. Freshly spawned skeletons
 * holding a vanilla bow have a 30% chance of getting a RandomBows pick with the old bow's
 * enchantments copied over. Arrows fired by a skeleton holding a mod bow get their base damage
 * scaled by that bow's multiplier. updateGoal runs on every skeleton join and on every main-hand
 * change. Each time, it drops any earlier SkeletonBowGoal and, if the held item is a mod bow,
 * removes melee goals and adds a new bow goal.
 */
package net.mcreator.bowbash.loot;

import net.mcreator.bowbash.item.BowbashBowItem;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives some newly spawned skeletons one of this mod's bows in place of their vanilla bow, keeping
 * its enchantments. Skeletons holding such a bow get a {@link SkeletonBowGoal} paced by the bow's
 * draw time instead of a melee goal, and the arrows they shoot get the bow's damage multiplier.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class SkeletonBows {
	private static final float SWAP_CHANCE = 0.3F;

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		// Client-side joins are ignored, so goals and equipment are only changed on the server.
		if (event.getLevel().m_5776_())
			return;
		if (event.getEntity() instanceof AbstractSkeleton skeleton) {
			ItemStack bowInHand = skeleton.m_21205_();
			// Skeletons loaded from disk keep their saved bow; only new spawns roll the 30% swap.
			if (!event.loadedFromDisk() && bowInHand.m_150930_(Items.f_42411_) && skeleton.m_217043_().m_188501_() < SWAP_CHANCE) {
				ItemStack newBow = RandomBows.pick(skeleton.m_217043_(), RandomBows.SKELETON_WEIGHTS);
				EnchantmentHelper.m_44865_(EnchantmentHelper.m_44831_(bowInHand), newBow);
				skeleton.m_8061_(EquipmentSlot.MAINHAND, newBow);
			}
			// This also runs for skeletons loaded from disk, so one restored holding a mod bow
			// gets the goal again.
			updateGoal(skeleton);
		} else if (event.getEntity() instanceof AbstractArrow arrow && !event.loadedFromDisk()) {
			// The owner is read when the arrow joins the level, so the multiplier follows whatever
			// the shooter holds at that moment.
			Entity entity = arrow.m_19749_();
			if (entity instanceof AbstractSkeleton shooter) {
				Item heldItem = shooter.m_21205_().m_41720_();
				if (heldItem instanceof BowbashBowItem bow)
					arrow.m_36781_(arrow.m_36789_() * bow.getStats().getDamageMultiplier());
			}
		}
	}

	/** Re-evaluates the attack goal whenever a skeleton's main-hand item changes. */
	@SubscribeEvent
	public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
		if (event.getSlot() == EquipmentSlot.MAINHAND && event.getEntity() instanceof AbstractSkeleton skeleton
				&& !skeleton.m_9236_().m_5776_())
			updateGoal(skeleton);
	}

	private static void updateGoal(AbstractSkeleton skeleton) {
		// Removing the old goal first stops repeated equipment changes from stacking several bow
		// goals.
		skeleton.f_21345_.m_262460_(goal -> goal instanceof SkeletonBowGoal);
		Item heldItem = skeleton.m_21205_().m_41720_();
		if (heldItem instanceof BowbashBowItem bow) {
			skeleton.f_21345_.m_262460_(goal -> goal instanceof MeleeAttackGoal);
			// The draw time is doubled outside Hard difficulty and floored at 5 ticks. For
			// example, a draw time of 20 gives 40 ticks on Normal and 20 ticks on Hard, while a
			// draw time of 2 on Hard gives 5.
			int attackInterval = Math.max(5, bow.getStats().getDrawTime() * (skeleton.m_9236_().m_46791_() == Difficulty.HARD ? 1 : 2));
			skeleton.f_21345_.m_25352_(4, new SkeletonBowGoal(skeleton, attackInterval));
		}
	}

	private static class SkeletonBowGoal extends RangedBowAttackGoal<AbstractSkeleton> {
		SkeletonBowGoal(AbstractSkeleton skeleton, int attackInterval) {
			// The goal moves at normal speed (1.0) and shoots at targets within 15 blocks, waiting
			// attackInterval ticks between shots.
			super(skeleton, 1.0, attackInterval, 15.0F);
		}
	}
}
