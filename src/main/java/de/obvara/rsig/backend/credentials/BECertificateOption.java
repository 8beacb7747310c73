package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the kind of certificate related output to add to a {@link BECredentialsInfoResponse}.
 * 
 * @see BECredentialServiceProvider#getCredentialInfo(de.obvara.rsig.backend.common.BERequest)
 */
public enum BECertificateOption {

	/**
	 * No X.509 certificate is returned in the response and no certInfo element is present.
	 */
	@JsonProperty("none")
	NONE,

	/**
	 * The end-entity X.509 certificate related to the signature credential's private key is returned in a
	 * certInfo element.
	 */
	@JsonProperty("single")
	SINGLE,
	 
	/**
	 * The entire certificate chain of the X.509 certificate related to the credential is returned.
	 */
	@JsonProperty("chain")
	CHAIN;
}
