/*
 * Adds the seven longswords to one vanilla creative tab when the game builds tab contents, and
 * provides a deferred register for creative tabs under the bowbash namespace.
 */
package net.mcreator.bowbash.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class BowbashModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "bowbash");

	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Keys are compared by identity, which works because resource keys are interned; every
		// other tab is left untouched.
		if (tabData.getTabKey() == CreativeModeTabs.f_256797_) {
			// Items appear in the tab in the order they are added here, wooden through netherite.
			tabData.m_246326_(BowbashModItems.WOODEN_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.STONE_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.COPPER_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.IRON_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.GOLD_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.DIAMOND_LONGSWORD.get());
			tabData.m_246326_(BowbashModItems.NETHERITE_LONGSWORD.get());
		}
	}
}
