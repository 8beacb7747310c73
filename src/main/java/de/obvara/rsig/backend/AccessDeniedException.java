/*
 * Signals a remote-signing failure with the fixed error code "access_denied" and, unless a caller
 * picks another, HTTP 401 Unauthorized. Every constructor forwards to RemoteSigningException,
 * which keeps only the numeric status and the code.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class AccessDeniedException extends RemoteSigningException {

	private static final long serialVersionUID = 615082848161051506L;

	private final static StatusType DEFAULT_STATUS = Status.UNAUTHORIZED;

	private final static String ERROR_CODE = "access_denied";

	public AccessDeniedException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public AccessDeniedException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * The status must not be null, since the base constructor calls getStatusCode on it.
	 */
	public AccessDeniedException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public AccessDeniedException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
