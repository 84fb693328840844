// Stand-in for Forge's event bus implementation: real dispatch by event type, priority and cancellation.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
	private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> action, long order) {
	}

	private final List<Listener> listeners = new ArrayList<>();
	private long registered;

	@Override
	public void register(Object target) {
		boolean statics = target instanceof Class<?>;
		Class<?> owner = statics ? (Class<?>) target : target.getClass();
		// Forge scans public methods, inherited ones included; this reads only the class's own
		// declared methods, of any access.
		for (Method method : owner.getDeclaredMethods()) {
			SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
			if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics)
				continue;
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0]))
				throw new IllegalArgumentException(method + " must take one Event");
			method.setAccessible(true);
			Object receiver = statics ? null : target;
			add(subscribe.priority(), subscribe.receiveCanceled(), parameters[0], event -> {
				try {
					method.invoke(receiver, event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
				}
			});
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
		add(priority, receiveCanceled, type, event -> listener.accept((T) event));
	}

	private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> action) {
		listeners.add(new Listener(priority, receiveCanceled, type, action, registered++));
		listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
	}

	@Override
	public boolean post(Event event) {
		List<Listener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<>(listeners);
		}
		for (Listener listener : snapshot)
			if (listener.type.isInstance(event) && (listener.receiveCanceled || !event.isCanceled()))
				listener.action.accept(event);
		return event.isCancelable() && event.isCanceled();
	}
}
