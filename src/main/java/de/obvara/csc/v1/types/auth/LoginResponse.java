package de.obvara.csc.v1.types.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

//@formatter:off
/**
 * The tokens returned by the Client Service Login
 **/
//@formatter:on
public class LoginResponse {

	@JsonProperty("access_token")
	private String accessToken;

	@JsonProperty("refresh_token")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String refreshToken;

	/**
	 * The lifetime of the access token in seconds, 3600 unless the server tells otherwise
	 */
	@JsonProperty("expires_in")
	private Integer expiresIn = 3600;

	public String getAccessToken() {
		return accessToken;
	}

	public Integer getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(Integer expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
