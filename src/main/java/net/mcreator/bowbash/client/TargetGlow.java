package net.mcreator.bowbash.client;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.mcreator.bowbash.BowbashMod;
import net.mcreator.bowbash.Features;
import net.mcreator.bowbash.armor.Gauntlets;
import net.mcreator.bowbash.sword.SwingHits;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Glowing outline on whatever mob the player is about to hit — a gauntlet punch, the sword's
 * swing or the axe's reach. A red team colors the outline. Driven by Entity's shared glowing
 * flag.
 */
@Mod.EventBusSubscriber(modid = "bowbash", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TargetGlow {

	private static final String TEAM = "bowbash_in_reach";
	/** Entity's protected shared-flag setter, looked up once. */
	private static final Method SET_SHARED_FLAG = ObfuscationReflectionHelper.findMethod(Entity.class,
			"m_20115_", int.class, boolean.class);
	/** Entity ids given {@link #TEAM}; swept clean when they leave the targeting set. */
	private static final Set<Integer> GLOWING = new HashSet<>();
	@Nullable
	private static ClientLevel lastLevel;

	private TargetGlow() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft mc = Minecraft.m_91087_();
		// Works once per tick, at END only; with no level loaded there is nothing to mark.
		if (event.phase != TickEvent.Phase.END || mc.f_91073_ == null)
			return;
		// Ids from an earlier level mean nothing in this one, so the set is dropped without
		// resetting any entity.
		if (mc.f_91073_ != lastLevel) {
			lastLevel = mc.f_91073_;
			GLOWING.clear();
		}
		LocalPlayer player = mc.f_91074_;
		// Stays empty when there is no player or the player check fails, so every outline is
		// removed below.
		Set<Integer> targets = new HashSet<>();
		if (player != null && player.m_6084_() && !player.m_5833_())
			for (int id : targets(mc, player))
				targets.add(id);
		Scoreboard board = mc.f_91073_.m_6188_();
		PlayerTeam team = board.m_83489_(TEAM);
		// The team is made on first use in each level's scoreboard and colored red, which colors
		// the outline.
		if (team == null) {
			team = board.m_83492_(TEAM);
			team.m_83351_(ChatFormatting.RED);
		}
		// Runs before the retainAll below, so ids leaving the target set are still known here and
		// can be reset. Ids no longer in the level are skipped and just dropped.
		for (int id : GLOWING) {
			if (targets.contains(id))
				continue;
			Entity entity = mc.f_91073_.m_6815_(id);
			if (entity == null)
				continue;
			setGlowing(entity, false);
			// Only leave the team if it is still ours, so a team set by something else is kept.
			if (board.m_83500_(entity.m_6302_()) == team)
				board.m_6519_(entity.m_6302_(), team);
		}
		GLOWING.retainAll(targets);
		for (int id : targets) {
			Entity entity = mc.f_91073_.m_6815_(id);
			if (entity == null)
				continue;
			// Leave entities alone that already glow on their own.
			if (entity.m_142038_() && !GLOWING.contains(id))
				continue;
			setGlowing(entity, true);
			// Join only when not already on the team.
			if (board.m_83500_(entity.m_6302_()) != team)
				board.m_6546_(entity.m_6302_(), team);
			GLOWING.add(id);
		}
	}

	private static void setGlowing(Entity entity, boolean glowing) {
		try {
			// 6 is the glowing flag
			SET_SHARED_FLAG.invoke(entity, 6, glowing);
		} catch (ReflectiveOperationException e) {
			// Failures are logged and swallowed, so the tick carries on.
			BowbashMod.LOGGER.warn("Couldn't set the target outline", e);
		}
	}

	/**
	 * Returns entity ids and an empty array when the feature is off or the held item aims at
	 * nothing. The sword check runs first, so it wins over the gauntlet and axe checks.
	 */
	private static int[] targets(Minecraft mc, LocalPlayer player) {
		if (!Features.on(Features.Feature.TARGET_OUTLINE))
			return new int[0];
		ItemStack held = player.m_21205_();
		if (SwingHits.swingsLikeSword(held))
			return SwordSwingClient.aimedTargets(player);
		// Punching: a gauntlet in the main hand, or an empty main hand with one in the off hand.
		boolean gauntletPunch = Gauntlets.tierOf(held) != null
				|| held.m_41619_() && Gauntlets.tierOf(player.m_21206_()) != null;
		if (!gauntletPunch && !(held.m_41720_() instanceof AxeItem))
			return new int[0];
		if (gauntletPunch) {
			LivingEntity punchTarget = GauntletComboClient.punchTarget(player);
			return punchTarget == null ? new int[0] : new int[] { punchTarget.m_19879_() };
		}
		// The axe: the living entity under the crosshair, within the player's entity reach.
		HitResult hit = mc.f_91077_;
		if (hit instanceof EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity living && living.m_6084_()) {
			double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get());
			// Squared distance is compared to squared reach, with no square root. For example, a
			// reach of 3 compares against 9.
			if (living.m_20191_().m_272282_(player.m_146892_()) <= reach * reach)
				return new int[] { living.m_19879_() };
		}
		return new int[0];
	}
}
