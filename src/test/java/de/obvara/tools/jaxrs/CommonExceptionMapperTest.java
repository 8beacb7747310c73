/*
 * Checks how the exception mappers turn exceptions into responses whose entity is a ResponseError
 * carrying a DtoError code and message. A plain exception maps to 500 with its simple class name
 * as the code. A JAX-RS exception keeps the status it carries, and a JSON parse error maps to 400.
 */
package de.obvara.tools.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obvara.tools.jackson.JsonParseExceptionMapper;
import de.obvara.tools.jaxrs.exception.CommonExceptionMapper;
import de.obvara.tools.jaxrs.exception.DtoError;
import de.obvara.tools.jaxrs.exception.ResponseError;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.JsonParseException;

class CommonExceptionMapperTest {

	/**
	 * The empty anonymous subclass only supplies the type argument Throwable; the mapper's own
	 * behaviour is used as it is.
	 */
	private static final CommonExceptionMapper<Throwable> MAPPER = new CommonExceptionMapper<Throwable>() {
	};

	/**
	 * The cast fails if a mapper returns an entity that is not a ResponseError.
	 */
	private static DtoError error(Response response) {
		return ((ResponseError) response.getEntity()).getError();
	}

	@Test
	void exceptionsBecomeErrorResponsesWithTheirStatus() {
		Response response = MAPPER.toResponse(new IllegalStateException("broken"));
		assertEquals(500, response.getStatus());
		assertEquals("IllegalStateException", error(response).getCode());
		assertEquals("broken", error(response).getMessage());

		Response notFound = MAPPER.toResponse(new NotFoundException("no such thing"));
		assertEquals(404, notFound.getStatus());
		assertEquals("no such thing", error(notFound).getMessage());

		assertEquals(400, new JsonParseExceptionMapper().toResponse(new JsonParseException(null, "bad")).getStatus());
	}
}
