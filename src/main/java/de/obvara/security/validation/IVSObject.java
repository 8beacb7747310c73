package de.obvara.security.validation;

import java.util.List;

/**
 * The validation state of an object and the findings that led to it.
 */
public interface IVSObject {

	public static final int STATE_INVALID = -1;

	public static final int STATE_UNDETERMINED = 0;

	public static final int STATE_VALID = 1;

	public List<String> getMessages();

	/**
	 * One of the STATE_ constants.
	 */
	public int getState();
}
