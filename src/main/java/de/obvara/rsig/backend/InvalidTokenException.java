/*
 * Tags the failure with the error code "invalid_token" and HTTP 401 Unauthorized by default. The
 * access-denied and expired-token exceptions use the same default status, so their error codes are
 * what distinguish them.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class InvalidTokenException extends RemoteSigningException {

	private static final long serialVersionUID = 4560025162620074040L;

	private final static StatusType DEFAULT_STATUS = Status.UNAUTHORIZED;

	private final static String ERROR_CODE = "invalid_token";

	public InvalidTokenException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public InvalidTokenException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Passing a status changes only the number stored by the base class, never the error code.
	 */
	public InvalidTokenException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public InvalidTokenException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
