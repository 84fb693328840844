package net.mcreator.bowbash.fletching;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.GrindstoneEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The grindstone strips upgrades back off a single bow and returns experience for them.
 * A bow with any non-curse enchantment is left to the vanilla grindstone behaviour.
 */
@Mod.EventBusSubscriber(modid = "bowbash")
public class GrindstoneUpgrades {
	public static final int XP_PER_UPGRADE = 10;
	public static final int XP_PER_NETHER_STAR = 90;

	@SubscribeEvent
	public static void onPlaceItem(GrindstoneEvent.OnPlaceItem event) {
		ItemStack top = event.getTopItem();
		ItemStack bottom = event.getBottomItem();
		// Only a single filled slot counts. With both slots filled, the empty stack fails the
		// isBow check.
		ItemStack bow = bottom.m_41619_() ? top : top.m_41619_() ? bottom : ItemStack.f_41583_;
		Map<Upgrade, Integer> upgrades = BowUpgrades.counts(bow);
		// A bow with any non-curse enchantment keeps the vanilla grindstone result.
		if (!FletchingTableLogic.isBow(bow) || upgrades.isEmpty() || hasRemovableEnchantments(bow))
			return;
		int xp = 0;
		for (Map.Entry<Upgrade, Integer> e : upgrades.entrySet())
			xp += e.getValue() * (e.getKey() == Upgrade.HEALTH_DAMAGE ? XP_PER_NETHER_STAR : XP_PER_UPGRADE);
		// Works on a copy, so the input bow is not modified.
		ItemStack output = bow.m_41777_();
		// Clears only the upgrade counts. An installed quiver stays on the output.
		BowUpgrades.setCounts(output, new HashMap<>());
		// Keep a fully worn bow at one point of durability.
		if (output.m_41763_() && output.m_41773_() >= output.m_41776_())
			output.m_41721_(output.m_41776_() - 1);
		event.setOutput(output);
		event.setXp(xp);
	}

	/** Any enchantment the grindstone removes the normal way takes priority over upgrade removal. */
	private static boolean hasRemovableEnchantments(ItemStack stack) {
		for (Enchantment enchantment : EnchantmentHelper.m_44831_(stack).keySet())
			if (!enchantment.m_6589_())
				return true;
		return false;
	}
}
