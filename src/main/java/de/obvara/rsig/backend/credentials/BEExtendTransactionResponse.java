package de.obvara.rsig.backend.credentials;

import de.obvara.rsig.backend.common.BEResponse;

/**
 * The renewed Signature Activation Data of a <code>credentials/extendTransaction</code>.
 */
public class BEExtendTransactionResponse extends BEResponse {

	private String sad;

	private Integer expiresIn;

	public BEExtendTransactionResponse(String sad, Integer expiresIn) {
		this.sad = sad;
		this.expiresIn = expiresIn;
	}

	/**
	 * The seconds until the authorization expires, null if not given.
	 */
	public Integer getExpiresIn() {
		return expiresIn;
	}

	public String getSad() {
		return sad;
	}
}
