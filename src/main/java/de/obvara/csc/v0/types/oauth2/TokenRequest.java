/*
 * Holds the OAuth 2.0 token request parameters as read-only properties. The JsonProperty
 * annotations map snake_case JSON names such as grant_type, client_secret and redirect_uri onto
 * the camelCase fields.
 */
package de.obvara.csc.v0.types.oauth2;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.csc.v0.types.common.CommonRequest;
import de.obvara.csc.v1.types.oauth2.EGrantType;

//@formatter:off
/**
* Parameters of the OAuth 2.0 token request.
**/
//@formatter:on
public class TokenRequest extends CommonRequest {

	@JsonProperty("grant_type")
	private EGrantType grantType;

	private String code;

	@JsonProperty("refresh_token")
	private String refreshToken;

	@JsonProperty("client_id")
	private String clientId;

	@JsonProperty("client_secret")
	private String clientSecret;

	@JsonProperty("redirect_uri")
	private String redirectUri;

	/**
	 * Has no JsonProperty, so its JSON name is clientData as written, not a snake_case form.
	 */
	private String clientData;

	public String getClientData() {
		return clientData;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getCode() {
		return code;
	}

	public EGrantType getGrantType() {
		return grantType;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
