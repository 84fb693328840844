// Stand-in for Forge's FMLClientSetupEvent: only what bowbash calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
	/** Runs at once, as FMLCommonSetupEvent's does. */
	public void enqueueWork(Runnable work) {
		work.run();
	}
}
