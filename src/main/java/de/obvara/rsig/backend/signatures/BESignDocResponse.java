/*
 * Holds the result of a document signing: a response id plus two lists of signature bytes, one for
 * enveloped signatures and one for detached signatures.
 */
package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.common.BEResponse;

import java.util.List;

public class BESignDocResponse extends BEResponse {

	private String responseId;

	private List<byte[]> envelopedSignatures;

	private List<byte[]> detachedSignatures;

	/**
	 * Both lists are stored as given. Nothing here checks them, so either may be null or empty.
	 */
	public BESignDocResponse(String responseId, List<byte[]> envelopedSignatures, List<byte[]> detachedSignatures) {
		this.responseId = responseId;
		this.envelopedSignatures = envelopedSignatures;
		this.detachedSignatures = detachedSignatures;
	}

	public String getResponseId() {
		return responseId;
	}

	public List<byte[]> getEnvelopedSignatures() {
		return envelopedSignatures;
	}

	public List<byte[]> getDetachedSignatures() {
		return detachedSignatures;
	}

}
