/*
 * Maps Jackson's JsonParseException, thrown for syntactically malformed JSON in a request body, to
 * a 400 JSON ErrorResponse with error invalid_request. It is a sibling of JsonMappingException
 * rather than a subclass, so the JsonMappingException mapper does not catch it.
 */
package de.obvara.csc.application;

import com.fasterxml.jackson.core.JsonParseException;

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
public final class JsonParseExceptionMapper implements ExceptionMapper<JsonParseException> {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Response toResponse(JsonParseException exception) {
		StatusType status = Response.Status.BAD_REQUEST;
		String code = "invalid_request";
		String msg = ExceptionTools.getMessage(exception);
		log.warn("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg);
		log.debug("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg, exception);
		ErrorResponse errorResponse = new ErrorResponse();
		errorResponse.setError(code);
		errorResponse.setErrorDescription(msg);
		// The content type is forced to application/json, matching the other mappers.
		return Response.status(status).entity(errorResponse).type("application/json").build();
	}

}
