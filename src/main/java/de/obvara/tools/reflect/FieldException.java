package de.obvara.tools.reflect;

/**
 * A field or property could not be accessed.
 */
public class FieldException extends Exception {

	private static final long serialVersionUID = 1L;

	public FieldException(String message, Throwable cause) {
		super(message, cause);
	}
}
