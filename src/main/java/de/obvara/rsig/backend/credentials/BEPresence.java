package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the presence of pin or otp.
 * 
 * @see BECredentialInfo
 */
public enum BEPresence {

	/**
	 * A pin or otp is present.
	 */
	@JsonProperty("true")
	TRUE,
	
	/*
	 * A pin or otp is not present.
	 */
	@JsonProperty("false")
	FALSE,
	
	/*
	 * A pin or otp may or may not be present.
	 */
	@JsonProperty("optional")
	OPTIONAL;
}
