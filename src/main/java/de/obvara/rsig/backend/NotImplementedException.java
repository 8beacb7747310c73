/*
 * Uses the fixed error code "not_implemented" and defaults to HTTP 503 Service Unavailable.
 * Callers reading getStatusCode see 503 unless a constructor that takes a status is used.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class NotImplementedException extends RemoteSigningException {

	private static final long serialVersionUID = 4543975420754284237L;

	private final static StatusType DEFAULT_STATUS = Status.SERVICE_UNAVAILABLE;

	private final static String ERROR_CODE = "not_implemented";

	public NotImplementedException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public NotImplementedException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * The status overrides only the HTTP number; getErrorCode still returns "not_implemented".
	 */
	public NotImplementedException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public NotImplementedException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
