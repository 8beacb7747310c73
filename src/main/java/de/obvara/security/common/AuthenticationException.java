/*
 * Checked security exception for an authentication that failed or was refused, carrying a message
 * and optionally a cause.
 */
package de.obvara.security.common;

/**
 * An authentication failed or was refused.
 */
public class AuthenticationException extends CommonSecurityException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
