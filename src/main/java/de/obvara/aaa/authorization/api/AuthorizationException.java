/*
 * Checked exception carrying only a message, thrown when access is refused.
 */
package de.obvara.aaa.authorization.api;

/**
 * Access was refused.
 */
public class AuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(String message) {
		super(message);
	}
}
