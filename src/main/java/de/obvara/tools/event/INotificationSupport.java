package de.obvara.tools.event;

/**
 * An object that sends events to listeners registered per {@link EventType}.
 */
public interface INotificationSupport {

	public void addNotificationListener(EventType eventType, INotificationListener listener);

	public void removeNotificationListener(EventType eventType, INotificationListener listener);
}
