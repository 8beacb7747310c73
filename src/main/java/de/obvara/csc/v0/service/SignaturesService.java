/*
 * Exposes the v0 JSON signature endpoints, which sign hashes and fetch timestamps. Each incoming
 * body plus the servlet request is turned into a backend request object, the backend obtained from
 * the inherited getBackend() is called, and its reply is converted into the API response type.
 * Both endpoints follow the same toBackend, backend call, fromBackend sequence. The overloaded
 * private helpers are picked by argument type.
 */
package de.obvara.csc.v0.service;

import de.obvara.csc.v1.types.signatures.SignHashRequest;
import de.obvara.csc.v0.types.signatures.SignHashResponse;
import de.obvara.csc.v0.types.signatures.TimestampRequest;
import de.obvara.csc.v0.types.signatures.TimestampResponse;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.signatures.BESignHashRequest;
import de.obvara.rsig.backend.signatures.BESignHashResponse;
import de.obvara.rsig.backend.signatures.BETimestampRequest;
import de.obvara.rsig.backend.signatures.BETimestampResponse;
import de.obvara.tools.adapter.AdapterTools;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Component("v0.signaturesService")
@Path("/v0/signatures")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SignaturesService extends CommonService {

	/**
	 * Tries the generic adapter lookup first; only when it yields null is a fresh response built,
	 * with the signatures carried over as its sole field.
	 */
	private SignHashResponse fromBackend(BESignHashResponse beResponse) {
		SignHashResponse response = (SignHashResponse) AdapterTools
				.getAdapter(beResponse, SignHashResponse.class, null);
		if (response == null) {
			/*
			 * no adapter available, copy the signatures directly
			 */
			response = new SignHashResponse();
			response.setSignatures(beResponse.getSignatures());
		}
		return response;
	}

	/**
	 * Only the timestamp value is carried over; no adapter lookup is attempted here.
	 */
	private TimestampResponse fromBackend(BETimestampResponse beResponse) {
		TimestampResponse response = new TimestampResponse();
		response.setTimestamp(beResponse.getTimestamp());
		return response;
	}

	@Path("/signHash")
	@POST
	public SignHashResponse signHash(@Context HttpServletRequest httpServletRequest, SignHashRequest request)
			throws RemoteSigningException {
		BESignHashRequest beRequest = toBackend(httpServletRequest, request);
		BESignHashResponse beResponse = getBackend().signaturesSignHash(beRequest);
		return fromBackend(beResponse);
	}

	@Path("/timestamp")
	@POST
	public TimestampResponse timestamp(@Context HttpServletRequest httpServletRequest, TimestampRequest request)
			throws RemoteSigningException {
		BETimestampRequest beRequest = toBackend(httpServletRequest, request);
		BETimestampResponse beResponse = getBackend().signaturesTimestamp(beRequest);
		return fromBackend(beResponse);
	}

	/**
	 * A missing JSON body still produces a backend request holding the servlet request, so the
	 * backend call always receives a non-null request object.
	 */
	private BESignHashRequest toBackend(HttpServletRequest httpServletRequest, SignHashRequest request) {
		return request == null ? new BESignHashRequest(httpServletRequest) : new BESignHashRequest(httpServletRequest,
				request.getCredentialId(), request.getSad(), request.getHash(), request.getHashAlgo(),
				request.getSignAlgo(), request.getSignAlgoParams(), request.getClientData());
	}

	/**
	 * Follows the same null-body rule as sign requests; the nonce is passed through unchanged
	 * alongside the hash, the algorithm and the client data.
	 */
	private BETimestampRequest toBackend(HttpServletRequest httpServletRequest, TimestampRequest request) {
		return request == null ? new BETimestampRequest(httpServletRequest)
				: new BETimestampRequest(httpServletRequest, request.getHash(), request.getHashAlgo(), request.getNonce(),
						request.getClientData());
	}

}
