/*
 * Stand-in for the sign-me service client SDK (not served by any registry): a data class of its
 * generated API, with the members the project calls.
 */
package de.bdr.signme.api.v2.gen;

/**
 * A fault answered by the sign-me service.
 */
@SuppressWarnings("serial")
public class SignMeException extends Exception {

	private final ErrorInfo faultInfo;

	public SignMeException(String message) {
		this(message, null);
	}

	public SignMeException(String message, ErrorInfo faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public ErrorInfo getFaultInfo() {
		return faultInfo;
	}
}
