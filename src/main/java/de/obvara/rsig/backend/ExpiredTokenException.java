/*
 * Marks a failure with the fixed error code "expired_token" and a default of HTTP 401
 * Unauthorized. Passing a status replaces only the number the base class stores, which is read
 * back through getStatusCode or getStatus.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class ExpiredTokenException extends RemoteSigningException {

	private static final long serialVersionUID = 2730532385068539329L;

	private final static StatusType DEFAULT_STATUS = Status.UNAUTHORIZED;

	private final static String ERROR_CODE = "expired_token";

	public ExpiredTokenException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public ExpiredTokenException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * A null status fails in the base constructor, which dereferences it.
	 */
	public ExpiredTokenException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public ExpiredTokenException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
