/*
 * Maps the four certificate states to the lowercase names Jackson reads and writes in JSON.
 */
package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Status of a certificate
 *
 */
public enum ECertificateStatus {
	@JsonProperty("valid")
	VALID,

	@JsonProperty("expired")
	EXPIRED,

	@JsonProperty("revoked")
	REVOKED,

	@JsonProperty("suspended")
	SUSPENDED
}
