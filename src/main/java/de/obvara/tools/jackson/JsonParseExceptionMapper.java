/*
 * JAX-RS provider for Jackson JsonParseException that keeps the error object built by the
 * inherited mapper and changes only its status, which becomes 400 Bad Request.
 */
package de.obvara.tools.jackson;

import com.fasterxml.jackson.core.JsonParseException;

import de.obvara.tools.exception.ErrorObject;
import de.obvara.tools.jaxrs.exception.CommonExceptionMapper;

import javax.annotation.Priority;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(1)
public class JsonParseExceptionMapper extends CommonExceptionMapper<JsonParseException> {

	@Override
	protected ErrorObject toErrorObject(JsonParseException e) {
		ErrorObject errorObject = super.toErrorObject(e);
		// The status set here replaces whatever status the inherited mapping put on the error
		// object.
		errorObject.setStatus(Status.BAD_REQUEST.getStatusCode());
		return errorObject;
	}

}
