/*
 * Serves the v0 OAuth2 token endpoint: the JSON token request is converted to a backend token
 * request, the backend issues the tokens, and the answer is copied back with the token type
 * rendered as a string. Grant types are mapped from the API enum to the backend enum, the reverse
 * of the other services' direction, through a map built in the constructor.
 */
package de.obvara.csc.v0.service;

import de.obvara.csc.v1.types.oauth2.EGrantType;
import de.obvara.csc.v0.types.oauth2.TokenRequest;
import de.obvara.csc.v0.types.oauth2.TokenResponse;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.oauth2.BEGrantType;
import de.obvara.rsig.backend.oauth2.BETokenRequest;
import de.obvara.rsig.backend.oauth2.BETokenResponse;
import de.obvara.rsig.backend.oauth2.BETokenType;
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

/**
 * REST endpoint of the v0 OAuth2 token API, delegating to the backend.
 */
@Component("v0.oauth2Service")
@Path("/v0/oauth2")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class OAuth2Service extends CommonService {

	private Map<EGrantType, BEGrantType> grantTypeMap;

	public OAuth2Service() {
		grantTypeMap = EnumMaps.mapping(EGrantType.class, BEGrantType.class);
	}

	private TokenResponse fromBackend(BETokenResponse beResponse) {
		TokenResponse response = new TokenResponse();
		response.setAccessToken(beResponse.getAccessToken());
		response.setRefreshToken(beResponse.getRefreshToken());
		response.setTokenType(toString(beResponse.getTokenType()));
		response.setExpiresIn(beResponse.getExpiresIn());
		return response;
	}

	private BETokenRequest toBackend(HttpServletRequest httpServletRequest, TokenRequest request) {
		// A null body yields a backend request holding only the servlet request; otherwise the
		// grant type goes through the map, and the two nulls fill backend arguments that this
		// endpoint does not supply.
		return request == null ? new BETokenRequest(httpServletRequest) : new BETokenRequest(httpServletRequest,
				grantTypeMap.get(request.getGrantType()), request.getCode(),
				request.getRefreshToken(), request.getClientId(),
				request.getClientSecret(), null, null, request.getRedirectUri(), request.getClientData());
	}

	@Path("/token")
	@POST
	public TokenResponse token(@Context HttpServletRequest httpServletRequest, TokenRequest request)
			throws RemoteSigningException {
		BETokenRequest beRequest = toBackend(httpServletRequest, request);
		BETokenResponse beResponse = getBackend().oauth2Token(beRequest);
		return fromBackend(beResponse);
	}

	// Renders the backend token type as the string sent to clients: BEARER gives Bearer, SAD gives
	// SAD, and any other value, including null, gives null.
	private String toString(BETokenType tokenType) {
		if (tokenType == BETokenType.BEARER) {
			return "Bearer";
		} else if (tokenType == BETokenType.SAD) {
			return "SAD";
		} else {
			return null;
		}
	}
}
