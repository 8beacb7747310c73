/*
 * Answers access denials with 401 plus a WWW-Authenticate challenge. Requests that carry a
 * non-empty X-Requested-With header get the "Application driven" scheme; all others get a Basic
 * challenge for the configured realm.
 */
package de.obvara.spring.security;

import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

public class HttpUnauthorizedAccessDeniedHandler implements AccessDeniedHandler {

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Inserted without quotes, so the default yields the header "Basic realm=application".
	 */
	private String realm = "application";

	public String getRealm() {
		return realm;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			AccessDeniedException ex) throws IOException, ServletException {
		Log.trace("{} reply unauthorized", this);
		String requestedBy = request.getHeader("X-Requested-With");
		// A null header and an empty header both count as absent and lead to the Basic branch.
		if (requestedBy != null && !requestedBy.isEmpty()) {
			response.addHeader(HttpHeaders.WWW_AUTHENTICATE, "Application driven");
		} else {
			response.addHeader(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=" + getRealm());
		}
		// The exception message becomes the error text that sendError passes to the container.
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED, ex.getMessage());
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

}
