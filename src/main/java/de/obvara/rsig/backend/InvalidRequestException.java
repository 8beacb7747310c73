/*
 * Uses the fixed error code "invalid_request" and defaults to HTTP 400 Bad Request. The
 * status-taking constructors let a caller report another HTTP status under the same code, and the
 * message and cause pass straight to the base exception.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class InvalidRequestException extends RemoteSigningException {

	private static final long serialVersionUID = 6896608549659096359L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "invalid_request";

	public InvalidRequestException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public InvalidRequestException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * The given status must be non-null, because the base constructor reads its code immediately.
	 */
	public InvalidRequestException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public InvalidRequestException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
