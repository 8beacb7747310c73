/*
 * Catch-all JAX-RS mapper that turns any exception not claimed by a more specific mapper into a
 * JSON ErrorResponse. A RemoteSigningException supplies its own status, error code and message.
 * Every other exception becomes server_error, with the status taken from a
 * WebApplicationException's response, or 500 otherwise.
 */
package de.obvara.csc.application;

import de.obvara.csc.v0.types.common.ErrorResponse;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.tools.exception.ExceptionTools;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.StatusType;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public final class CSCExceptionMapper implements ExceptionMapper<Exception> {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Response toResponse(Exception exception) {
		StatusType status;
		String code;
		String msg;
		if (exception instanceof RemoteSigningException) {
			RemoteSigningException rsigException = ((RemoteSigningException) exception);
			status = rsigException.getStatus();
			code = rsigException.getErrorCode();
			msg = rsigException.getMessage();
		} else {
			// A WebApplicationException keeps its status, such as 404, yet still gets the error
			// code server_error.
			status = (exception instanceof WebApplicationException)
					? ((WebApplicationException) exception).getResponse().getStatusInfo()
					: Response.Status.INTERNAL_SERVER_ERROR;
			code = "server_error";
			msg = ExceptionTools.getMessage(exception);
		}
		// The warn line omits the stack trace. The debug line passes the exception as a trailing
		// argument, which SLF4J prints as a stack trace.
		log.warn("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg);
		log.debug("Error response: status={}, error={}, description={}", status.getStatusCode(), code, msg, exception);
		ErrorResponse errorResponse = new ErrorResponse();
		errorResponse.setError(code);
		errorResponse.setErrorDescription(msg);
		return Response.status(status).entity(errorResponse).type("application/json").build();
	}

}
