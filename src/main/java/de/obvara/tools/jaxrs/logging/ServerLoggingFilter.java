/*
 * Logs each request the server receives and each response it sends, using the shared logic of its
 * base class. The request filter runs before resource matching. It has the lowest priority value,
 * which JAX-RS runs first among request filters and last among response filters. When the media
 * type allows payload logging, it reads the request body and hands the setter for a new entity
 * stream to readEntity. The response filter formats the response entity object, not a stream, and
 * logs it with "<" and the status code.
 */
package de.obvara.tools.jaxrs.logging;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;

/**
 * Logs the requests a server receives and its responses.
 */
@PreMatching
@Priority(Integer.MIN_VALUE)
public class ServerLoggingFilter extends CommonLoggingFilter implements ContainerRequestFilter, ContainerResponseFilter {

	public ServerLoggingFilter(ILogger logger, Level level, LoggingFeature.Verbosity verbosity, int maxEntitySize) {
		super(logger, level, verbosity, maxEntitySize);
	}

	@Override
	public void filter(ContainerRequestContext request) throws IOException {
		// Skips all work, including reading the body, when isLoggable says no.
		if (!isLoggable()) {
			return;
		}
		String entity = null;
		if (request.hasEntity() && isPayloadLogged(request.getMediaType())) {
			// Reading consumes the entity stream, so request::setEntityStream is passed to let
			// readEntity install a replacement for the resource to read.
			entity = readEntity(request.getEntityStream(), request::setEntityStream);
		}
		log(">", requestLine(request.getMethod(), request.getUriInfo().getRequestUri()), request.getHeaders(), entity);
	}

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) throws IOException {
		if (!isLoggable()) {
			return;
		}
		// The response entity is still an object here, so toEntityString formats it instead of
		// reading a stream.
		String entity = response.hasEntity() && isPayloadLogged(response.getMediaType())
				? toEntityString(response.getEntity()) : null;
		log("<", String.valueOf(response.getStatus()), response.getHeaders(), entity);
	}
}
