package de.obvara.csc.v1.types.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

//@formatter:off
/**
 * Parameters used in the Client Service Login Request
 **/
//@formatter:on
public class LoginRequest {

	/**
	 * Holds an OAuth refresh token
	 */
	@JsonProperty("refresh_token")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String refreshToken;

	/**
	 * The "rememberMe" flag, omitted when false
	 **/
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	private boolean rememberMe = false;

	/**
	 * An optional String sent from the client to the server
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String clientData = null;

	public String getClientData() {
		return clientData;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	/**
	 * Maps to the JSON property "refresh_token"; a null token is left out of the JSON.
	 */
	public void setRefreshToken(String refresh_token) {
		refreshToken = refresh_token;
	}

	/**
	 * False is the default, so NON_DEFAULT keeps it out of the JSON; only true is written.
	 */
	public void setRememberMe(boolean remember) {
		rememberMe = remember;
	}

}
