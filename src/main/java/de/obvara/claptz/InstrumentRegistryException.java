/*
 * Checked exception raised when extensions cannot be installed, carrying the underlying failure as
 * cause.
 */
package de.obvara.claptz;

/**
 * Extensions could not be installed.
 */
public class InstrumentRegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstrumentRegistryException(String message, Throwable cause) {
		super(message, cause);
	}
}
