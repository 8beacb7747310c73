package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Information about the One Time Password
 *
 */
public class OtpInfo {
	/**
	 * Presence of required OTP.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private EPresence presence;

	/**
	 * The type of One Time Password: online, offline
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private EOTPType type;

	/**
	 * The OTP format
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private EFormat format;
	/**
	 * The OTP label
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String label;
	/**
	 * The OTP description
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String description;
	/**
	 * The OTP identifier, serialized as "ID"
	 */
	@JsonProperty("ID")
	private String id;
	/**
	 * The provider of the OTP service
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String provider;

	public String getDescription() {
		return description;
	}

	/**
	 * Written as "A" or "N" through EFormat; null leaves the field out.
	 */
	public EFormat getFormat() {
		return format;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		// Maps to the JSON property "ID" in upper case. It has no NON_NULL rule, so a null id
		// follows the mapper's default inclusion.
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * One of the strings "true", "false" or "optional"; null when the server gives none.
	 */
	public EPresence getPresence() {
		return presence;
	}

	/**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Online or offline; this class does not check that format or provider fit the type.
	 */
	public EOTPType getType() {
		return type;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(EFormat format) {
		this.format = format;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param presence the presence to set
	 */
	public void setPresence(EPresence presence) {
		this.presence = presence;
	}

	/**
	 * @param provider the provider to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(EOTPType type) {
		this.type = type;
	}
}
