/*
 * Pairs the fixed error code "not_found" with HTTP 404 Not Found by default. Each constructor
 * hands the status, code, message and optional cause to RemoteSigningException.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

/**
 * An exception to indicate that a requested item could not be found.
 * 
 *
 */
public class NotFoundException extends RemoteSigningException {

	private static final long serialVersionUID = 4543975420754284237L;

	private final static StatusType DEFAULT_STATUS = Status.NOT_FOUND;

	private final static String ERROR_CODE = "not_found";

	public NotFoundException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public NotFoundException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * A caller-supplied status replaces 404 but keeps the "not_found" code, and a null status
	 * throws in the base constructor.
	 */
	public NotFoundException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public NotFoundException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
