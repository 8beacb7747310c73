/*
 * Carries the OAuth 2.0 token response, mapping snake_case JSON names onto camelCase fields. Only
 * refresh_token and expires_in carry their own NON_NULL rule, so they alone are sure to be omitted
 * when unset.
 */
package de.obvara.csc.v0.types.oauth2;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.csc.v0.types.common.CommonResponse;

//@formatter:off
/**
* The token of the OAuth 2.0 token request.
**/
//@formatter:on
public class TokenResponse extends CommonResponse {

	@JsonProperty("access_token")
	private String accessToken;

	@JsonProperty("refresh_token")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String refreshToken;

	/**
	 * "Bearer" or "SAD".
	 */
	@JsonProperty("token_type")
	private String tokenType;

	/**
	 * Boxed Long rather than long, so a lifetime that was never set stays null and is dropped from
	 * the JSON instead of being sent as 0.
	 */
	@JsonProperty("expires_in")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
}
