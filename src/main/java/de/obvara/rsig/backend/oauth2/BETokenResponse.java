package de.obvara.rsig.backend.oauth2;

import de.obvara.rsig.backend.common.BEResponse;

/**
 * The token of a successful <code>oauth2/token</code>.
 */
public class BETokenResponse extends BEResponse {

	private String accessToken;

	private String refreshToken;

	private BETokenType tokenType;

	private Long expiresIn;

	public BETokenResponse(String accessToken, String refreshToken, BETokenType tokenType, Long expiresIn) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.tokenType = tokenType;
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * The lifetime of the token in seconds, null if not given.
	 */
	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public BETokenType getTokenType() {
		return tokenType;
	}
}
