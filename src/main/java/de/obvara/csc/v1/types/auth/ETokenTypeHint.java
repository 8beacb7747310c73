package de.obvara.csc.v1.types.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Hint about the type of a provided OAuth token
 *
 */
public enum ETokenTypeHint {
	/**
	 * The JSON values are the OAuth names, not the constant names.
	 */
	@JsonProperty("access_token")
	ACCESS_TOKEN,

	@JsonProperty("refresh_token")
	REFRESH_TOKEN
}
