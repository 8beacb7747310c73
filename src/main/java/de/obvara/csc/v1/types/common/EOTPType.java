package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The type of One Time Password
 *
 */
public enum EOTPType {

	/**
	 * Online OTP
	 */
	@JsonProperty("online")
	ONLINE,
	/**
	 * Offline OTP
	 */
	@JsonProperty("offline")
	OFFLINE

}
