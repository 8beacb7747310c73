/*
 * Serves, as a JSON GET endpoint at /v1/meta/requests, the per-request timing and memory records
 * that the request filter places in the active RequestMetaDataStore.
 */
package de.obvara.tools.requestmeta.jaxrs;

import de.obvara.tools.jaxrs.ServiceImplementor;
import de.obvara.tools.requestmeta.model.RequestMetaDataStore;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/v1/meta")
@ServiceImplementor
public class SvcRequestMetaData {

	public SvcRequestMetaData() {
		super();
	}

	/**
	 * Return the request meta data collected so far.
	 *
	 * @return The request meta data
	 */
	@GET
	@Path("/requests")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getRequestMetaData() {
		// The body is whatever the active store's fetch() returns when this call is made, so it
		// changes as new requests are recorded.
		return Response.ok(RequestMetaDataStore.getActive().fetch(), MediaType.APPLICATION_JSON).build();
	}

}
