package de.obvara.csc.v0.types.info;

import de.obvara.csc.v0.types.common.CommonRequest;

//@formatter:off
/**
* Parameters of the info request.
**/
//@formatter:on
public class InfoInfoRequest extends CommonRequest {

	/**
	 * The language wanted for the response, e.g. "en-US".
	 */
	private String lang;

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
