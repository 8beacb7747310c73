package de.obvara.rsig.backend.oauth2;

import de.obvara.rsig.backend.common.BERequest;

import javax.servlet.http.HttpServletRequest;

/**
 * A class representing the input to the <code>oauth2/token</code> service request.
 */
public class BETokenRequest extends BERequest {

	public BETokenRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	/**
	 * The client assertion and its type are accepted for the CSC signature of the call; the backend
	 * authenticates clients by id and secret and does not keep them.
	 */
	public BETokenRequest(HttpServletRequest httpServletRequest, BEGrantType grantType, String code,
			String refreshToken, String clientId, String clientSecret, String clientAssertion,
			String clientAssertionType, String redirectUri, String clientData) {
		super(httpServletRequest, clientData);
		this.grantType = grantType;
		this.code = code;
		this.refreshToken = refreshToken;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
	}

	private BEGrantType grantType;

	private String code;

	private String refreshToken;

	private String clientId;

	private String clientSecret;

	private String redirectUri;

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getCode() {
		return code;
	}

	public BEGrantType getGrantType() {
		return grantType;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
