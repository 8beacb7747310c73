/*
 * Logs each outgoing client request and each incoming response through the shared logging base.
 * Request lines are marked ">" and response lines "<"; an entity is added only when the verbosity
 * and media type allow it.
 */
package de.obvara.tools.jaxrs.logging;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.ClientResponseContext;
import javax.ws.rs.client.ClientResponseFilter;

/**
 * Logs the requests a client sends and the responses it gets.
 */
@Priority(Integer.MAX_VALUE)
public class ClientLoggingFilter extends CommonLoggingFilter implements ClientRequestFilter, ClientResponseFilter {

	public ClientLoggingFilter(ILogger logger, Level level, LoggingFeature.Verbosity verbosity, int maxEntitySize) {
		super(logger, level, verbosity, maxEntitySize);
	}

	@Override
	public void filter(ClientRequestContext request) throws IOException {
		// When the logger would drop this level, nothing is built or read, and entities are left
		// untouched.
		if (!isLoggable()) {
			return;
		}
		// At this point the request entity is still an object, not bytes, so its string form is
		// logged, cut to maxEntitySize characters.
		String entity = request.hasEntity() && isPayloadLogged(request.getMediaType())
				? toEntityString(request.getEntity()) : null;
		log(">", requestLine(request.getMethod(), request.getUri()), request.getStringHeaders(), entity);
	}

	@Override
	public void filter(ClientRequestContext request, ClientResponseContext response) throws IOException {
		if (!isLoggable()) {
			return;
		}
		String entity = null;
		if (response.hasEntity() && isPayloadLogged(response.getMediaType())) {
			// The response stream can be read only once, so readEntity installs a replacement that
			// first replays the bytes it read and then the rest, and the caller still gets the
			// whole body.
			entity = readEntity(response.getEntityStream(), response::setEntityStream);
		}
		// The response line holds only the status code, not the request URI.
		log("<", String.valueOf(response.getStatus()), response.getHeaders(), entity);
	}
}
