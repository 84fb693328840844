// Stand-in for Forge's ScreenEvent: only what bowbash calls.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
	private final Screen screen;

	public ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	public static class Init extends ScreenEvent {
		private final List<GuiEventListener> listenersList;
		private final Consumer<GuiEventListener> add;

		/** listenersList is the screen's children; add puts a new widget on the screen. */
		public Init(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add) {
			super(screen);
			this.listenersList = listenersList;
			this.add = add;
		}

		public List<GuiEventListener> getListenersList() {
			return listenersList;
		}

		public void addListener(GuiEventListener listener) {
			add.accept(listener);
		}

		public static class Post extends Init {
			public Post(Screen screen, List<GuiEventListener> listenersList, Consumer<GuiEventListener> add) {
				super(screen, listenersList, add);
			}
		}
	}
}
