/*
 * Runs CorsFilter against mocked request and response contexts and inspects the CORS headers it
 * adds. Every request claims the same foreign origin, and the response headers are a real map, so
 * the filter's writes can be read back. Three setups are compared: any origin allowed, one named
 * origin, and the default constructor.
 */
package de.obvara.tools.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.obvara.tools.jaxrs.filter.CorsFilter;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.junit.jupiter.api.Test;

class CorsFilterTest {

	/**
	 * Only the origin header and the header map are stubbed; any other call on the mocks returns
	 * Mockito's defaults, such as null.
	 */
	private MultivaluedMap<String, Object> filter(CorsFilter filter) throws Exception {
		ContainerRequestContext request = mock(ContainerRequestContext.class);
		when(request.getHeaderString("origin")).thenReturn("https://other.example");
		ContainerResponseContext response = mock(ContainerResponseContext.class);
		MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
		when(response.getHeaders()).thenReturn(headers);
		filter.filter(request, response);
		return headers;
	}

	@Test
	void crossOriginRequestsGetTheAllowHeaders() throws Exception {
		// With true, the filter echoes the request's origin and adds no credentials header.
		MultivaluedMap<String, Object> global = filter(new CorsFilter(true));
		assertEquals("https://other.example", global.getFirst("Access-Control-Allow-Origin"));
		assertNull(global.getFirst("Access-Control-Allow-Credentials"));

		// A named origin is sent as configured instead of the request's origin, and credentials
		// are allowed.
		MultivaluedMap<String, Object> named = filter(new CorsFilter("https://app.example"));
		assertEquals("https://app.example", named.getFirst("Access-Control-Allow-Origin"));
		assertEquals("true", named.getFirst("Access-Control-Allow-Credentials"));

		// The default filter adds no header at all.
		assertTrue(filter(new CorsFilter()).isEmpty());
	}
}
