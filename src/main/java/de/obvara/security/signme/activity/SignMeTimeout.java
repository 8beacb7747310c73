/*
 * Checked security exception raised when polled signature items report an error or timeout state;
 * its four constructors pass the message and cause to the superclass.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

/**
 * Represents a timeout in signme signature request processing
 */
public class SignMeTimeout extends CommonSecurityException {

	public SignMeTimeout() {
		super();
	}

	public SignMeTimeout(String message) {
		super(message);
	}

	public SignMeTimeout(String message, Throwable cause) {
		super(message, cause);
	}

	public SignMeTimeout(Throwable cause) {
		super(cause);
	}

}
