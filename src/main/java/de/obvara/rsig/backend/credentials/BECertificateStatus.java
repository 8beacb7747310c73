package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The status of a credential's certificate.
 * 
 * @see BECertificateInfo
 */
public enum BECertificateStatus {
	@JsonProperty("valid")
	VALID,

	@JsonProperty("expired")
	EXPIRED,

	@JsonProperty("revoked")
	REVOKED,

	@JsonProperty("suspended")
	SUSPENDED
}
