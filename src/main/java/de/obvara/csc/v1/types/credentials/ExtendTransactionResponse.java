package de.obvara.csc.v1.types.credentials;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

//@formatter:off
/**
 * The renewed Signature Activation Data of an extended transaction
 **/
//@formatter:on
public class ExtendTransactionResponse {

	@JsonProperty("SAD")
	private String sad;

	/**
	 * The number of seconds from now when the new SAD expires.
	 */
	@JsonInclude(NON_NULL)
	private Number expiresIn;

	public Number getExpiresIn() {
		return expiresIn;
	}

	public String getSad() {
		return sad;
	}

	public void setExpiresIn(Number expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setSad(String sad) {
		this.sad = sad;
	}
}
