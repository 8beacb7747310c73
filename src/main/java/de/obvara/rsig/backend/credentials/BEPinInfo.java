package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.rsig.backend.BEAuthInfo;

/**
 * A class representing metadata on the PIN associated with the corresponding credentialID.
 * 
 * @see BECredentialInfo
 */
public class BEPinInfo implements BEAuthInfo {

	/**
	 * Jackson creator; the four properties map one to one onto the fields, and any of them may
	 * arrive as null.
	 */
	@JsonCreator
	public BEPinInfo(@JsonProperty("presence") BEPresence presence, @JsonProperty("format") BEFormat format,
			@JsonProperty("label") String label, @JsonProperty("description") String description) {
		this.presence = presence;
		this.format = format;
		this.label = label;
		this.description = description;
	}
	
	/**
	 * The presence status of the PIN
	 */
	private BEPresence presence;

	/**
	 * The Format of the PIN; it SHALL be present if presence is true or optional
	 */
	private BEFormat format;

	/**
	 * The Label of the PIN
	 */
	private String label;

	/**
	 * The Description of the PIN
	 */
	private String description;

	/**
	 * This is the BEAuthInfo accessor, so code holding only a BEAuthInfo reads the PIN presence
	 * through this method.
	 */
	@Override
	public BEPresence getPresence() {
		return presence;
	}
	
	public BEFormat getFormat() {
		return format;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getDescription() {
		return description;
	}
}
