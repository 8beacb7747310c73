package de.obvara.rsig.backend.auth;

import de.obvara.rsig.backend.common.BEResponse;

/**
 * The tokens of a successful <code>auth/login</code>.
 */
public class BELoginResponse extends BEResponse {

	private String accessToken;

	private String refreshToken;

	private Integer expiresIn;

	public BELoginResponse(String accessToken, String refreshToken, Integer expiresIn) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * The lifetime of the access token in seconds, null if not given.
	 */
	public Integer getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
