/*
 * JAX-RS endpoints under /v0/auth that translate CSC login and revoke requests into backend
 * requests and pass them to the RemoteSigningBackend inherited from CommonService. Each handler
 * converts the body with an overloaded toBackend, which also hands the servlet request to the
 * backend type. It then calls the backend and, for login, converts the result back. A
 * RemoteSigningException from the backend propagates to the catch-all exception mapper.
 */
package de.obvara.csc.v0.service;

import de.obvara.csc.v1.types.auth.ETokenTypeHint;
import de.obvara.csc.v1.types.auth.LoginRequest;
import de.obvara.csc.v1.types.auth.LoginResponse;
import de.obvara.csc.v1.types.auth.RevokeRequest;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.auth.BELoginRequest;
import de.obvara.rsig.backend.auth.BELoginResponse;
import de.obvara.rsig.backend.auth.BERevokeRequest;
import de.obvara.rsig.backend.auth.BETokenTypeHint;
import de.obvara.rsig.backend.util.EnumMaps;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Component("v0.authService")
@Path("/v0/auth")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class AuthService extends CommonService {

	/**
	 * Lookup table from API token-type hints to backend hints, built by EnumMaps.mapping and used
	 * only when converting revoke requests.
	 */
	private Map<ETokenTypeHint, BETokenTypeHint> toBETokenTypeHint = EnumMaps.mapping(ETokenTypeHint.class,
			BETokenTypeHint.class);

	private LoginResponse fromBackend(BELoginResponse beResponse) {
		LoginResponse response = new LoginResponse();
		response.setAccessToken(beResponse.getAccessToken());
		response.setRefreshToken(beResponse.getRefreshToken());
		// expiresIn is copied only when present; a null leaves whatever default LoginResponse has.
		if (beResponse.getExpiresIn() != null) {
			response.setExpiresIn(beResponse.getExpiresIn());
		}
		return response;
	}

	@Path("/login")
	@POST
	public LoginResponse login(@Context HttpServletRequest httpServletRequest, LoginRequest request)
			throws RemoteSigningException {
		final BELoginRequest beRequest = toBackend(httpServletRequest, request);
		BELoginResponse beResponse = getBackend().authLogin(beRequest);
		return fromBackend(beResponse);
	}

	@Path("/revoke")
	@POST
	public void revoke(@Context HttpServletRequest httpServletRequest, @Context HttpHeaders httpHeaders,
			RevokeRequest request) throws RemoteSigningException {
		final BERevokeRequest beRequest = toBackend(httpServletRequest, httpHeaders, request);
		getBackend().authRevoke(beRequest);
	}

	private BERevokeRequest toBackend(HttpServletRequest httpServletRequest, HttpHeaders httpHeaders,
			RevokeRequest request) {
		// An absent body still becomes a backend request, built from the servlet request alone.
		return (request == null) ? new BERevokeRequest(httpServletRequest) //
				: new BERevokeRequest(httpServletRequest, toBETokenTypeHint.get(request.getTokenTypeHint()),
						request.getToken(), request.getClientData());
	}

	private BELoginRequest toBackend(HttpServletRequest httpServletRequest, LoginRequest request) {
		// Without a body only the servlet request is passed; with one, the refresh token,
		// remember-me flag and client data are copied.
		return (request == null) ? new BELoginRequest(httpServletRequest) //
				: new BELoginRequest(httpServletRequest, request.getRefreshToken(), request.isRememberMe(),
						request.getClientData());
	}
}
