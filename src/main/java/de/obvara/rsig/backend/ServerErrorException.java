/*
 * Represents an internal failure with the fixed error code "server_error" and HTTP 500 Internal
 * Server Error by default. The constructors that take a cause keep the underlying exception
 * reachable through getCause.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class ServerErrorException extends RemoteSigningException {

	private static final long serialVersionUID = -7077630309029771781L;

	private final static StatusType DEFAULT_STATUS = Status.INTERNAL_SERVER_ERROR;

	private final static String ERROR_CODE = "server_error";

	public ServerErrorException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public ServerErrorException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * Only the HTTP status is replaceable, and a null status fails when the base constructor reads
	 * its code.
	 */
	public ServerErrorException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public ServerErrorException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
