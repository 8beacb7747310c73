package de.obvara.tools.event.wrapper;

import java.util.EventObject;

/**
 * An event that asks its receivers for a decision, e.g. the condition of a script.
 */
public class RequestEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public RequestEvent(Object source) {
		super(source);
	}
}
