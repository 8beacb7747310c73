package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Presence of an input, e.g. the PIN
 *
 */
public enum EPresence {
	/**
	 * The JSON values are the strings "true" and "false", not JSON booleans.
	 */
	@JsonProperty("true")
	TRUE,

	@JsonProperty("false")
	FALSE,

	/**
	 * Input optional
	 */
	@JsonProperty("optional")
	OPTIONAL

}
