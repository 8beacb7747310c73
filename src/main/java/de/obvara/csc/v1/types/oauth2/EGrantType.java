/*
 * Enumerates OAuth 2.0 grant types, which Jackson reads and writes as their snake_case wire names.
 */
package de.obvara.csc.v1.types.oauth2;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum EGrantType {
	@JsonProperty("authorization_code")
	AUTHORIZATION_CODE,

	@JsonProperty("client_credentials")
	CLIENT_CREDENTIALS,

	@JsonProperty("refresh_token")
	REFRESH_TOKEN;
}
