/*
 * Carries a request to sign precomputed hashes with a credential. It holds the hashes with the
 * names of the hash and signature algorithms and the signature algorithm parameters.
 */
package de.obvara.rsig.backend.signatures;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class BESignHashRequest extends BESignRequest {

	private List<byte[]> hashes;

	private String hashAlgo;

	private String signAlgo;

	private String signAlgoParams;

	public BESignHashRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	public BESignHashRequest(HttpServletRequest httpServletRequest,
			String credentialId,
			String sad, List<byte[]> hashes, String hashAlgo, String signAlgo,
			String signAlgoParams, String clientData) {
		// Unlike BESignDocRequest, this forwards the caller's clientData to the base, so the data
		// is available through the inherited getter.
		super(httpServletRequest, credentialId, sad, clientData);
		this.hashes = hashes;
		this.hashAlgo = hashAlgo;
		this.signAlgo = signAlgo;
		this.signAlgoParams = signAlgoParams;
	}

	public List<byte[]> getHashes() {
		return hashes;
	}

	public String getHashAlgo() {
		return hashAlgo;
	}

	public String getSignAlgo() {
		return signAlgo;
	}

	public String getSignAlgoParams() {
		return signAlgoParams;
	}

}
