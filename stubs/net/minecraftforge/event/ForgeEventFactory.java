// Stand-in for Forge's ForgeEventFactory: only what bowbash calls.
package net.minecraftforge.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.ArrowNockEvent;

public class ForgeEventFactory {
	/** Returns the (possibly changed) charge, or -1 when a listener cancelled the shot. */
	public static int onArrowLoose(ItemStack stack, Level level, Player player, int charge, boolean hasAmmo) {
		ArrowLooseEvent event = new ArrowLooseEvent(player, stack, charge, hasAmmo);
		if (MinecraftForge.EVENT_BUS.post(event))
			return -1;
		return event.getCharge();
	}

	/** Returns a listener's decision, a fail when cancelled, or null to let the bow decide. */
	public static InteractionResultHolder<ItemStack> onArrowNock(ItemStack item, Level level, Player player, InteractionHand hand, boolean hasAmmo) {
		ArrowNockEvent event = new ArrowNockEvent(player, item, hasAmmo);
		if (MinecraftForge.EVENT_BUS.post(event))
			return InteractionResultHolder.m_19100_(item);
		return event.getAction();
	}
}
