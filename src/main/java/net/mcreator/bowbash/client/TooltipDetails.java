package net.mcreator.bowbash.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Hint line for hidden details + the gate for the expanded stat lines. */
public class TooltipDetails {
	/** Whether to show the extended details to the local player. Safe to call server-side. */
	public static boolean expanded() {
		// Off the client this returns true without touching Keys, so the class holding the Screen
		// calls is never loaded there.
		return !FMLEnvironment.dist.isClient() || Keys.held();
	}

	public static Component hint() {
		return Component.m_237115_("tooltip.bowbash.hold_for_details").m_130940_(ChatFormatting.DARK_GRAY);
	}

	/** Only ever loaded client-side, so the Screen reference can't reach dedicated servers. */
	private static class Keys {
		static boolean held() {
			return Screen.m_96638_() || Screen.m_96637_();
		}
	}
}
