/*
 * Signals a failure with the fixed error code "unsupported_response_type" and a default of HTTP
 * 400 Bad Request. The message and optional cause reach Exception through RemoteSigningException
 * without change.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class UnsupportedResponseTypeException extends RemoteSigningException {

	private static final long serialVersionUID = 4083012631843458491L;

	private final static StatusType DEFAULT_STATUS = Status.BAD_REQUEST;

	private final static String ERROR_CODE = "unsupported_response_type";

	public UnsupportedResponseTypeException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public UnsupportedResponseTypeException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * The base class keeps only the numeric status, so getStatus maps it back to a standard Status
	 * value.
	 */
	public UnsupportedResponseTypeException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public UnsupportedResponseTypeException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
