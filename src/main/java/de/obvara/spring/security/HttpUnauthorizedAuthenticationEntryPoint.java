/*
 * Same challenge logic as the access-denied handler, but triggered as an entry point when
 * authentication fails. Requests with a non-empty X-Requested-With header get the "Application
 * driven" scheme, the rest a Basic challenge naming the realm.
 */
package de.obvara.spring.security;

import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 *
 * @deprecated use {@link HttpUnauthorizedAccessDeniedHandler}
 */
@Deprecated
public class HttpUnauthorizedAuthenticationEntryPoint implements AuthenticationEntryPoint {

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Default realm; the value goes into the header unquoted, for example "Basic
	 * realm=application".
	 */
	private String realm = "application";

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException authException) throws IOException, ServletException {
		Log.trace("{} reply unauthorized", this);
		String requestedBy = request.getHeader("X-Requested-With");
		// Null and empty header values are treated alike and fall through to the Basic challenge.
		if (requestedBy != null && !requestedBy.isEmpty()) {
			response.addHeader(HttpHeaders.WWW_AUTHENTICATE, "Application driven");
		} else {
			response.addHeader(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=" + getRealm());
		}
		// The authentication exception's message is used as the error text; sendError commits the
		// response.
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED, authException.getMessage());
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

}
