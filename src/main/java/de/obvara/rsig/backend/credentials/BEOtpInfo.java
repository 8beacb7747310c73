package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.rsig.backend.BEAuthInfo;

/**
 * A class representing metadata on the OTP associated with the corresponding credentialID.
 * 
 * @see BECredentialInfo
 */
public class BEOtpInfo implements BEAuthInfo {

	@JsonCreator
	public BEOtpInfo(@JsonProperty("presence") BEPresence presence, @JsonProperty("type") BEOtpType type,
			@JsonProperty("format") BEFormat format, @JsonProperty("label") String label,
			@JsonProperty("description") String description, @JsonProperty("id") String id,
			@JsonProperty("provider") String provider) {
		this.presence = presence;
		this.type = type;
		this.format = format;
		this.label = label;
		this.description = description;
		this.id = id;
		this.provider = provider;
	}

	private BEPresence presence;

	private BEOtpType type;

	private BEFormat format;

	private String label;

	private String description;

	/**
	 * The identifier of the OTP device or application
	 */
	private String id;

	/**
	 * The provider of the OTP device or application
	 */
	private String provider;

	public String getDescription() {
		return description;
	}

	public BEFormat getFormat() {
		return format;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public BEPresence getPresence() {
		return presence;
	}

	public String getProvider() {
		return provider;
	}

	public BEOtpType getType() {
		return type;
	}
}
