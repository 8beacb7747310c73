/*
 * Exception type derived from CommonSecurityException; its four constructors only pass message and
 * cause on, adding just a distinct type to catch.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

@SuppressWarnings("serial")
public class SignMeApiError extends CommonSecurityException {

	public SignMeApiError() {
		super();
	}

	public SignMeApiError(String message) {
		super(message);
	}

	public SignMeApiError(String message, Throwable cause) {
		super(message, cause);
	}

	public SignMeApiError(Throwable cause) {
		super(cause);
	}

}
