/*
 * Entry point that answers every unauthenticated request with a plain 403 through the container's
 * error handling, with no challenge header.
 */
package de.obvara.spring.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

@Deprecated
public class HttpForbiddenEntryPoint implements AuthenticationEntryPoint {

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException authException) throws IOException, ServletException {
		// sendError commits the response, and the container may render its own error page with the
		// text "Access Denied".
		response.sendError(HttpServletResponse.SC_FORBIDDEN, "Access Denied");
	}

}
