/*
 * Exception type derived from CommonSecurityException whose four constructors pass message and
 * cause unchanged to the superclass, giving callers a separate type to catch.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

@SuppressWarnings("serial")
public class SignMePortalError extends CommonSecurityException {

	public SignMePortalError() {
		super();
	}

	public SignMePortalError(String message) {
		super(message);
	}

	public SignMePortalError(String message, Throwable cause) {
		super(message, cause);
	}

	public SignMePortalError(Throwable cause) {
		super(cause);
	}

}
