/*
 * Maps IllegalArgumentException to a 400 JSON ErrorResponse with error invalid_request. JAX-RS
 * picks the mapper whose type is nearest the thrown class, so these exceptions reach this mapper
 * instead of the catch-all Exception mapper.
 */
package de.obvara.csc.application;

import de.obvara.csc.v0.types.common.ErrorResponse;
import de.obvara.tools.exception.ExceptionTools;

import javax.annotation.Priority;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.StatusType;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Priority(1)
public final class IllegalArgumentExceptionMapper implements ExceptionMapper<IllegalArgumentException> {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Response toResponse(IllegalArgumentException exception) {
		StatusType status = Response.Status.BAD_REQUEST;
		String code = "invalid_request";
		// Unlike the JSON mappers, the description comes from ExceptionTools.getMessageShort
		// rather than getMessage.
		String msg = ExceptionTools.getMessageShort(exception);
		log.warn("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg);
		// Same values again at debug level, with the exception appended so its stack trace is
		// logged.
		log.debug("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg, exception);
		ErrorResponse errorResponse = new ErrorResponse();
		errorResponse.setError(code);
		errorResponse.setErrorDescription(msg);
		return Response.status(status).entity(errorResponse).type("application/json").build();
	}

}
