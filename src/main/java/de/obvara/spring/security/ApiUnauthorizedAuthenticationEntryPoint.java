/*
 * Replies to unauthenticated requests with 401 and a JSON error body, publishing the same
 * "authorization" observation as the forbidden handler. It sets the status and the
 * WWW-Authenticate challenge before writing the body, because headers cannot change once the
 * stream is committed.
 */
package de.obvara.spring.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.jaxrs.exception.DtoError;
import de.obvara.tools.jaxrs.exception.ResponseError;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.observation.api.Observation;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class ApiUnauthorizedAuthenticationEntryPoint implements AuthenticationEntryPoint {

	private static final String ERR_UNAUTHORIZED = "Unauthorized";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static final ILogger Log = PACKAGE.Log;

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) throws IOException, ServletException {
		Log.trace("{} reply UNAUTHORIZED", this);
		IMessage msg = MessageTools.createMessage("failed", "authorization failed");
		String path = request.getRequestURI();
		Observation.builder().source("authorization").put("resourceType", "Service")
				.put("resourceId", path).put("operationId", "execute").message(msg)
				.build().publish();
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		// Names the challenge scheme "API" rather than Basic, so a 401 still carries the challenge
		// header.
		response.setHeader("WWW-Authenticate", "API");
		response.setHeader("content-type", "application/json");
		ResponseError error = new ResponseError();
		DtoError detail = new DtoError();
		detail.setCode(ERR_UNAUTHORIZED);
		// The message includes the raw request URI, for example "Accessing /api/orders is not
		// authorized".
		detail.setMessage("Accessing " + path + " is not authorized");
		error.setError(detail);
		MAPPER.writeValue(response.getOutputStream(), error);
		// Flushing commits the response.
		response.flushBuffer();
	}

}
