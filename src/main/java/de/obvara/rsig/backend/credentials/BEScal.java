package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the Signature Creation and Application Level (SCAL)
 * 
 * @see BECredentialInfo
 */
public enum BEScal {

	/**
	 * SCAL 1.
	 */
	@JsonProperty("1")
	SCAL1,
	
	/**
	 * SCAL 2.
	 */
	@JsonProperty("2")
	SCAL2;
}
