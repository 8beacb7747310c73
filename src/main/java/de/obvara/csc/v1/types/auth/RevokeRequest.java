package de.obvara.csc.v1.types.auth;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OAuth token revoke request holding the token to revoke
 *
 */
public class RevokeRequest {

	/**
	 * Holds an optional hint to the token type ("refresh_token", "access_token")
	 **/
	@JsonProperty("token_type_hint")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private ETokenTypeHint tokenTypeHint;

	/**
	 * Holds the OAuth token to revoke
	 **/
	private String token;

	/**
	 * Holds an optional String sent from the client to the server
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String clientData;

	/**
	 * Null when unset; a null value is left out of the JSON.
	 */
	public String getClientData() {
		return clientData;
	}

	/**
	 * @return token the OAuth token to revoke
	 */
	public String getToken() {
		// Unlike the other fields, token has no NON_NULL rule, so a null token follows the
		// mapper's default inclusion.
		return token;
	}

	/**
	 * @return the type hint for the provided token
	 */
	public ETokenTypeHint getTokenTypeHint() {
		return tokenTypeHint;
	}

	public void setClientData(String clientData) {
		this.clientData = clientData;
	}

	/**
	 * @param token to revoke
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param hint optional type hint
	 */
	public void setTokenTypeHint(ETokenTypeHint hint) {
		// Written as "token_type_hint" with access_token or refresh_token; null leaves the field
		// out.
		tokenTypeHint = hint;
	}

}
