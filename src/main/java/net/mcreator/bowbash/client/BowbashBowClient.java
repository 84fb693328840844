/*
 * Client-side behaviour for the mod's bows: a first-person hand pose while drawing, movement while
 * drawing, extra tooltip lines, draw-based FOV zoom and the "pull"/"pulling" item model
 * predicates. handExtensions builds a per-bow transform, BowForgeEvents reacts to Forge bus
 * events, and BowModEvents registers the predicates at client setup for each registered
 * BowbashBowItem. The hand pose and the pull predicate both measure draw progress as ticks used
 * divided by UpgradeEffects.drawTime for the bow's stats, and both show full draw for bows that
 * draw instantly.
 */
package net.mcreator.bowbash.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.bowbash.crossbow.CrossbowMechanics;
import net.mcreator.bowbash.fletching.BowUpgrades;
import net.mcreator.bowbash.fletching.UpgradeEffects;
import net.mcreator.bowbash.init.BowbashModItems;
import net.mcreator.bowbash.item.BowbashBowItem;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

// Client-only bow code: hand pose, movement, tooltips, FOV and item model predicates.
public class BowbashBowClient {

	// First-person hand pose while drawing; the left hand is mirrored via side.
	public static IClientItemExtensions handExtensions(BowbashBowItem bow) {
		return new IClientItemExtensions() {
			@Override
			public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
					ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
				// The arm matching the player's main arm is the main hand; the other arm is the
				// off hand.
				InteractionHand hand = (arm == player.m_5737_()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
				// Returning false leaves the default hand transform in place when the player is
				// not drawing with this hand.
				if (!player.m_6117_() || player.m_21212_() <= 0 || player.m_7655_() != hand) {
					return false;
				}
				// The sign flips the x offsets and the y/z rotations, so one set of numbers serves
				// both arms.
				int side = (arm == HumanoidArm.RIGHT) ? 1 : -1;
				poseStack.m_252880_(side * 0.56F, -0.52F + equipProcess * -0.6f, -0.72F);
				poseStack.m_252880_(side * -0.2785682F, 0.18344387F, 0.15731531F);
				poseStack.m_252781_(Axis.f_252529_.m_252977_(-13.935F));
				poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 35.3F));
				poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -9.785F));
				// Draw pull, then a slight sway once drawn past 10%.
				float ticksUsed = itemInHand.m_41779_() - (player.m_21212_() - partialTick + 1.0F);
				float pull = ticksUsed / UpgradeEffects.drawTime(itemInHand, bow.getStats());
				// Same easing curve vanilla bows use for power, capped at 1: a raw 0.5 becomes
				// (0.25 + 1) / 3 ≈ 0.42.
				pull = Math.min((pull * pull + pull * 2.0F) / 3.0F, 1.0F);
				// Bows that draw instantly show full draw.
				if (BowbashBowItem.drawsInstantly(player, itemInHand)) {
					pull = 1.0F;
				}
				if (pull > 0.1F) {
					// The sway amplitude grows with how far the draw is past 10%, so it starts
					// from zero.
					float sway = Mth.m_14031_((ticksUsed - 0.1F) * 1.3F) * (pull - 0.1F);
					poseStack.m_252880_(0.0F, sway * 0.004F, 0.0F);
				}
				// Full draw pushes the bow 0.04 back and stretches it to 1.2 along z.
				poseStack.m_252880_(0.0F, 0.0F, pull * 0.04F);
				poseStack.m_85841_(1.0F, 1.0F, 1.0F + pull * 0.2F);
				poseStack.m_252781_(Axis.f_252392_.m_252977_(side * 45.0F));
				return true;
			}
		};
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
	public static class BowForgeEvents {
		// Vanilla bows zoom the FOV to 0.15 for a 3-block/tick arrow; bows firing
		// at other velocities scale that zoom by velocity/3.
		private static final float VANILLA_MAX_ZOOM = 0.15F;
		/**
		 * Example: a velocity of 3 gives a zoom of 0.15, and a velocity of 4.5 gives 0.225.
		 */
		private static final float VANILLA_VELOCITY = 3.0F;
		// Item use normally throttles movement to 20%; drawing these bows undoes it.
		private static final float ITEM_USE_SLOWDOWN = 0.2F;

		@SubscribeEvent
		public static void onMovementInput(MovementInputUpdateEvent event) {
			Player player = event.getEntity();
			if (!player.m_6117_()) {
				return;
			}
			ItemStack itemstack = player.m_21211_();
			// statsOf being non-null is what marks the used stack as one of these bows.
			if (!player.m_20159_() && BowbashBowItem.statsOf(itemstack) != null) {
				Input input = event.getInput();
				// Dividing by 0.2 multiplies by 5, so an impulse already cut to 0.2 returns to
				// 1.0.
				input.f_108567_ /= ITEM_USE_SLOWDOWN;
				input.f_108566_ /= ITEM_USE_SLOWDOWN;
			}
		}

		// Tooltip extras, inserted right after the item name.
		@SubscribeEvent
		public static void gatherTooltip(RenderTooltipEvent.GatherComponents event) {
			ItemStack itemstack = event.getItemStack();
			List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
			// Inserting at index 1 needs the name line to exist, so an empty list is left alone.
			if (list.isEmpty()) {
				return;
			}
			if (itemstack.m_150930_(Items.f_42717_)) {
				// Crossbows: their folded stat lines.
				list.addAll(1, CrossbowMechanics.foldedStatTooltip(itemstack).stream()
						.map(line -> Either.<FormattedText, TooltipComponent>left(line)).toList());
			} else if (itemstack.m_150930_(Items.f_42411_)) {
				// Vanilla bows: quiver first, upgrades second, folded stats third.
				List<Component> lines = new ArrayList<>(BowbashBowItem.quiverTooltip(itemstack));
				lines.addAll(BowUpgrades.tooltip(itemstack));
				lines.addAll(BowbashBowItem.foldedStatTooltip(itemstack, BowbashBowItem.BowStats.VANILLA));
				// Index 1 places the lines directly under the item name.
				list.addAll(1, lines.stream()
						.map(line -> Either.<FormattedText, TooltipComponent>left(line)).toList());
			}
		}

		@SubscribeEvent
		public static void computeFov(ComputeFovModifierEvent event) {
			Player player = event.getPlayer();
			ItemStack itemstack = player.m_21211_();
			BowbashBowItem.BowStats bowStats = BowbashBowItem.statsOf(itemstack);
			if (player.m_6117_() && bowStats != null) {
				float drawPower = BowbashBowItem.drawPower(player, itemstack, bowStats,
						player.m_21252_());
				Item item = itemstack.m_41720_();
				if (item instanceof BowbashBowItem bow) {
					// At full draw and velocity 3, the FOV modifier is multiplied by 0.85.
					float zoomFactor = VANILLA_MAX_ZOOM * bow.getStats().getVelocity() / VANILLA_VELOCITY;
					event.setNewFovModifier(event.getNewFovModifier() * (1.0F - drawPower * zoomFactor));
				}
				// Zoom upgrades narrow the FOV further as the draw builds.
				float zoom = UpgradeEffects.zoomBonus(itemstack);
				if (zoom > 0.0F) {
					// Dividing rather than multiplying stacks on top of the bow zoom: a bonus of
					// 0.5 at full draw divides by 1.5.
					event.setNewFovModifier(event.getNewFovModifier() / (1.0F + drawPower * zoom));
				}
			}
		}
	}

	@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class BowModEvents {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			// enqueueWork runs the registration on the main thread after parallel setup.
			event.enqueueWork(() -> {
				for (RegistryObject<Item> entry : BowbashModItems.REGISTRY.getEntries()) {
					Object registered = entry.get();
					// Only BowbashBowItem entries get predicates, each bound to its own stats.
					if (registered instanceof BowbashBowItem bow) {
						registerBowProperties(bow);
					}
				}
			});
		}

		// Registered per bow: the pull predicate uses that bow's stats for the draw time.
		private static void registerBowProperties(BowbashBowItem bow) {
			// pull: draw progress
			ItemProperties.register(bow, new ResourceLocation("pull"), (itemStack, clientworld, entity, itemEntityId) -> {
				// Identity check: only the exact stack being used reports progress.
				if (entity == null || entity.m_21211_() != itemStack) {
					return 0.0F;
				}
				// Bows that draw instantly always show full draw.
				if (entity instanceof Player player && BowbashBowItem.drawsInstantly(player, itemStack)) {
					return 1.0F;
				}
				// Not clamped: 10 ticks used with a draw time of 20 gives 0.5, and overdrawing
				// goes past 1.
				return (float) (itemStack.m_41779_() - entity.m_21212_()) / UpgradeEffects.drawTime(itemStack, bow.getStats());
			});
			// pulling: whether this stack is being drawn
			ItemProperties.register(bow, new ResourceLocation("pulling"), (itemStack, clientworld, entity, itemEntityId) -> entity != null && entity.m_6117_() && entity.m_21211_() == itemStack ? 1.0F : 0.0F);
		}
	}
}
