package de.obvara.rsig.backend;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.StatusType;

/**
 * Something went wrong during remote signing. This exception (and derived
 * classes) will display standarized error codes as defined for the remote
 * signing service, and the corresponding HTTP status codes.
 * 
 * 
 */
public class RemoteSigningException extends Exception {

	private static final long serialVersionUID = -7673400283225839778L;

	private final int statusCode;

	private final String errorCode;

	public RemoteSigningException(StatusType status, String errorCode, String message) {
		this(status, errorCode, message, null);
	}

	public RemoteSigningException(StatusType status, String errorCode, String message, Throwable cause) {
		super(message, cause);
		// Only the numeric code is kept, so a null status fails here with NullPointerException.
		this.statusCode = status.getStatusCode();
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public StatusType getStatus() {
		// This rebuilds a Status from the stored code. For a custom StatusType whose code Status
		// lacks, it returns null.
		return Status.fromStatusCode(statusCode);
	}

}
