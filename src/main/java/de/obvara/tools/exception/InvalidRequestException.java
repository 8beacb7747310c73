package de.obvara.tools.exception;

/**
 * A request that is not valid in the current state.
 */
public class InvalidRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidRequestException() {
		super();
	}
}
