/*
 * HTTP status names paired with their numeric codes, which getStatusCode returns, e.g. Found gives
 * 302.
 */
package de.obvara.csc.v1.types.common;

public enum EHttpStatus {
	OK(200),

	Found(302),

	BadRequest(400), Unauthorized(401), TooManyRequests(429), InternalServerError(500), NotImplemented(501),
	ServiceUnavailable(503);

	private final int statusCode;

	EHttpStatus(int status) {
		statusCode = status;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
