/*
 * Sets the error code "invalid_scope" on every instance, with HTTP 400 Bad Request as its default
 * status. Because the code is a constant, callers can vary only the status, the message and the
 * cause.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class InvalidScopeException extends RemoteSigningException {

	private static final long serialVersionUID = -6982289263973668562L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "invalid_scope";

	public InvalidScopeException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public InvalidScopeException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Example: passing Status.FORBIDDEN yields getStatusCode() 403 and getErrorCode()
	 * "invalid_scope".
	 */
	public InvalidScopeException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public InvalidScopeException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
