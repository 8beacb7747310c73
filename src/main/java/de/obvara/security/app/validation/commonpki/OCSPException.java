/*
 * Checked exception for a failed OCSP request, built from either a message or a cause.
 */
package de.obvara.security.app.validation.commonpki;

/**
 * An OCSP request failed.
 */
public class OCSPException extends Exception {

	private static final long serialVersionUID = 1L;

	public OCSPException(String message) {
		super(message);
	}

	public OCSPException(Throwable cause) {
		super(cause);
	}
}
