package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A validation state; valid until findings lower it.
 */
public class VSObject implements IVSObject {

	private int state = STATE_VALID;

	private final List<String> messages = new ArrayList<>();

	@Override
	public List<String> getMessages() {
		return messages;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * Raises (or, when negative, lowers) the state by <code>delta</code>, within the STATE_ range.
	 */
	public void increaseState(int delta) {
		state = Math.max(STATE_INVALID, Math.min(STATE_VALID, state + delta));
	}

	public void invalidate(String message) {
		state = STATE_INVALID;
		messages.add(message);
	}

	/**
	 * Lowers the state to at most <code>maxState</code>.
	 */
	public void limitState(int maxState) {
		state = Math.min(state, maxState);
	}

	/**
	 * Adds a finding that leaves the state as it is.
	 */
	public void warn(String message) {
		messages.add(message);
	}
}
