package de.obvara.security.common;

/**
 * The base of the checked exceptions of the security library.
 */
public class CommonSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommonSecurityException() {
		super();
	}

	public CommonSecurityException(String message) {
		super(message);
	}

	public CommonSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public CommonSecurityException(Throwable cause) {
		super(cause);
	}
}
