/*
 * Exception type derived from CommonSecurityException; all four constructors hand message and
 * cause straight to the superclass, so it only adds its own type.
 */
package de.obvara.security.signme.activity;

import de.obvara.security.common.CommonSecurityException;

@SuppressWarnings("serial")
public class SignMeGatewayError extends CommonSecurityException {

	public SignMeGatewayError() {
		super();
	}

	public SignMeGatewayError(String message) {
		super(message);
	}

	public SignMeGatewayError(String message, Throwable cause) {
		super(message, cause);
	}

	public SignMeGatewayError(Throwable cause) {
		super(cause);
	}

}
