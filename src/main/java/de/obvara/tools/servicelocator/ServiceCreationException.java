package de.obvara.tools.servicelocator;

/**
 * A service could not be created.
 */
public class ServiceCreationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
