/*
 * Checks that getRequestRoot builds scheme, host and port from the Host header and switches to the
 * x-forwarded headers once they are present.
 */
package de.obvara.tools.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class JaxrsToolsTest {

	@Test
	void requestRootFollowsTheForwardedHeaders() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/v0/info");
		request.addHeader("Host", "localhost:8080");
		assertEquals("http://localhost:8080", JaxrsTools.getRequestRoot(request));

		// Only the first forwarded host is used; the later proxy entry is ignored.
		request.addHeader("x-forwarded-host", "public.example:8443, proxy.local");
		request.addHeader("x-forwarded-proto", "https");
		assertEquals("https://public.example:8443", JaxrsTools.getRequestRoot(request));

		// The forwarded port replaces the port from the forwarded host, and 443 with https is left
		// out as the default.
		request.addHeader("x-forwarded-port", "443");
		assertEquals("https://public.example", JaxrsTools.getRequestRoot(request));
	}
}
