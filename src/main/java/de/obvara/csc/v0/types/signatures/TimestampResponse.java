/*
 * Holds the raw bytes of a timestamp token next to the fields inherited from CommonResponse.
 */
package de.obvara.csc.v0.types.signatures;

import de.obvara.csc.v0.types.common.CommonResponse;

//@formatter:off
/**
* The timestamp token, base64 encoded.
**/
//@formatter:on
public class TimestampResponse extends CommonResponse {

	/**
	 * Null until set; the getter returns this same array, not a copy.
	 */
	private byte[] timestamp;

	public byte[] getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(byte[] timestamp) {
		this.timestamp = timestamp;
	}
}
