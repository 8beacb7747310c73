/*
 * Wraps the list of signature bytes for a hash signing request, stored exactly as passed to the
 * constructor.
 */
package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.common.BEResponse;

import java.util.List;

public class BESignHashResponse extends BEResponse {

	private List<byte[]> signatures;

	public BESignHashResponse(List<byte[]> signatures) {
		this.signatures = signatures;
	}

	public List<byte[]> getSignatures() {
		return signatures;
	}

}
