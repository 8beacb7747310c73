/*
 * Tests the handler that serves a packaged single-page app. A request under the app path returns
 * the file when it exists. Otherwise it returns the index page, whose base href is built from the
 * context path, the app path and the app name.
 */
package de.obvara.spring.webmvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.HandlerMapping;

class AngularAppHttpRequestHandlerTest {

	/**
	 * Sets the path-within-mapping attribute as a handler mapping would; the handler takes the
	 * relative path from it.
	 */
	private static String get(AngularAppHttpRequestHandler handler, MockServletContext servletContext, String path)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/ctx/ui/app/" + path);
		request.setAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE, path);
		MockHttpServletResponse response = new MockHttpServletResponse();
		handler.handleRequest(request, response);
		return response.getContentAsString();
	}

	/**
	 * The refreshed web context and afterPropertiesSet come before any request; app name app and
	 * path ui give the base /ui/app/ under the context path.
	 */
	private static AngularAppHttpRequestHandler handler(MockServletContext servletContext) throws Exception {
		GenericWebApplicationContext applicationContext = new GenericWebApplicationContext(servletContext);
		applicationContext.refresh();
		AngularAppHttpRequestHandler handler = new AngularAppHttpRequestHandler();
		handler.setAppName("app");
		handler.setAppPath("ui");
		handler.setServletContext(servletContext);
		handler.setApplicationContext(applicationContext);
		handler.afterPropertiesSet();
		return handler;
	}

	@Test
	void servesThePackagedAppWithItsBaseAndRoutesToIndex() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		servletContext.setContextPath("/ctx");
		AngularAppHttpRequestHandler handler = handler(servletContext);
		String index = get(handler, servletContext, "orders/42");
		assertTrue(index.contains("<base href=\"/ctx/ui/app/\">"), index);
		assertEquals("console.log('app');\n", get(handler, servletContext, "main.js"));
	}

	@Test
	void appRootOfTheRootContextGivesTheWholeIndex() throws Exception {
		// With no context path the base is /ui/app/, and the empty path returns the whole index.
		MockServletContext servletContext = new MockServletContext();
		assertEquals("<html><head><base href=\"/ui/app/\"></head><body><app-root id=\"app\"></app-root></body></html>",
				get(handler(servletContext), servletContext, "").trim());
	}
}
