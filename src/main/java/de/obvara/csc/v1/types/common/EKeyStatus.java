/*
 * Key status, written by Jackson as lowercase "enabled" or "disabled".
 */
package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Status of a key
 *
 */
public enum EKeyStatus {
	@JsonProperty("enabled")
	ENABLED,

	@JsonProperty("disabled")
	DISABLED

}
