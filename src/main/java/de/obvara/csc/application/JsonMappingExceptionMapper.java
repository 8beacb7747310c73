/*
 * Maps Jackson's JsonMappingException, raised when well-formed JSON does not fit the target type,
 * to a 400 JSON ErrorResponse with error invalid_request and the full ExceptionTools message. Its
 * narrower type makes JAX-RS prefer it over the catch-all Exception mapper.
 */
package de.obvara.csc.application;

import com.fasterxml.jackson.databind.JsonMappingException;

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
public final class JsonMappingExceptionMapper implements ExceptionMapper<JsonMappingException> {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Response toResponse(JsonMappingException exception) {
		StatusType status = Response.Status.BAD_REQUEST;
		String code = "invalid_request";
		String msg = ExceptionTools.getMessage(exception);
		log.warn("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg);
		// Debug repeat of the warn line, with the exception appended so SLF4J logs its stack
		// trace.
		log.debug("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg, exception);
		ErrorResponse errorResponse = new ErrorResponse();
		errorResponse.setError(code);
		errorResponse.setErrorDescription(msg);
		return Response.status(status).entity(errorResponse).type("application/json").build();
	}

}
