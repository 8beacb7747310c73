package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class representing the type of otp.
 * 
 * @see BECredentialInfo
 */
public enum BEOtpType {

	/*
	 * OTP is sent to the user through a real-time communication channel, such as SMS, email, voice, etc.
	 */
	@JsonProperty("online")
	ONLINE,
	
	/*
	 * OTP is not communicated to the user, therefore it is always present when required and it is not sent by the RSIG service or generated from it
	 */
	@JsonProperty("offline")
	OFFLINE;
}
