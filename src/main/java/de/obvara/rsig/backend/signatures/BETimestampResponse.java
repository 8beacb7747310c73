/*
 * Holds the timestamp bytes for a timestamp request. The same array is stored and returned.
 */
package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.common.BEResponse;

public class BETimestampResponse extends BEResponse {

	private byte[] timestamp;

	public BETimestampResponse(byte[] timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getTimestamp() {
		return timestamp;
	}

}
