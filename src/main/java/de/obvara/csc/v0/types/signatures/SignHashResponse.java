package de.obvara.csc.v0.types.signatures;

import de.obvara.csc.v0.types.common.CommonResponse;

import java.util.List;

//@formatter:off
/**
* The signed hashes, base64 encoded, in the order of the request.
**/
//@formatter:on
public class SignHashResponse extends CommonResponse {

	private List<byte[]> signatures;

	public List<byte[]> getSignatures() {
		return signatures;
	}

	public void setSignatures(List<byte[]> signatures) {
		this.signatures = signatures;
	}
}
