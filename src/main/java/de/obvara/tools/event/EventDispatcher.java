/*
 * Keeps listener lists per event type for one owner and hands each triggered event to the
 * listeners of its type. EventType defines no equals, so types match by identity.
 */
package de.obvara.tools.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of an owner per {@link EventType} and hands each triggered event to the
 * listeners of its type.
 */
public class EventDispatcher implements INotificationSupport {

	private final Object owner;

	private final Map<EventType, List<INotificationListener>> listeners = new ConcurrentHashMap<>();

	public EventDispatcher(Object owner) {
		this.owner = owner;
	}

	@Override
	public void addNotificationListener(EventType eventType, INotificationListener listener) {
		// Adding a listener twice makes it receive each event twice.
		listeners.computeIfAbsent(eventType, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public Object getOwner() {
		return owner;
	}

	@Override
	public void removeNotificationListener(EventType eventType, INotificationListener listener) {
		List<INotificationListener> list = listeners.get(eventType);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void triggerEvent(Event event) {
		List<INotificationListener> list = listeners.get(event.getEventType());
		if (list != null) {
			// Listeners run in order of registration on the caller's thread; the copy-on-write
			// list lets them add or remove listeners mid-dispatch.
			for (INotificationListener listener : list) {
				listener.handleEvent(event);
			}
		}
	}
}
