package de.obvara.tools.event;

/**
 * Receives the events it is registered for.
 */
public interface INotificationListener {

	public void handleEvent(Event event);
}
