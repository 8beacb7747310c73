package de.obvara.tools.event;

/**
 * The type of an {@link Event}; listeners register for a type. Equal only to itself.
 */
public class EventType {

	private final String name;

	public EventType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
