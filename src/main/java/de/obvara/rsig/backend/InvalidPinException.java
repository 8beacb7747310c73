/*
 * Carries the fixed error code "invalid_pin" with HTTP 400 Bad Request unless a status is
 * supplied. All four constructors delegate to RemoteSigningException and pass the message and
 * cause through.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class InvalidPinException extends RemoteSigningException {

	private static final long serialVersionUID = -4843204305345186404L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "invalid_pin";

	public InvalidPinException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public InvalidPinException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Only the status's numeric code survives, so getStatus rebuilds it from the standard Status
	 * values.
	 */
	public InvalidPinException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public InvalidPinException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
