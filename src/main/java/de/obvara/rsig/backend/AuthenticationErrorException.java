/*
 * Reports a failed authentication step with the fixed error code "authentication_error". Without
 * an explicit status it maps to HTTP 400 Bad Request, and the message and optional cause go to
 * Exception unchanged.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class AuthenticationErrorException extends RemoteSigningException {

	private static final long serialVersionUID = 218765860971930234L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "authentication_error";

	public AuthenticationErrorException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public AuthenticationErrorException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Overrides only the HTTP status; the error code stays "authentication_error" whatever status
	 * is given.
	 */
	public AuthenticationErrorException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public AuthenticationErrorException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
