/*
 * Unchecked exception for a component that failed to initialize, built from a message, a cause, or
 * both.
 */
package de.obvara.tools.exception;

/**
 * A component could not be initialized.
 */
public class InitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}

	public InitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public InitializationException(Throwable cause) {
		super(cause);
	}
}
