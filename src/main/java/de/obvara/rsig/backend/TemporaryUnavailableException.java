/*
 * Uses the fixed error code "temporary_unavailable" with HTTP 503 Service Unavailable by default.
 * The not-implemented exception uses the same default status, so the error code is what separates
 * the two.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class TemporaryUnavailableException extends RemoteSigningException {

	private static final long serialVersionUID = 864578429528009132L;

	private final static StatusType DEFAULT_STATUS = Status.SERVICE_UNAVAILABLE;

	private final static String ERROR_CODE = "temporary_unavailable";

	public TemporaryUnavailableException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public TemporaryUnavailableException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Example: passing Status.BAD_GATEWAY gives getStatusCode() 502, while getErrorCode() stays
	 * "temporary_unavailable".
	 */
	public TemporaryUnavailableException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public TemporaryUnavailableException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
