/*
 * Carries a timestamp request: a single hash, the name of its hash algorithm and a nonce. The
 * clientData argument is passed on to BERequest.
 */
package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.common.BERequest;

import java.math.BigInteger;

import javax.servlet.http.HttpServletRequest;

public class BETimestampRequest extends BERequest {

	private byte[] hash;

	private String hashAlgo;

	/**
	 * BigInteger lets the nonce go beyond the range of long. It is stored as given and may be
	 * null.
	 */
	private BigInteger nonce;

	public BETimestampRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	public BETimestampRequest(HttpServletRequest httpServletRequest,
			byte[] hash, String hashAlgo, BigInteger nonce, String clientData) {
		super(httpServletRequest, clientData);
		this.hash = hash;
		this.hashAlgo = hashAlgo;
		this.nonce = nonce;
	}

	public byte[] getHash() {
		return hash;
	}

	public String getHashAlgo() {
		return hashAlgo;
	}

	public BigInteger getNonce() {
		return nonce;
	}

}
