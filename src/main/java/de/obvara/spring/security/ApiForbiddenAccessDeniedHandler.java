/*
 * Answers both access-denied failures and authentication failures with a 403 JSON body instead of
 * a redirect or a container error page. Both Spring callbacks hand over to process, which logs at
 * trace level, publishes an "authorization" observation keyed by the request URI, and then builds
 * the response. The status and content type are set first, then the error DTO is serialized and
 * the buffer flushed.
 */
package de.obvara.spring.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.obvara.tools.exception.ExceptionTools;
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

import org.springframework.http.MediaType;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.access.AccessDeniedHandler;

public class ApiForbiddenAccessDeniedHandler implements AccessDeniedHandler, AuthenticationEntryPoint {

	/**
	 * Lower-case header name; servlet containers match header names case-insensitively, so this
	 * sets the usual Content-Type.
	 */
	private static final String HTTP_HEADER_CONTENT_TYPE = "content-type";

	private static final String ERR_FORBIDDEN = "Forbidden";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static final ILogger Log = PACKAGE.Log;

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) throws IOException, ServletException {
		process(request, response, exception);
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response,
			AccessDeniedException exception) throws IOException, ServletException {
		process(request, response, exception);
	}

	/**
	 * Status and header must be set before the body is written, because writing and flushing
	 * commit the response and later header changes are dropped. For a request to /api/orders the
	 * body carries code "Forbidden" and message "Accessing /api/orders is forbidden".
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response,
			Exception exception) throws IOException {
		Log.trace("{} reply FORBIDDEN ({})", this, ExceptionTools.getMessage(exception));
		IMessage msg = MessageTools.createMessage("failed", "authorization failed");
		String path = request.getRequestURI();
		Observation.builder().source("authorization").put("resourceType", "Service")
				.put("resourceId", path).put("operationId", "execute").message(msg)
				.build().publish();
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		response.setHeader(HTTP_HEADER_CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
		ResponseError error = new ResponseError();
		DtoError detail = new DtoError();
		detail.setCode(ERR_FORBIDDEN);
		detail.setMessage("Accessing " + path + " is forbidden");
		error.setError(detail);
		MAPPER.writeValue(response.getOutputStream(), error);
		// Commits the response so nothing later in the chain can change the status.
		response.flushBuffer();
	}

}
