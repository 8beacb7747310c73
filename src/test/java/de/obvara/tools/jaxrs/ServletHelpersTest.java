/*
 * Covers two servlet helpers. CallContextFilter puts the caller into the SLF4J MDC while the chain
 * runs. HttpServletRequestWithForm answers parameter lookups from a supplied form map.
 */
package de.obvara.tools.jaxrs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obvara.tools.servlet.filter.CallContextFilter;

import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.ws.rs.core.MultivaluedHashMap;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ServletHelpersTest {

	@Test
	void callContextIsInTheLogContextDuringTheRequest() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("x-forwarded-for", "203.0.113.7");
		// The servlet copies the MDC values into this array while the filter is active, because
		// the filter has removed them by the time it returns.
		String[] seen = new String[2];
		new CallContextFilter().doFilter(request, new MockHttpServletResponse(),
				new MockFilterChain(new HttpServlet() {
					private static final long serialVersionUID = 1L;

					@Override
					public void service(ServletRequest req, ServletResponse res) {
						// Without an authenticated user, "user" holds a placeholder name; "client"
						// comes from x-forwarded-for.
						seen[0] = MDC.get("user");
						seen[1] = MDC.get("client");
					}
				}));
		assertArrayEquals(new String[] { "<anonymous>", "203.0.113.7" }, seen);
		// Once the chain returns, the filter has removed the entries again.
		assertNull(MDC.get("client"));
	}

	@Test
	void formParametersHideTheQuery() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("grant_type", "from-query");
		request.addParameter("scope", "service");
		// By default only the form map is consulted, so the query's value is hidden and a
		// query-only parameter such as scope is not found.
		HttpServletRequestWithForm form = new HttpServletRequestWithForm(request,
				new MultivaluedHashMap<>(Map.of("grant_type", "authorization_code")));
		assertEquals("authorization_code", form.getParameter("grant_type"));
		assertNull(form.getParameter("scope"));
		// Passing false makes the request's own parameters visible again.
		assertEquals("service", new HttpServletRequestWithForm(request, new MultivaluedHashMap<>(), false)
				.getParameter("scope"));
	}
}
