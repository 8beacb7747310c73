/*
 * Raised with the fixed error code "invalid_otp" and, by default, HTTP 400 Bad Request. The
 * constructors that take a cause keep the underlying exception reachable through getCause.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class InvalidOtpException extends RemoteSigningException {

	private static final long serialVersionUID = 4666504688799942726L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "invalid_otp";

	public InvalidOtpException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public InvalidOtpException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Example: new InvalidOtpException(Status.FORBIDDEN, msg) reports 403, and the code is still
	 * "invalid_otp".
	 */
	public InvalidOtpException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public InvalidOtpException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
