// Stand-in for Forge's FMLCommonSetupEvent: only what bowbash calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
	/** Forge defers the work to the main thread; the stand-in host is that thread, so it runs now. */
	public void enqueueWork(Runnable work) {
		work.run();
	}
}
