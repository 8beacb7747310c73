/*
 * Carries the fixed error code "unauthorized_client" and HTTP 401 Unauthorized unless another
 * status is given. Like its siblings, it only fixes the code and forwards everything else to
 * RemoteSigningException.
 */
package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

public class UnauthorizedClientException extends RemoteSigningException {

	private static final long serialVersionUID = 2773587428357795779L;

	private final static StatusType DEFAULT_STATUS = Status.UNAUTHORIZED;

	private final static String ERROR_CODE = "unauthorized_client";

	public UnauthorizedClientException(final String message) {
		super(DEFAULT_STATUS, ERROR_CODE, message);
	}

	public UnauthorizedClientException(final String message, final Throwable cause) {
		super(DEFAULT_STATUS, ERROR_CODE, message, cause);
	}

	/**
	 * The status must be non-null, because the base constructor calls getStatusCode on it right
	 * away.
	 */
	public UnauthorizedClientException(final StatusType status, final String message) {
		super(status, ERROR_CODE, message);
	}

	public UnauthorizedClientException(final StatusType status, final String message, final Throwable cause) {
		super(status, ERROR_CODE, message, cause);
	}

}
