/*
 * Serves the v1 login and revoke endpoints by mapping JSON bodies onto backend request objects and
 * invoking the shared backend. For login, the tokens and their lifetime are then copied back into
 * the response. Revocation returns nothing, so JAX-RS answers it with an empty body.
 */
package de.obvara.csc.v1.service;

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
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

@Component("v1.authService")
@Path("v1/auth")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class AuthService extends CommonService {

	/**
	 * Translates the API token-type hint enum into the backend enum, built once per instance;
	 * revoke looks hints up here, and a hint absent from the map yields null.
	 */
	private Map<ETokenTypeHint, BETokenTypeHint> toBETokenTypeHint = EnumMaps.mapping(ETokenTypeHint.class,
			BETokenTypeHint.class);

	private LoginResponse fromBackend(BELoginResponse beResponse) {
		LoginResponse response = new LoginResponse();
		response.setAccessToken(beResponse.getAccessToken());
		response.setRefreshToken(beResponse.getRefreshToken());
		// Expiry is copied only when the backend supplied one, so an absent value leaves the
		// response's own default in place instead of overwriting it with null.
		Integer expiresIn = beResponse.getExpiresIn();
		if (expiresIn != null) {
			response.setExpiresIn(beResponse.getExpiresIn());
		}
		return response;
	}

	@Path("/login")
	@POST
	public LoginResponse login(@Context HttpServletRequest httpServletRequest, LoginRequest request)
			throws RemoteSigningException {
		BELoginRequest beRequest = toBackend(httpServletRequest, request);
		BELoginResponse beResponse = getBackend().authLogin(beRequest);
		return fromBackend(beResponse);
	}

	@Path("/revoke")
	@POST
	public void revoke(@Context HttpServletRequest httpServletRequest, RevokeRequest request)
			throws RemoteSigningException {
		BERevokeRequest beRequest = toBackend(httpServletRequest, request);
		getBackend().authRevoke(beRequest);
	}

	/**
	 * A null body yields a request carrying only the servlet request; otherwise the refresh token,
	 * remember-me flag and client data are passed through unchanged.
	 */
	private BELoginRequest toBackend(HttpServletRequest httpServletRequest, LoginRequest request) {
		return request == null ? new BELoginRequest(httpServletRequest) : new BELoginRequest(httpServletRequest,
				request.getRefreshToken(), request.isRememberMe(), request.getClientData());
	}

	private BERevokeRequest toBackend(HttpServletRequest httpServletRequest, RevokeRequest request) {
		return request == null ? new BERevokeRequest(httpServletRequest) : new BERevokeRequest(httpServletRequest,
				this.toBETokenTypeHint.get(request.getTokenTypeHint()), request.getToken(), request.getClientData());
	}

}
