package de.obvara.tools.event;

import java.util.EventObject;

/**
 * An event of an {@link EventType}, sent from a source.
 */
abstract public class Event extends EventObject {

	private static final long serialVersionUID = 1L;

	protected Event(Object source) {
		super(source);
	}

	abstract public EventType getEventType();
}
