package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the format of pin or otp.
 * 
 * @see BECredentialInfo
 */
public enum BEFormat {

	/**
	 * An alphabetical pin or otp.
	 */
	@JsonProperty("A")
	ALPHA,
	
	/**
	 * A numeric pin or otp.
	 */
	@JsonProperty("N")
	NUMERIC;
}
