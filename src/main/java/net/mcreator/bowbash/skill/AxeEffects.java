package net.mcreator.bowbash.skill;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The axe upgrade effects, hooked on {@code LivingHurtEvent}, {@code CriticalHitEvent}, {@code PlayerEvent.BreakSpeed}
 * and {@code BlockEvent.BreakEvent}:
 * <ul>
 * <li>HONED_EDGE — the player's own melee hits deal more.</li>
 * <li>HEADSMAN — critical hits deal more.</li>
 * <li>LUMBERJACK — faster breaking of axe-mineable blocks.</li>
 * <li>TIMBER — break one log, the connected logs above go with it. Sneak to break only the one block.</li>
 * <li>WOODPILE — each broken log may drop a spare log.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public final class AxeEffects {
	private AxeEffects() {
	}

	// --- the dials --------------------------------------------------------------------------------

	private static final float HONED_EDGE = 0.05f; // per level, melee damage
	/**
	 * The crit bonus checks has(), not count(), so extra levels add nothing.
	 */
	private static final float HEADSMAN = 0.20f; // crit damage, flat x1.2
	private static final float LUMBERJACK = 0.15f; // per level, break speed on axe-mineable blocks
	// Per level, chance of a spare log per broken log.
	private static final float WOODPILE = 0.15f;

	private static final int TIMBER_MAX = 64; // most logs one fell takes

	/** Set while felling so the break handler doesn't fell again from inside a fell. */
	private static boolean felling;

	/** An axe item on the axe skill tree. */
	static boolean isAxe(ItemStack stack) {
		return stack.getItem() instanceof AxeItem && SkillTree.kindOf(stack) == SkillTree.Kind.AXE;
	}

	// --- the fight --------------------------------------------------------------------------------

	/** Honed edge: the player's own melee hit with the axe, amplified. */
	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		if (event.getSource().getEntity() instanceof Player player && event.getSource().getDirectEntity() == player
				&& event.getSource().is(DamageTypes.PLAYER_ATTACK)) {
			ItemStack held = player.getMainHandItem();
			if (isAxe(held))
				event.setAmount(event.getAmount() * (1 + HONED_EDGE * Skills.count(held, SkillTree.Upgrade.HONED_EDGE)));
		}
	}

	@SubscribeEvent
	public static void onCrit(CriticalHitEvent event) {
		ItemStack held = event.getEntity().getMainHandItem();
		if (isAxe(held) && Skills.has(held, SkillTree.Upgrade.HEADSMAN)
				&& (event.isVanillaCritical() || event.getResult() == Event.Result.ALLOW)) {
			event.setDamageModifier(event.getDamageModifier() * (1 + HEADSMAN));
		}
	}

	// --- the woods --------------------------------------------------------------------------------

	/** Lumberjack: faster breaking of axe-mineable blocks. */
	@SubscribeEvent
	public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		ItemStack held = event.getEntity().getMainHandItem();
		if (isAxe(held) && event.getState().is(BlockTags.MINEABLE_WITH_AXE)) {
			// Three Lumberjack levels give x1.45 break speed.
			event.setNewSpeed(event.getNewSpeed() * (1 + LUMBERJACK * Skills.count(held, SkillTree.Upgrade.LUMBERJACK)));
		}
	}

	/**
	 * Woodpile on the broken log, then Timber on the connected logs.
	 */
	@SubscribeEvent
	public static void onBreak(BlockEvent.BreakEvent event) {
		// The felling check keeps a break raised from inside the loop below from starting a second
		// fell.
		if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level) || felling)
			return;

		ItemStack held = player.getMainHandItem();
		BlockState broken = event.getState();
		if (!isAxe(held) || !broken.is(BlockTags.LOGS))
			return;

		// The normal break removes the broken block itself, not the loop, so its Woodpile roll
		// happens here.
		woodpile(level, event.getPos(), broken, held, player);

		// Sneaking breaks only the one block.
		if (!Skills.has(held, SkillTree.Upgrade.TIMBER) || player.isShiftKeyDown())
			return;

		// The flag is cleared in finally, so an exception while felling cannot leave Timber
		// switched off.
		felling = true;
		try {
			for (BlockPos pos : connectedLogs(level, event.getPos())) {
				// held is the live main-hand stack. Once hurtAndBreak uses up the last durability
				// the stack turns empty and the fell stops early.
				if (held.isEmpty() || !isAxe(held))
					break; // the axe broke mid-fell
				BlockState log = level.getBlockState(pos);
				woodpile(level, pos, log, held, player);
				// Each felled log drops unless in creative, and costs one durability.
				level.destroyBlock(pos, !player.getAbilities().instabuild, player);
				held.hurtAndBreak(1, player, p -> p.broadcastBreakEvent(EquipmentSlot.MAINHAND));
			}
		} finally {
			felling = false;
		}
	}

	/** Breadth-first search for logs touching {@code start}, at or above its height, up to {@link #TIMBER_MAX}. */
	private static List<BlockPos> connectedLogs(ServerLevel level, BlockPos start) {
		List<BlockPos> pile = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		// start is marked seen but never put in the pile, since the player's own break removes it.
		queue.add(start);
		seen.add(start);

		// The limit is checked per dequeued log, but one log can add up to 17 neighbours. The pile
		// can overshoot and is trimmed on return.
		while (!queue.isEmpty() && pile.size() < TIMBER_MAX) {
			BlockPos at = queue.poll();
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = 0; dy <= 1; dy++) // same level and one up only
					for (int dz = -1; dz <= 1; dz++) {
						BlockPos next = at.offset(dx, dy, dz);
						// Positions below the start are never entered, so a fell never reaches
						// downward. seen.add fails for any position already tested, log or not, so
						// each is checked once.
						if (next.getY() < start.getY() || !seen.add(next))
							continue;
						if (level.getBlockState(next).is(BlockTags.LOGS)) {
							pile.add(next);
							queue.add(next);
						}
					}
		}

		return pile.size() > TIMBER_MAX ? pile.subList(0, TIMBER_MAX) : pile;
	}

	/**
	 * Chance to drop one spare log of the broken block's type; never in creative.
	 */
	private static void woodpile(ServerLevel level, BlockPos pos, BlockState log, ItemStack tool, Player player) {
		int levels = Skills.count(tool, SkillTree.Upgrade.WOODPILE);
		// The chance grows linearly: two levels give 0.30, and seven or more give 1.05, so the
		// roll always succeeds.
		if (levels > 0 && !player.getAbilities().instabuild && level.random.nextFloat() < WOODPILE * levels) {
			Block.popResource(level, pos, new ItemStack(log.getBlock().asItem()));
		}
	}
}
