/*
 * Error codes, each carrying the HTTP status code that getStatusCode returns.
 */
package de.obvara.csc.v1.types.common;

public enum EError {
	/**
	 * Codes share statuses, so a status alone doesn't identify the error: invalid_pin and
	 * invalid_otp both give 400.
	 */
	invalid_request(400), invalid_otp(400), invalid_pin(400),
	unauthorized_client(401), access_denied(401), unsupported_response_type(400), invalid_scope(400),
	server_error(500), temporarily_unavailable(503),
	expired_token(401), invalid_token(401),
	not_implemented(503),
	not_found(404);

	private final int statusCode;

	EError(int status) {
		statusCode = status;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
