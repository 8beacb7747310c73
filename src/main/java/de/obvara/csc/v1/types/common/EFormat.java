package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Format of a field, e.g. the PIN.
 *
 */
public enum EFormat {
	/**
	 * Written as the single letters A and N, not the constant names.
	 */
	@JsonProperty("A")
	ALPHA,

	@JsonProperty("N")
	NUMERIC

}
