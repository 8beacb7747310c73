/*
 * Names the kind of token a revoke call targets, written in JSON as access_token or refresh_token.
 */
package de.obvara.rsig.backend.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum BETokenTypeHint {

	@JsonProperty("access_token")
	ACCESS_TOKEN,
	
	@JsonProperty("refresh_token")
	REFRESH_TOKEN
}
