/*
 * Token types, which Jackson maps to the exact strings "Bearer" and "SAD".
 */
package de.obvara.csc.v1.types.oauth2;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ETokenType {
	@JsonProperty("Bearer")
	BEARER,

	@JsonProperty("SAD")
	SAD;
}
