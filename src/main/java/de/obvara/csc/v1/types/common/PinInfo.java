package de.obvara.csc.v1.types.common;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Information about the PIN
 *
 */
public class PinInfo {
	/**
	 * Presence of required PIN.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private EPresence presence;

	/**
	 * The PIN format
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private EFormat format;
	/**
	 * The PIN label
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String label;
	/**
	 * The PIN description
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String description;

	public String getDescription() {
		return description;
	}

	/**
	 * Written as "A" or "N" through EFormat; null when no format is stated.
	 */
	public EFormat getFormat() {
		return format;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * "optional" means the PIN may be left out; a null presence is left out of the JSON.
	 */
	public EPresence getPresence() {
		return presence;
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
	
}
