package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the key status.
 * 
 * @see BEKeyInfo
 */
public enum BEKeyStatus {

	/*
	 * An enabled key.
	 */
	@JsonProperty("enabled")
	ENABLED,
	
	/*
	 * A disabled key.
	 */
	@JsonProperty("disabled")
	DISABLED;
}
