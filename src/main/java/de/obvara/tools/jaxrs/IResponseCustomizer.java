package de.obvara.tools.jaxrs;

import javax.ws.rs.core.Response;

/**
 * A calculated response or exception is enriched for the current request
 * context.
 */
public interface IResponseCustomizer {

	void customize(Response.ResponseBuilder builder);
}
